/*
 * Stand-in for the servers that the app talks to and that can't be had here: the app's own API, the
 * link-resolving server, OCR, speech recognition and object storage. One HTTP server on loopback
 * (port from the "standin.port" setting), started by the tests and by the README's start command;
 * every host that the app calls is pointed at it by settings.
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Executors;

public final class StandInServer {
    private static StandInServer running;

    public final String url;
    /** Folder for what the services keep: served files, uploaded objects. */
    public final File dataDir;
    private final HttpServer http;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin");
            t.setDaemon(true);
            return t;
        }));
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        dataDir = Files.createTempDirectory("standin").toFile();
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            StandInServer server = new StandInServer(Integer.parseInt(System.getProperty("standin.port", "18080")));
            LinkResolver.register(server);
            AccountApi.register(server);
            Ocr.register(server);
            Asr.register(server);
            ObjectStorage.register(server);
            ConfigApi.register(server);
            BillingApi.register(server);
            server.http.start();
            running = server;
        }
        return running;
    }

    public HttpServer http() {
        return http;
    }
}
