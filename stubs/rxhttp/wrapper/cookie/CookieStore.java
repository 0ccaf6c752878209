// Stand-in for RxHttp 2.x's rxhttp.wrapper.cookie.CookieStore: an OkHttp CookieJar that keeps
// cookies in memory and in one file per host under the given directory, so they outlive the app.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class CookieStore implements CookieJar {

    private final File directory;
    private final Map<String, List<Cookie>> memory = new HashMap<>();

    public CookieStore(File directory) {
        this.directory = directory;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> stored = load(url);
        for (Cookie cookie : cookies) {
            Iterator<Cookie> iterator = stored.iterator();
            while (iterator.hasNext()) {
                Cookie old = iterator.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    iterator.remove();
                }
            }
            if (cookie.expiresAt() > System.currentTimeMillis()) {
                stored.add(cookie);
            }
        }
        write(url, stored);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie cookie : load(url)) {
            if (cookie.expiresAt() > now && cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    private List<Cookie> load(HttpUrl url) {
        List<Cookie> cookies = memory.get(url.host());
        if (cookies != null) {
            return cookies;
        }
        cookies = new ArrayList<>();
        File file = fileOf(url);
        if (directory != null && file.isFile()) {
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                String line;
                while ((line = source.readUtf8Line()) != null) {
                    Cookie cookie = Cookie.parse(url, line);
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        memory.put(url.host(), cookies);
        return cookies;
    }

    /** Session cookies (no expiry) stay in memory only, as in a browser. */
    private void write(HttpUrl url, List<Cookie> cookies) {
        if (directory == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Cookie cookie : cookies) {
            if (cookie.persistent()) {
                builder.append(cookie.toString()).append('\n');
            }
        }
        directory.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(fileOf(url)))) {
            sink.writeUtf8(builder.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private File fileOf(HttpUrl url) {
        return new File(directory, url.host());
    }
}
