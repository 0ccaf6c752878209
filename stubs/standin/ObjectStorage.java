/*
 * Stand-in for Aliyun OSS (oss.endpoint), path-style /<bucket>/<key> as the OSS SDK addresses an
 * endpoint given by IP: PUT with the "OSS <AccessKeyId>:<Signature>" header and GET by presigned
 * URL (OSSAccessKeyId, Expires, Signature), both signed as OSS signature version 1 defines
 * (Base64(HMAC-SHA1(AccessKeySecret, VERB\nContent-MD5\nContent-Type\nDate|Expires\n
 * x-oss-headers + /bucket/key))). Objects are kept under dataDir/oss/<bucket>/<key>. The accepted
 * key pair is the ak/sk string resources that util/oss/OssUploader reads (res/values/strings.xml).
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ObjectStorage {
    /** The bucket util/oss/OssUploader puts to. */
    static final String BUCKET = "example-bucket";

    private ObjectStorage() {
    }

    static void register(StandInServer server) {
        File root = new File(server.dataDir, "oss");
        server.http().createContext("/" + BUCKET + "/", exchange -> handle(exchange, root));
    }

    private static void handle(HttpExchange exchange, File root) throws IOException {
        String resource = exchange.getRequestURI().getPath();
        File object = new File(root, resource.substring(1));
        String[] keyPair = keyPair();
        Headers headers = exchange.getRequestHeaders();
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] body = Http.body(exchange);
            StringBuilder ossHeaders = new StringBuilder();
            Map<String, String> sorted = new TreeMap<>();
            headers.forEach((name, values) -> {
                if (name.toLowerCase(Locale.ROOT).startsWith("x-oss-")) {
                    sorted.put(name.toLowerCase(Locale.ROOT), values.get(0).trim());
                }
            });
            sorted.forEach((name, value) -> ossHeaders.append(name).append(':').append(value).append('\n'));
            String stringToSign = "PUT\n" + orEmpty(headers.getFirst("Content-MD5")) + "\n" + orEmpty(headers.getFirst("Content-Type"))
                    + "\n" + orEmpty(headers.getFirst("Date")) + "\n" + ossHeaders + resource;
            // Unlike OSS, which refuses a Date header over 15 minutes off (RequestTimeTooSkewed)
            // and a Content-MD5 not matching the body (InvalidDigest), this stub checks only the
            // signature.
            if (!("OSS " + keyPair[0] + ":" + sign(keyPair[1], stringToSign)).equals(headers.getFirst("Authorization"))) {
                error(exchange, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match");
                return;
            }
            object.getParentFile().mkdirs();
            Files.write(object.toPath(), body);
            exchange.getResponseHeaders().set("ETag", "\"" + Http.md5(body).toUpperCase(Locale.ROOT) + "\"");
            Http.send(exchange, 200, "application/xml", new byte[0]);
        } else if ("GET".equals(exchange.getRequestMethod())) {
            Map<String, String> params = Http.parse(exchange.getRequestURI().getRawQuery());
            long expires = Long.parseLong(params.getOrDefault("Expires", "0"));
            String stringToSign = "GET\n\n\n" + expires + "\n" + resource;
            // A GET signed by an Authorization header, which OSS accepts, is refused here, since
            // only the presigned query fields are checked.
            if (!keyPair[0].equals(params.get("OSSAccessKeyId")) || !sign(keyPair[1], stringToSign).equals(params.get("Signature"))) {
                error(exchange, 403, "SignatureDoesNotMatch", "The request signature we calculated does not match");
            } else if (expires < System.currentTimeMillis() / 1000) {
                error(exchange, 403, "AccessDenied", "Request has expired");
            } else if (!object.isFile()) {
                error(exchange, 404, "NoSuchKey", "The specified key does not exist");
            } else {
                Http.send(exchange, 200, "application/octet-stream", Files.readAllBytes(object.toPath()));
            }
        } else {
            // Only PUT and GET are served; OSS also answers HEAD, DELETE and other object
            // operations, which get 405 here.
            error(exchange, 405, "MethodNotAllowed", "The specified method is not allowed");
        }
    }

    /** The AccessKeyId and AccessKeySecret: the app's ak and sk string resources. */
    private static String[] keyPair() throws IOException {
        String strings = new String(Files.readAllBytes(new File("src/main/res/values/strings.xml").toPath()), StandardCharsets.UTF_8);
        String[] pair = new String[2];
        String[] names = {"ak", "sk"};
        for (int i = 0; i < 2; i++) {
            Matcher matcher = Pattern.compile("<string name=\"" + names[i] + "\"[^>]*>([^<]*)</string>").matcher(strings);
            pair[i] = matcher.find() ? matcher.group(1) : "";
        }
        return pair;
    }

    private static String sign(String secret, String stringToSign) {
        return Base64.getEncoder().encodeToString(Asr.hmac("HmacSHA1", secret.getBytes(StandardCharsets.UTF_8), stringToSign));
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    private static void error(HttpExchange exchange, int status, String code, String message) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>" + System.nanoTime() + "</RequestId></Error>";
        Http.send(exchange, status, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
    }
}
