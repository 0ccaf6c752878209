// Stand-in for RxHttp 2.x's rxhttp.RxHttpPlugins (liujingxing/rxhttp): the global settings every
// request reads (the OkHttpClient, debug logging, the response cache and its excluded keys).
package rxhttp;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {

    private static OkHttpClient okClient;
    private static boolean debug;
    private static File cacheDirectory;
    private static long cacheMaxSize;
    private static CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private static List<String> excludeCacheKeys = Collections.emptyList();

    private RxHttpPlugins() {
    }

    public static void init(OkHttpClient okHttpClient) {
        okClient = okHttpClient;
    }

    public static void setDebug(boolean debug) {
        RxHttpPlugins.debug = debug;
    }

    /**
     * Responses are kept in {@code directory} (at most {@code maxSize} bytes, oldest dropped
     * first) and read back as {@code cacheMode} says.
     */
    public static void setCache(File directory, long maxSize, CacheMode cacheMode) {
        cacheDirectory = directory;
        cacheMaxSize = maxSize;
        RxHttpPlugins.cacheMode = cacheMode;
    }

    /** Parameters with these names are left out of the cache key. */
    public static void setExcludeCacheKeys(String... keys) {
        excludeCacheKeys = Arrays.asList(keys);
    }

    public static OkHttpClient getOkHttpClient() {
        if (okClient == null) {
            okClient = new OkHttpClient();
        }
        return okClient;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static File getCacheDirectory() {
        return cacheDirectory;
    }

    public static long getCacheMaxSize() {
        return cacheMaxSize;
    }

    public static CacheMode getCacheMode() {
        return cacheMode;
    }

    public static List<String> getExcludeCacheKeys() {
        return excludeCacheKeys;
    }
}
