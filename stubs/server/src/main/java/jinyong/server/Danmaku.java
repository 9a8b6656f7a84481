package jinyong.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live danmaku: a Java-WebSocket server where every listener connected to the same path
 * (the app uses /live/danmu) gets the text that any other listener sends; the sender does not get
 * its own message back. It runs on an internal port; {@link Front} puts it and the HTTP API
 * behind the one public port, so ws://host:port/live/danmu and http://host:port/api/... share it.
 */
final class Danmaku extends WebSocketServer {
    private static final int MAX_LENGTH = 200;
    private final Map<WebSocket, String> rooms = new ConcurrentHashMap<>();

    Danmaku(int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = handshake.getResourceDescriptor();
        if (path == null || path.isEmpty()) {
            path = "/";
        }
        int q = path.indexOf('?');
        rooms.put(conn, q < 0 ? path : path.substring(0, q));
        Main.log("[danmu] listener joined " + rooms.get(conn) + " (" + count(rooms.get(conn)) + " listening)");
    }

    private int count(String room) {
        int n = 0;
        for (String r : rooms.values()) {
            if (r.equals(room)) {
                n++;
            }
        }
        return n;
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        String room = rooms.get(conn);
        if (room == null || message == null || message.trim().isEmpty()) {
            return;
        }
        String text = message.length() > MAX_LENGTH ? message.substring(0, MAX_LENGTH) : message;
        int sent = 0;
        for (Map.Entry<WebSocket, String> e : rooms.entrySet()) {
            if (e.getKey() != conn && room.equals(e.getValue()) && e.getKey().isOpen()) {
                e.getKey().send(text);
                sent++;
            }
        }
        Main.log("[danmu] " + room + ": \"" + text + "\" passed to " + sent + " other listener(s)");
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String room = rooms.remove(conn);
        if (room != null) {
            Main.log("[danmu] listener left " + room);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        Main.log("[danmu] error: " + ex);
    }

    @Override
    public void onStart() {
    }

    /**
     * The public port: reads each connection's request head, then relays the connection to the
     * WebSocket server when it asks for an upgrade to websocket, otherwise to the HTTP server.
     */
    static final class Front implements Runnable {
        private final ServerSocket socket;
        private final int httpPort;
        private final int wsPort;
        private volatile boolean running = true;

        Front(ServerSocket socket, int httpPort, int wsPort) {
            this.socket = socket;
            this.httpPort = httpPort;
            this.wsPort = wsPort;
        }

        void stop() throws IOException {
            running = false;
            socket.close();
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Socket client = socket.accept();
                    Thread t = new Thread(() -> relay(client), "front-" + client.getPort());
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    if (running) {
                        Main.log("[front] accept failed: " + e);
                    }
                }
            }
        }

        private void relay(Socket client) {
            try (Socket c = client) {
                InputStream in = c.getInputStream();
                byte[] head = new byte[65536];
                int n = 0;
                while (n < head.length) {
                    int r = in.read(head, n, head.length - n);
                    if (r < 0) {
                        return;
                    }
                    n += r;
                    if (Http.indexOf(head, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) >= 0
                            && Http.indexOf(head, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0) < n) {
                        break;
                    }
                }
                String text = new String(head, 0, n, StandardCharsets.ISO_8859_1).toLowerCase(Locale.ROOT);
                boolean websocket = text.contains("\nupgrade: websocket") || text.contains("\nupgrade:websocket");
                try (Socket target = new Socket(InetAddress.getLoopbackAddress(), websocket ? wsPort : httpPort)) {
                    target.setTcpNoDelay(true);
                    c.setTcpNoDelay(true);
                    target.getOutputStream().write(head, 0, n);
                    target.getOutputStream().flush();
                    Thread back = new Thread(() -> pipe(target, c), "front-back");
                    back.setDaemon(true);
                    back.start();
                    pipe(c, target);
                    back.join();
                }
            } catch (IOException | InterruptedException e) {
                // the peer went away
            }
        }

        private static void pipe(Socket from, Socket to) {
            byte[] buf = new byte[16384];
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                int r;
                while ((r = in.read(buf)) >= 0) {
                    out.write(buf, 0, r);
                    out.flush();
                }
            } catch (IOException e) {
                // closed
            } finally {
                try {
                    to.shutdownOutput();
                } catch (IOException e) {
                    // already closed
                }
            }
        }
    }
}
