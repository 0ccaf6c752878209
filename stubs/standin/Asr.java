/*
 * Stand-in for Tencent Cloud speech recognition (asr.flash.url and asr.url):
 * - flash recognition, POST /asr/flash/v1/<appid>?<params> with the audio as the body, signed as
 *   the protocol defines it (Authorization = Base64(HMAC-SHA1(SecretKey, "POST" + host + path +
 *   "?" + params sorted by name))), and GET /server_time (Unix seconds);
 * - API 3.0 recording recognition, POST / with X-TC-Action CreateRecTask (fetches the audio from
 *   its Url, recognises it in the background) and DescribeTaskStatus, signed TC3-HMAC-SHA256.
 * Recognition: ffmpeg makes 16 kHz mono wav, Debian's pocketsphinx (en-us model) reads it.
 * The accepted credentials are the placeholders ExtractText holds.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanreza.lsaie.jniq.base.ExtractText;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Asr {
    /** How far a request's timestamp may be from this server's clock. */
    private static final long MAX_SKEW_SECONDS = 300;

    private static final AtomicLong taskIds = new AtomicLong(1000);
    private static final Map<Long, Map<String, Object>> tasks = new ConcurrentHashMap<>();

    private Asr() {
    }

    static void register(StandInServer server) {
        File work = new File(server.dataDir, "asr");
        work.mkdirs();
        server.http().createContext("/server_time", exchange -> Http.send(exchange, 200, "text/plain",
                String.valueOf(System.currentTimeMillis() / 1000).getBytes(StandardCharsets.UTF_8)));
        server.http().createContext("/asr/flash/v1/", exchange -> flash(exchange, work));
        server.http().createContext("/", exchange -> task(exchange, work));
    }

    private static void flash(HttpExchange exchange, File work) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = new TreeMap<>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        StringBuilder signed = new StringBuilder("POST" + exchange.getRequestHeaders().getFirst("Host") + path + "?");
        for (Map.Entry<String, String> param : params.entrySet()) {
            signed.append(param.getKey()).append('=').append(param.getValue()).append('&');
        }
        signed.setLength(signed.length() - 1);
        String expected = Base64.getEncoder().encodeToString(
                hmac("HmacSHA1", ExtractText.secretKey.getBytes(StandardCharsets.UTF_8), signed.toString()));
        long timestamp = parseLong(params.get("timestamp"));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("request_id", UUID.randomUUID().toString());
        if (!path.equals("/asr/flash/v1/" + ExtractText.appId) || !ExtractText.secretId.equals(params.get("secretid"))
                || !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                || Math.abs(System.currentTimeMillis() / 1000 - timestamp) > MAX_SKEW_SECONDS) {
            reply.put("code", 4002);
            reply.put("message", "鉴权失败，请检查签名和时间戳");
            Http.json(exchange, reply);
            return;
        }
        try {
            // Query parameters such as engine_type only enter the signature check here. Tencent
            // Cloud's flash API picks its model and language from engine_type, while this stub
            // always runs the one English model.
            String text = recognize(Http.body(exchange), work);
            Map<String, Object> channel = new LinkedHashMap<>();
            channel.put("text", text);
            channel.put("channel_id", 0);
            channel.put("sentence_list", new ArrayList<>());
            reply.put("code", 0);
            reply.put("message", "success");
            reply.put("flash_result", List.of(channel));
        } catch (IOException e) {
            reply.put("code", 4001);
            reply.put("message", "音频解码失败：" + e.getMessage());
        }
        Http.json(exchange, reply);
    }

    private static void task(HttpExchange exchange, File work) throws IOException {
        String action = exchange.getRequestHeaders().getFirst("X-TC-Action");
        if (!"POST".equals(exchange.getRequestMethod()) || !"/".equals(exchange.getRequestURI().getPath()) || action == null) {
            Http.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] body = Http.body(exchange);
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("RequestId", UUID.randomUUID().toString());
        String failure = checkTc3(exchange, body);
        JsonObject request = failure == null ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : null;
        if (failure != null) {
            response.put("Error", error("AuthFailure.SignatureFailure", failure));
        } else if ("CreateRecTask".equals(action) && request.has("Url")) {
            long taskId = taskIds.incrementAndGet();
            Map<String, Object> data = new ConcurrentHashMap<>();
            data.put("TaskId", taskId);
            data.put("Status", 0);
            data.put("StatusStr", "waiting");
            data.put("Result", "");
            data.put("ErrorMsg", "");
            tasks.put(taskId, data);
            // The request's EngineModelType and the other recognition options are read nowhere.
            // Recognition is always the English model, unlike Tencent Cloud, which chooses the
            // model from EngineModelType.
            String url = request.get("Url").getAsString();
            new Thread(() -> runTask(data, url, work), "standin-asr-task").start();
            response.put("Data", Map.of("TaskId", taskId));
        } else if ("DescribeTaskStatus".equals(action) && request.has("TaskId") && tasks.containsKey(request.get("TaskId").getAsLong())) {
            response.put("Data", tasks.get(request.get("TaskId").getAsLong()));
        } else {
            response.put("Error", error("InvalidParameter", "unknown action or task: " + action));
        }
        Http.json(exchange, Map.of("Response", response));
    }

    private static void runTask(Map<String, Object> data, String url, File work) {
        data.put("Status", 1);
        data.put("StatusStr", "doing");
        try (InputStream in = new URL(url).openStream()) {
            data.put("Result", recognize(in.readAllBytes(), work));
            data.put("StatusStr", "success");
            data.put("Status", 2);
        } catch (IOException e) {
            data.put("ErrorMsg", "音频下载或识别失败：" + e.getMessage());
            data.put("StatusStr", "failed");
            data.put("Status", 3);
        }
    }

    /** Null when the TC3-HMAC-SHA256 Authorization matches the request, else why not. */
    private static String checkTc3(HttpExchange exchange, byte[] body) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String prefix = "TC3-HMAC-SHA256 Credential=";
        if (authorization == null || !authorization.startsWith(prefix)) {
            return "missing TC3-HMAC-SHA256 Authorization";
        }
        Map<String, String> parts = new LinkedHashMap<>();
        for (String part : authorization.substring("TC3-HMAC-SHA256 ".length()).split(", ")) {
            int eq = part.indexOf('=');
            parts.put(part.substring(0, Math.max(eq, 0)), part.substring(eq + 1));
        }
        String[] credential = parts.getOrDefault("Credential", "").split("/");
        long timestamp = parseLong(exchange.getRequestHeaders().getFirst("X-TC-Timestamp"));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date = utc.format(new Date(timestamp * 1000));
        if (credential.length != 4 || !ExtractText.secretId.equals(credential[0]) || !date.equals(credential[1])
                || !"tc3_request".equals(credential[3])) {
            return "bad credential " + parts.get("Credential");
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - timestamp) > MAX_SKEW_SECONDS) {
            return "signature expired";
        }
        String signedHeaders = parts.getOrDefault("SignedHeaders", "");
        StringBuilder canonicalHeaders = new StringBuilder();
        for (String name : signedHeaders.split(";")) {
            String value = exchange.getRequestHeaders().getFirst(name);
            canonicalHeaders.append(name).append(':').append(value == null ? "" : value.trim().toLowerCase(Locale.ROOT)).append('\n');
        }
        String query = exchange.getRequestURI().getRawQuery();
        String canonicalRequest = "POST\n/\n" + (query == null ? "" : query) + "\n" + canonicalHeaders + "\n"
                + signedHeaders + "\n" + hex(sha256(body));
        String scope = credential[1] + "/" + credential[2] + "/tc3_request";
        String stringToSign = "TC3-HMAC-SHA256\n" + timestamp + "\n" + scope + "\n"
                + hex(sha256(canonicalRequest.getBytes(StandardCharsets.UTF_8)));
        byte[] key = hmac("HmacSHA256", ("TC3" + ExtractText.secretKey).getBytes(StandardCharsets.UTF_8), credential[1]);
        key = hmac("HmacSHA256", key, credential[2]);
        key = hmac("HmacSHA256", key, "tc3_request");
        return hex(hmac("HmacSHA256", key, stringToSign)).equals(parts.get("Signature")) ? null : "signature does not match";
    }

    /** The words pocketsphinx hears in the audio (any format ffmpeg reads), one utterance a line. */
    static String recognize(byte[] audio, File work) throws IOException {
        File input = File.createTempFile("audio", ".bin", work);
        File wav = new File(work, input.getName() + ".wav");
        try {
            Files.write(input.toPath(), audio);
            Http.run(Arrays.asList("ffmpeg", "-y", "-v", "error", "-i", input.getPath(), "-ar", "16000", "-ac", "1", wav.getPath()));
            List<String> command = onPath("pocketsphinx")
                    ? Arrays.asList("pocketsphinx", "single", wav.getPath())
                    : Arrays.asList("pocketsphinx_continuous", "-infile", wav.getPath(), "-logfn", "/dev/null");
            StringBuilder text = new StringBuilder();
            for (String line : Http.run(command).split("\n")) {
                // pocketsphinx 5 prints one JSON object per utterance, the older CLI the bare words
                String words = line.startsWith("{") ? JsonParser.parseString(line).getAsJsonObject().get("t").getAsString() : line.trim();
                if (!words.isEmpty()) {
                    text.append(text.length() == 0 ? "" : "\n").append(words);
                }
            }
            return text.toString();
        } finally {
            input.delete();
            wav.delete();
        }
    }

    private static boolean onPath(String program) {
        for (String dir : System.getenv().getOrDefault("PATH", "").split(File.pathSeparator)) {
            if (new File(dir, program).canExecute()) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> error(String code, String message) {
        Map<String, String> error = new LinkedHashMap<>();
        error.put("Code", code);
        error.put("Message", message);
        return error;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static byte[] hmac(String algorithm, byte[] key, String data) {
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
