package server;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;

/**
 * Stand-in for the platform's server: one loopback port answers the REST endpoints (Api), the
 * web pages (Pages) and the red-packet websockets (/ws/look, /ws/send). Records live in memory,
 * loaded from the operator's JSON data file (see stubs/server/README.md).
 */
public final class StubServer {
    private final ServerSocket socket;
    final Api api;
    private final Set<Socket> open = Collections.synchronizedSet(new HashSet<Socket>());
    private volatile boolean stopped;

    private StubServer(int port, File dataFile) throws IOException {
        api = new Api(new Db(dataFile));
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "stub-server");
        t.setDaemon(true);
        t.start();
    }

    public static StubServer start(int port, File dataFile) throws IOException {
        return new StubServer(port, dataFile);
    }

    public int port() { return socket.getLocalPort(); }

    public void stop() {
        stopped = true;
        try { socket.close(); } catch (IOException ignored) { }
        synchronized (open) {
            for (Socket s : open) try { s.close(); } catch (IOException ignored) { }
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: server.StubServer <port> <data.json>");
            System.exit(2);
        }
        StubServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("stub server on 127.0.0.1:" + s.port() + "  (-Dbrilavik.server=127.0.0.1:" + s.port() + ")");
        Thread.currentThread().join();
    }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket s = socket.accept();
                open.add(s);
                Thread t = new Thread(() -> { try { serve(s); } finally { open.remove(s); close(s); } }, "stub-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private static void close(Socket s) { try { s.close(); } catch (IOException ignored) { } }

    private void serve(Socket s) {
        try {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = new BufferedOutputStream(s.getOutputStream());
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty() || stopped) return;
                String[] rl = line.split(" ");
                Map<String, String> h = new HashMap<>();
                for (String l; (l = readLine(in)) != null && !l.isEmpty(); ) {
                    int c = l.indexOf(':');
                    if (c > 0) h.put(l.substring(0, c).trim().toLowerCase(Locale.ROOT), l.substring(c + 1).trim());
                }
                byte[] body = new byte[h.containsKey("content-length") ? Integer.parseInt(h.get("content-length")) : 0];
                for (int n = 0; n < body.length; ) {
                    int r = in.read(body, n, body.length - n);
                    if (r < 0) return;
                    n += r;
                }
                String target = rl.length > 1 ? rl[1] : "/";
                int q = target.indexOf('?');
                String path = dec(q < 0 ? target : target.substring(0, q)).trim().replaceAll("/+", "/");
                path = path.replaceAll("^/|/$", "");
                Map<String, String> p = new LinkedHashMap<>();
                if (q >= 0) form(target.substring(q + 1), p);
                String ct = h.getOrDefault("content-type", "");
                String b = new String(body, StandardCharsets.UTF_8);
                if (ct.contains("json") && b.trim().startsWith("{")) Db.flatten(b, p);
                else if (body.length > 0) form(b, p);
                if ("websocket".equalsIgnoreCase(h.get("upgrade"))) {
                    websocket(path, h, in, out);
                    return;
                }
                Req req = new Req(rl[0], path, p, h);
                req.body = body;
                Object[] res = api.http(req);  // {status, contentType, bytes[, extra header lines]}
                byte[] data = (byte[]) res[2];
                String head = "HTTP/1.1 " + res[0] + (((int) res[0]) == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + res[1]
                        + "\r\nContent-Length: " + data.length + "\r\nConnection: keep-alive\r\n" + (res.length > 3 ? res[3] : "") + "\r\n";
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(data);
                out.flush();
                if ("close".equalsIgnoreCase(h.get("connection"))) return;
            }
        } catch (IOException ignored) {
        }
    }

    static String dec(String s) {
        try { return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"); } catch (Exception e) { return s; }
    }

    private static void form(String s, Map<String, String> p) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            try {
                p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            } catch (Exception ignored) { }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) return b.size() == 0 ? null : b.toString("UTF-8");
            if (c != '\r') b.write(c);
        }
        return b.toString("UTF-8");
    }

    // ---- WebSocket (RFC 6455): handshake, text frames, ping/pong, close ----

    private void websocket(String path, Map<String, String> h, InputStream in, OutputStream out) throws IOException {
        String key = h.get("sec-websocket-key");
        String proto = h.get("sec-websocket-protocol");
        String channel = path.endsWith("send") || "8082".equals(proto) ? "send" : "look";
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) { throw new IOException(e); }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\nSec-WebSocket-Accept: "
                + accept + (proto != null ? "\r\nSec-WebSocket-Protocol: " + proto : "") + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        ByteArrayOutputStream msg = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read(), b1 = in.read();
            if (b0 < 0 || b1 < 0) return;
            long len = b1 & 0x7f;
            if (len == 126) len = (in.read() << 8) | in.read();
            else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | in.read(); }
            byte[] mask = new byte[4];
            if ((b1 & 0x80) != 0) readFully(in, mask);
            byte[] payload = new byte[(int) len];
            readFully(in, payload);
            if ((b1 & 0x80) != 0) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i & 3];
            int op = b0 & 0x0f;
            if (op == 8) { frame(out, 8, payload); return; }
            if (op == 9) { frame(out, 10, payload); continue; }
            if (op == 1 || op == 0) msg.write(payload);
            if ((b0 & 0x80) != 0 && msg.size() > 0 && op != 2) {
                String reply = api.socket(channel, msg.toString("UTF-8"));
                msg.reset();
                if (reply != null) frame(out, 1, reply.getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void readFully(InputStream in, byte[] b) throws IOException {
        for (int n = 0; n < b.length; ) {
            int r = in.read(b, n, b.length - n);
            if (r < 0) throw new EOFException();
            n += r;
        }
    }

    private static synchronized void frame(OutputStream out, int op, byte[] p) throws IOException {
        out.write(0x80 | op);
        if (p.length < 126) out.write(p.length);
        else if (p.length < 65536) { out.write(126); out.write(p.length >> 8); out.write(p.length & 0xff); }
        else { out.write(127); for (int i = 7; i >= 0; i--) out.write(i >= 4 ? 0 : (p.length >>> (8 * i)) & 0xff); }
        out.write(p);
        out.flush();
    }
}
