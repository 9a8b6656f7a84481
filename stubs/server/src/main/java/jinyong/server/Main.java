/*
 * Loads the catalogue, builds the Store and Media, and registers every API group on one Router.
 * The JDK HttpServer runs on a loopback port chosen by the system, and Danmaku runs on a second
 * free loopback port. A Front thread accepts connections on the public host and port and is given
 * both internal ports. stop shuts these down in the reverse order.
 */
package jinyong.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A working stand-in for the app's own servers (ApiClient/RetrofitFactory at /api/v3/,
 * HttpHelper at /api/v2/, the danmaku WebSocket at /live/danmu, and the files they hand out),
 * listening on one port of this machine.
 *
 * <p>System properties: jinyong.server.port (default 8900; 0 picks a free port),
 * jinyong.server.host (default 127.0.0.1), jinyong.server.data (the catalogue file, default
 * data/catalogue.json of this project). The app reaches it when it runs with the system property
 * jinyong.server=http://127.0.0.1:8900.
 */
public final class Main {
    private static final DateTimeFormatter CLOCK = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    private final HttpServer http;
    private final Danmaku danmaku;
    private final Danmaku.Front front;
    private final ExecutorService pool;
    private final int port;

    private Main(HttpServer http, Danmaku danmaku, Danmaku.Front front, ExecutorService pool, int port) {
        this.http = http;
        this.danmaku = danmaku;
        this.front = front;
        this.pool = pool;
        this.port = port;
    }

    static synchronized void log(String line) {
        System.out.println(LocalTime.now().format(CLOCK) + " " + line);
        System.out.flush();
    }

    /** The public port (useful when started with port 0). */
    public int port() {
        return port;
    }

    /** Starts the server; the returned object stops it. */
    public static Main start(String host, int port, Path catalogueFile) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Catalogue cat = Catalogue.load(catalogueFile);
        Store store = new Store(cat);
        Media media = new Media(cat);
        View.media = media;

        Http.Router router = new Http.Router(store, media);
        AccountApi.register(router);
        CatalogueApi.register(router);
        SocialApi.register(router);
        MyApi.register(router);
        ForumApi.register(router);
        PaymentApi.register(router);

        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 64);
        http.createContext("/", router);
        ExecutorService pool = Executors.newCachedThreadPool();
        http.setExecutor(pool);
        http.start();

        int wsPort;
        try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            wsPort = probe.getLocalPort();
        }
        Danmaku danmaku = new Danmaku(wsPort);
        danmaku.start();

        ServerSocket publicSocket = new ServerSocket();
        publicSocket.setReuseAddress(true);
        publicSocket.bind(new InetSocketAddress(InetAddress.getByName(host), port), 64);
        Danmaku.Front front = new Danmaku.Front(publicSocket, http.getAddress().getPort(), wsPort);
        Thread t = new Thread(front, "front");
        t.start();

        int actual = publicSocket.getLocalPort();
        String base = "http://" + host + ":" + actual;
        log("jinyong stand-in server on " + base + " (" + router.size() + " API routes, catalogue "
                + catalogueFile.toAbsolutePath().normalize() + ")");
        log("  API: " + base + "/api/v3/ and " + base + "/api/v2/; files: " + base + "/files/; danmaku: ws://"
                + host + ":" + actual + "/live/danmu");
        log("  point the app at it with the system property jinyong.server=" + base);
        return new Main(http, danmaku, front, pool, actual);
    }

    public void stop() throws IOException, InterruptedException {
        front.stop();
        danmaku.stop(1000);
        http.stop(0);
        pool.shutdownNow();
    }

    private static Path catalogueFile() {
        String given = System.getProperty("jinyong.server.data");
        if (given != null && !given.isEmpty()) {
            return Paths.get(given);
        }
        for (String candidate : new String[]{"data/catalogue.json", "stubs/server/data/catalogue.json"}) {
            if (Files.isRegularFile(Paths.get(candidate))) {
                return Paths.get(candidate);
            }
        }
        return Paths.get("data/catalogue.json");
    }

    public static void main(String[] args) throws Exception {
        String host = System.getProperty("jinyong.server.host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("jinyong.server.port", "8900"));
        Main server = start(host, port, catalogueFile());
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                server.stop();
            } catch (Exception e) {
                // stopping anyway
            }
        }));
        Thread.currentThread().join();
    }
}
