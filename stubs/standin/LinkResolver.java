/*
 * Stand-in for the link-resolving server (VideoExtractor's extract.url: /api/downloadByPlatform) and
 * for the app server's extract log (api/extractLog/saveUserExtractLog). A link is resolved by
 * fetching what it points at on this machine only: a video answers linkType "video" with its
 * address, an HTML page answers "normal" with the addresses of its images (Jsoup). The files that
 * links point at are served from dataDir/files as /files/<name>.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LinkResolver {
    private LinkResolver() {
    }

    static void register(StandInServer server) {
        File files = new File(server.dataDir, "files");
        files.mkdirs();
        server.http().createContext("/files/", exchange -> serveFile(exchange, files));
        server.http().createContext("/api/downloadByPlatform", LinkResolver::resolve);
        server.http().createContext("/api/extractLog/saveUserExtractLog", LinkResolver::saveExtractLog);
    }

    private static void serveFile(HttpExchange exchange, File folder) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/files/".length());
        File file = new File(folder, name);
        if (name.isEmpty() || name.contains("..") || !file.isFile()) {
            Http.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        Http.send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void resolve(HttpExchange exchange) throws IOException {
        Map<String, String> params = Http.params(exchange);
        String link = params.getOrDefault("url", "");
        Map<String, Object> reply = new LinkedHashMap<>();
        HttpURLConnection connection = null;
        try {
            URL url = new URL(link);
            if (!url.getProtocol().startsWith("http") || !InetAddress.getByName(url.getHost()).isLoopbackAddress()) {
                reply.put("code", 400);
                reply.put("message", "只解析本机链接：" + link);
                Http.json(exchange, reply);
                return;
            }
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            String type = connection.getContentType() == null ? "" : connection.getContentType();
            if (connection.getResponseCode() != 200) {
                reply.put("code", 404);
                reply.put("message", "链接无法访问（" + connection.getResponseCode() + "）");
            } else if (type.startsWith("video/")) {
                reply.put("code", 200);
                reply.put("linkType", "video");
                reply.put("videoUrl", link);
                reply.put("real_url", link);
            } else if (type.startsWith("text/html")) {
                List<String> images = new ArrayList<>();
                try (InputStream in = connection.getInputStream()) {
                    Document page = Jsoup.parse(in, null, link);
                    for (Element image : page.select("img[src]")) {
                        images.add(image.absUrl("src"));
                    }
                }
                reply.put("code", 200);
                reply.put("linkType", images.isEmpty() ? "" : "normal");
                reply.put("imageUrlList", images);
            } else {
                reply.put("code", 415);
                reply.put("message", "链接既不是视频也不是网页：" + type);
            }
        } catch (IOException e) {
            reply.put("code", 500);
            reply.put("message", "链接无法访问：" + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        Http.json(exchange, reply);
    }

    /** Takes the log of an extraction by a user the app server knows (AccountApi) of a link: 200; others are refused. */
    private static void saveExtractLog(HttpExchange exchange) throws IOException {
        Map<String, String> params = Http.params(exchange);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (AccountApi.userById(params.getOrDefault("userId", "")) == null) {
            reply.put("code", 401);
            reply.put("msg", "用户不存在");
        } else if (params.getOrDefault("link", "").isEmpty()) {
            reply.put("code", 400);
            reply.put("msg", "缺少链接");
        } else {
            reply.put("code", 200);
            reply.put("msg", "");
        }
        Http.json(exchange, reply);
    }
}
