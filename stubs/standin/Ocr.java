/*
 * Stand-in for Baidu AI OCR (ocr.url): GET /oauth/2.0/token (client_credentials) issues an access
 * token to the client OcrClient names; POST /rest/2.0/ocr/v1/accurate_basic must carry an issued
 * access_token (query or form) and hands the Base64 image to Debian's tesseract, answering one
 * words_result entry per line of text it reads.
 */
package standin;

import com.lanreza.lsaie.jniq.util.ocr.OcrClient;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class Ocr {
    private static final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private Ocr() {
    }

    static void register(StandInServer server) {
        File work = new File(server.dataDir, "ocr");
        work.mkdirs();
        server.http().createContext("/oauth/2.0/token", Ocr::token);
        server.http().createContext("/rest/2.0/ocr/v1/accurate_basic", exchange -> accurateBasic(exchange, work));
    }

    private static void token(HttpExchange exchange) throws IOException {
        Map<String, String> params = Http.params(exchange);
        Map<String, Object> reply = new LinkedHashMap<>();
        if (!"client_credentials".equals(params.get("grant_type")) || !OcrClient.CLIENT_ID.equals(params.get("client_id"))
                || !OcrClient.CLIENT_SECRET.equals(params.get("client_secret"))) {
            reply.put("error", "invalid_client");
            reply.put("error_description", "unknown client id or secret");
            Http.send(exchange, 401, "application/json", Http.GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String token = "24." + UUID.randomUUID().toString().replace("-", "");
        // Issued tokens stay in this in-memory set for the life of the JVM and never expire in
        // this stub, although the reply advertises 2592000 seconds (30 days); Baidu's real tokens
        // stop being accepted once that lifetime runs out.
        tokens.add(token);
        reply.put("access_token", token);
        reply.put("expires_in", 2592000);
        Http.json(exchange, reply);
    }

    private static void accurateBasic(HttpExchange exchange, File work) throws IOException {
        Map<String, String> params = Http.params(exchange);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("log_id", System.nanoTime());
        if (!tokens.contains(params.get("access_token"))) {
            reply.put("error_code", 110);
            reply.put("error_msg", "Access token invalid or no longer valid");
            Http.json(exchange, reply);
            return;
        }
        File image = File.createTempFile("image", ".img", work);
        try {
            Files.write(image.toPath(), Base64.getMimeDecoder().decode(params.getOrDefault("image", "")));
            String text = Http.run(List.of("tesseract", image.getPath(), "stdout", "-l", "eng"));
            List<Map<String, String>> words = new ArrayList<>();
            for (String line : text.split("\n")) {
                if (!line.trim().isEmpty()) {
                    words.add(Map.of("words", line.trim()));
                }
            }
            reply.put("words_result_num", words.size());
            reply.put("words_result", words);
        } catch (IOException | IllegalArgumentException e) {
            reply.put("error_code", 216201);
            reply.put("error_msg", "image format error");
        } finally {
            image.delete();
        }
        Http.json(exchange, reply);
    }
}
