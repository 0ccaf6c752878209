// Stand-in for RxHttp 2.x's generated class rxhttp.wrapper.param.RxHttp (liujingxing/rxhttp, RxJava 3
// flavour): builds a request, runs it on the shared OkHttpClient on an io thread and hands the
// parsed result out as an RxJava 3 Observable. Relative urls are resolved against the app's
// default domain (ApiConfig.baseUrl), as the generated class does for an @DefaultDomain field.
package rxhttp.wrapper.param;

import android.util.Log;

import com.lanreza.lsaie.jniq.manager.ApiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.entity.Progress;
import rxhttp.wrapper.parse.Parser;
import rxhttp.wrapper.parse.SimpleParser;

public abstract class RxHttp<R extends RxHttp<R>> {

    private static final String TAG = "RxHttp";

    protected final String url;
    protected final List<Map.Entry<String, Object>> params = new ArrayList<>();
    private final Headers.Builder headers = new Headers.Builder();

    protected RxHttp(String url) {
        this.url = addDefaultDomainIfAbsent(url);
    }

    public static void init(OkHttpClient okHttpClient) {
        RxHttpPlugins.init(okHttpClient);
    }

    /** Logs each request's method and url and its response code; the lines are short, so none is segmented. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttpPlugins.setDebug(debug);
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(url);
    }

    public static RxHttpFormParam postForm(String url) {
        return new RxHttpFormParam(url);
    }

    public static RxHttpJsonParam postJson(String url) {
        return new RxHttpJsonParam(url);
    }

    @SuppressWarnings("unchecked")
    public R add(String key, Object value) {
        params.add(new AbstractMap.SimpleEntry<>(key, value));
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R addAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            add(entry.getKey(), entry.getValue());
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R addHeader(String key, String value) {
        headers.add(key, value);
        return (R) this;
    }

    protected abstract String method();

    protected abstract RequestBody requestBody();

    protected HttpUrl httpUrl() {
        return HttpUrl.get(url);
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return asParser(new SimpleParser<>(type));
    }

    public Observable<String> asString() {
        return asClass(String.class);
    }

    public <T> Observable<T> asParser(Parser<T> parser) {
        return Observable.<T>create(emitter -> {
            Call call = newCall();
            emitter.setCancellable(call::cancel);
            try (Response response = execute(call, true)) {
                emitter.onNext(parser.onParse(response));
                emitter.onComplete();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Saves the response body at destPath and emits destPath, reporting the percentage on
     * observeOnScheduler as it goes.
     */
    public Observable<String> asDownload(String destPath, Scheduler observeOnScheduler,
                                         Consumer<Progress> progressConsumer) {
        return download(destPath)
                .observeOn(observeOnScheduler)
                .filter(item -> {
                    if (item instanceof Progress) {
                        progressConsumer.accept((Progress) item);
                        return false;
                    }
                    return true;
                })
                .cast(String.class);
    }

    private Observable<Object> download(String destPath) {
        return Observable.create(emitter -> {
            Call call = newCall();
            emitter.setCancellable(call::cancel);
            try (Response response = execute(call, false)) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code() + " " + response.message()
                            + " (" + response.request().url() + ")");
                }
                File file = new File(destPath);
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        if (total > 0) {
                            int percent = (int) (done * 100 / total);
                            if (percent > lastPercent) {
                                lastPercent = percent;
                                emitter.onNext(new Progress(percent));
                            }
                        }
                    }
                }
                emitter.onNext(destPath);
                emitter.onComplete();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                emitter.tryOnError(e);
            }
        }).subscribeOn(Schedulers.io());
    }

    private Call newCall() {
        Request request = new Request.Builder()
                .url(httpUrl())
                .headers(headers.build())
                .method(method(), requestBody())
                .build();
        return RxHttpPlugins.getOkHttpClient().newCall(request);
    }

    /**
     * With the cache mode REQUEST_NETWORK_FAILED_READ_CACHE a successful response is stored, and
     * when the network fails the stored one is answered instead.
     */
    private Response execute(Call call, boolean cacheable) throws IOException {
        Request request = call.request();
        boolean useCache = cacheable && RxHttpPlugins.getCacheDirectory() != null
                && RxHttpPlugins.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE;
        if (RxHttpPlugins.isDebug()) {
            Log.d(TAG, request.method() + " " + withoutQuery(request.url()));
        }
        Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            Response cached = useCache ? readCache(request) : null;
            if (cached == null) {
                throw e;
            }
            return cached;
        }
        if (RxHttpPlugins.isDebug()) {
            Log.d(TAG, response.code() + " " + withoutQuery(request.url()));
        }
        if (useCache && response.isSuccessful() && response.body() != null) {
            return writeCache(request, response);
        }
        return response;
    }

    /** Query strings can hold keys and tokens, so the log leaves them out. */
    private static HttpUrl withoutQuery(HttpUrl url) {
        return url.newBuilder().query(null).build();
    }

    private File cacheFile(Request request) {
        StringBuilder key = new StringBuilder(request.method()).append(' ').append(url).append('?');
        for (Map.Entry<String, Object> param : params) {
            if (!RxHttpPlugins.getExcludeCacheKeys().contains(param.getKey())) {
                key.append(param.getKey()).append('=').append(param.getValue()).append('&');
            }
        }
        return new File(RxHttpPlugins.getCacheDirectory(), ByteString.encodeUtf8(key.toString()).md5().hex());
    }

    private Response readCache(Request request) throws IOException {
        File file = cacheFile(request);
        if (!file.isFile()) {
            return null;
        }
        byte[] bytes;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            bytes = source.readByteArray();
        }
        // A cached answer here is always 200 OK with no headers and no content type. RxHttp's own
        // cache keeps the stored response's status line and headers.
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(bytes, null))
                .build();
    }

    private Response writeCache(Request request, Response response) throws IOException {
        ResponseBody body = response.body();
        byte[] bytes = body.bytes();
        File directory = RxHttpPlugins.getCacheDirectory();
        directory.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(cacheFile(request)))) {
            sink.write(bytes);
        }
        trimCache(directory);
        return response.newBuilder().body(ResponseBody.create(bytes, body.contentType())).build();
    }

    /** Drops the oldest entries until the cache fits its maximum size. */
    private static void trimCache(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        // Age here is the file's write time, so reading an entry does not keep it longer. RxHttp's
        // own disk cache drops the least recently used entries first.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (File file : files) {
            if (total <= RxHttpPlugins.getCacheMaxSize()) {
                break;
            }
            total -= file.length();
            file.delete();
        }
    }

    private static String addDefaultDomainIfAbsent(String url) {
        if (url.startsWith("http")) {
            return url;
        }
        String domain = ApiConfig.baseUrl;
        if (url.startsWith("/")) {
            return domain.endsWith("/") ? domain + url.substring(1) : domain + url;
        }
        return domain.endsWith("/") ? domain + url : domain + "/" + url;
    }
}
