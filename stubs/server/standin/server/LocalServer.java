// Stand-in for the publisher's server and the analytics (Orion) server, running on 127.0.0.1 for runs
// and tests. One port serves plain HTTP (event uploads, publisher requests, a test page) and the
// media-callback WebSocket (RFC 6455, text frames).
package standin.server;

import com.lanrelor.orion.core.proto.EventMsg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.InflaterInputStream;

public class LocalServer {
    public static final int PORT = 18980;
    private static final String WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
    private static final String PAGE = "<html><head><title>Stand-in page</title></head><body><h1>Stand-in page</h1></body></html>";

    private static ServerSocket serverSocket;
    private static final List<ReceivedEvent> events = new ArrayList<>();
    private static int failUploads;
    private static final List<WsClient> clients = new ArrayList<>();
    private static final List<Map<String, String>> wsHandshakes = new ArrayList<>();
    private static int refuseWebSockets;
    private static final List<MediaCallback> callbacks = new ArrayList<>();
    private static final List<String> mediaAcks = Collections.synchronizedList(new ArrayList<>());
    private static int nextDataId = 1;

    public static synchronized void start() {
        if (serverSocket != null && !serverSocket.isClosed()) {
            return;
        }
        try {
            ServerSocket ss = new ServerSocket();
            ss.setReuseAddress(true);
            ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
            serverSocket = ss;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + PORT, e);
        }
        final ServerSocket ss = serverSocket;
        daemon(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    daemon(() -> serve(s), "stand-in-conn");
                } catch (IOException e) {
                    // a failed accept: go on with the next connection
                }
            }
        }, "stand-in-accept");
    }

    // ---- test hooks: analytics uploads

    public static List<ReceivedEvent> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    public static void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }

    /** The next n uploads are answered with HTTP 500 and not kept. */
    public static void failNextUploads(int n) {
        synchronized (events) {
            failUploads = n;
        }
    }

    /** Waits for an event of that name (also one received before the call); null on timeout. */
    public static ReceivedEvent awaitEvent(String name, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (events) {
            while (true) {
                ReceivedEvent found = events.stream().filter(e -> e.name.equals(name)).findFirst().orElse(null);
                long left = end - System.currentTimeMillis();
                if (found != null || left <= 0) {
                    return found;
                }
                try {
                    events.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
    }

    // ---- test hooks: media callbacks

    /** Queues a media callback; it goes at once to the connected clients of that mediaId. */
    public static void queueMediaCallback(int mediaId, String callbackEventName, JSONObject callbackContext) {
        MediaCallback cb;
        synchronized (callbacks) {
            cb = new MediaCallback(nextDataId++, mediaId, callbackEventName, callbackContext);
            callbacks.add(cb);
        }
        for (WsClient c : clientsOf(mediaId)) {
            c.sendText(callbackMessage(c, List.of(cb)));
        }
    }

    /** What clients acknowledged: "stored:&lt;dataId&gt;" and "result:&lt;dataId&gt;:&lt;result&gt;". */
    public static List<String> mediaAcks() {
        synchronized (mediaAcks) {
            return new ArrayList<>(mediaAcks);
        }
    }

    /** The handshake headers (names in lower case) of every WebSocket the server took, oldest first. */
    public static List<Map<String, String>> wsHandshakes() {
        synchronized (clients) {
            return new ArrayList<>(wsHandshakes);
        }
    }

    /** Closes every WebSocket, then answers the next n WebSocket requests with HTTP 503. */
    public static void dropWebSockets(int refuseNext) {
        List<WsClient> open;
        synchronized (clients) {
            refuseWebSockets = refuseNext;
            open = new ArrayList<>(clients);
        }
        for (WsClient c : open) {
            c.close(1001);
        }
    }

    // ---- HTTP

    private static void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                String requestLine = readLine(in);
                if (requestLine == null) {
                    return;
                }
                if (requestLine.isEmpty()) {
                    continue;
                }
                String[] parts = requestLine.split(" ");
                String method = parts[0];
                String target = parts.length > 1 ? parts[1] : "/";
                Map<String, String> headers = new HashMap<>();
                String line;
                while ((line = readLine(in)) != null && !line.isEmpty()) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                int q = target.indexOf('?');
                String path = q < 0 ? target : target.substring(0, q);
                String query = q < 0 ? "" : target.substring(q + 1);
                if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                    boolean refused;
                    synchronized (clients) {
                        refused = refuseWebSockets > 0;
                        if (refused) {
                            refuseWebSockets--;
                        }
                    }
                    if (refused) {
                        respond(out, 503, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
                    } else if (path.endsWith("/ws")) {
                        webSocket(socket, in, out, headers, query);
                    } else {
                        respond(out, 404, "text/plain", "no websocket here".getBytes(StandardCharsets.UTF_8));
                    }
                    return;
                }
                byte[] body = readBody(in, headers);
                handleHttp(out, method, path, query, body);
                if ("close".equalsIgnoreCase(headers.get("connection"))) {
                    return;
                }
            }
        } catch (IOException e) {
            // connection dropped
        }
    }

    private static void handleHttp(OutputStream out, String method, String path, String query, byte[] body) throws IOException {
        if ("POST".equals(method) && path.contains("/reunion/")) {
            String text = new String(body, StandardCharsets.UTF_8);
            System.out.println("[server] " + path + (query.isEmpty() ? "" : "?" + query) + " " + text);
            String answer = PublisherApi.handle(path, query, text);
            respond(out, 200, "application/json;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        } else if ("POST".equals(method) && path.endsWith("/orion/event")) {
            upload(out, path, parseQuery(query), body);
        } else if ("GET".equals(method) && (path.equals("/") || path.startsWith("/page"))) {
            respond(out, 200, "text/html;charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8));
        } else {
            respond(out, 404, "text/plain", ("not found: " + method + " " + path).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void upload(OutputStream out, String path, Map<String, String> params, byte[] body) throws IOException {
        boolean fail;
        synchronized (events) {
            fail = failUploads > 0;
            failUploads = Math.max(0, failUploads - 1);
        }
        if (fail) {
            System.out.println("[server] upload " + params.get("eventName") + " answered 500 (failNextUploads)");
            respond(out, 500, "application/json", "{\"code\":-1,\"message\":\"stand-in failure\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ReceivedEvent event;
        try {
            byte[] raw = new InflaterInputStream(new ByteArrayInputStream(body)).readAllBytes();
            EventMsg.ProtoEventMsg msg = EventMsg.ProtoEventMsg.parseFrom(raw);
            String custom = msg.getEvent();
            JSONObject json = custom.isEmpty() ? new JSONObject() : new JSONObject(custom);
            event = new ReceivedEvent(msg, json, params.get("appId"), path);
        } catch (Exception e) {
            System.out.println("[server] upload " + params.get("eventName") + " not decodable: " + e);
            respond(out, 400, "application/json", "{\"code\":-1,\"message\":\"bad event data\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (events) {
            events.add(event);
            events.notifyAll();
        }
        System.out.println("[server] event " + event);
        respond(out, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : code == 400 ? "Bad Request" : "Internal Server Error";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
        } else if (headers.containsKey("content-length")) {
            body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
        }
        return body.toByteArray();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static String cut(String text) {
        return text.length() > 300 ? text.substring(0, 300) + "..." : text;
    }

    private static void daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }

    // ---- WebSocket (media callbacks)

    private static void webSocket(Socket socket, InputStream in, OutputStream out, Map<String, String> headers, String query) throws IOException {
        String accept;
        try {
            byte[] sha1 = MessageDigest.getInstance("SHA-1")
                    .digest((headers.get("sec-websocket-key") + WS_GUID).getBytes(StandardCharsets.ISO_8859_1));
            accept = Base64.getEncoder().encodeToString(sha1);
        } catch (Exception e) {
            throw new IOException(e);
        }
        // The 101 answer goes out without looking at Sec-WebSocket-Version, where RFC 6455 has a
        // server refuse a version it does not support with 426.
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        String mediaId = parseQuery(query).get("mediaId");
        WsClient client = new WsClient(socket, out, headers, mediaId == null ? -1 : Integer.parseInt(mediaId));
        System.out.println("[server] ws open mediaId=" + client.mediaId + " deviceId=" + headers.get("deviceid"));
        synchronized (clients) {
            clients.add(client);
            wsHandshakes.add(headers);
        }
        try {
            ByteArrayOutputStream message = new ByteArrayOutputStream();
            while (true) {
                int b0 = in.read();
                int b1 = in.read();
                if (b0 < 0 || b1 < 0) {
                    return;
                }
                int opcode = b0 & 0x0F;
                long len = b1 & 0x7F;
                if (len == 126) {
                    len = ((in.read() & 0xFF) << 8) | (in.read() & 0xFF);
                } else if (len == 127) {
                    len = 0;
                    for (int i = 0; i < 8; i++) {
                        len = (len << 8) | (in.read() & 0xFF);
                    }
                }
                // RFC 6455 has a server close the connection on any unmasked client frame; this
                // stub accepts both kinds and unmasks only when the mask bit is set.
                byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) len);
                if (payload.length < len) {
                    return;
                }
                for (int i = 0; mask != null && i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (opcode == 8) {
                    int code = payload.length >= 2 ? ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF) : 1000;
                    System.out.println("[server] ws close mediaId=" + client.mediaId + " code=" + code);
                    client.close(code);
                    return;
                } else if (opcode == 9) {
                    client.send(0xA, payload);
                } else if (opcode == 1 || opcode == 0) {
                    message.write(payload);
                    if ((b0 & 0x80) != 0) {
                        onText(client, message.toString(StandardCharsets.UTF_8));
                        message.reset();
                    }
                }
            }
        } finally {
            synchronized (clients) {
                clients.remove(client);
            }
        }
    }

    private static void onText(WsClient client, String text) {
        System.out.println("[server] ws mediaId=" + client.mediaId + " " + cut(text));
        JSONObject msg;
        try {
            msg = new JSONObject(text);
        } catch (Exception e) {
            return;
        }
        int msgType = msg.optInt("msgType");
        if (msgType == 1 || msgType == 3) {
            // hello (with the client's media id) and heartbeat: answer with the callbacks it has not stored yet
            client.mediaId = msg.optInt("mediaId", client.mediaId);
            client.sendText(callbackMessage(client, pendingFor(client.mediaId)));
        } else if (msgType == 2) {
            int dataId = msg.optInt("dataId");
            mediaAcks.add("result:" + dataId + ":" + msg.optString("eventReportResult"));
            synchronized (callbacks) {
                callbacks.removeIf(cb -> cb.dataId == dataId);
            }
        } else if (msgType == 4) {
            JSONArray ids = msg.optJSONArray("dataIds");
            String result = msg.optString("dataStoreResult");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                int dataId = ids.optInt(i);
                mediaAcks.add("SUCCESS".equals(result) ? "stored:" + dataId : "stored:" + dataId + ":" + result);
                synchronized (callbacks) {
                    callbacks.stream().filter(cb -> cb.dataId == dataId).forEach(cb -> cb.stored |= "SUCCESS".equals(result));
                }
            }
        }
    }

    private static List<MediaCallback> pendingFor(int mediaId) {
        synchronized (callbacks) {
            return callbacks.stream().filter(cb -> cb.mediaId == mediaId && !cb.stored).collect(Collectors.toList());
        }
    }

    private static List<WsClient> clientsOf(int mediaId) {
        synchronized (clients) {
            return clients.stream().filter(c -> c.mediaId == mediaId).collect(Collectors.toList());
        }
    }

    /** {code,message,data:[...]} as ResponseParser reads it; device fields come from the client's handshake. */
    private static String callbackMessage(WsClient client, List<MediaCallback> list) {
        JSONArray data = new JSONArray();
        try {
            for (MediaCallback cb : list) {
                JSONObject item = new JSONObject();
                item.put("dataId", cb.dataId);
                item.put("callbackEventId", "cb" + cb.dataId);
                item.put("appId", client.header("appid"));
                item.put("mediaId", cb.mediaId);
                item.put("deviceId", client.header("deviceid"));
                item.put("channelId", Integer.parseInt(client.header("channelid").isEmpty() ? "0" : client.header("channelid")));
                item.put("callbackEventName", cb.name);
                item.put("callbackContext", cb.context.toString());
                data.put(item);
            }
            return new JSONObject().put("code", 0).put("message", "success").put("data", data).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static class MediaCallback {
        final int dataId;
        final int mediaId;
        final String name;
        final JSONObject context;
        boolean stored;

        MediaCallback(int dataId, int mediaId, String name, JSONObject context) {
            this.dataId = dataId;
            this.mediaId = mediaId;
            this.name = name;
            this.context = context == null ? new JSONObject() : context;
        }
    }

    private static class WsClient {
        final Socket socket;
        final OutputStream out;
        final Map<String, String> headers;
        volatile int mediaId;

        WsClient(Socket socket, OutputStream out, Map<String, String> headers, int mediaId) {
            this.socket = socket;
            this.out = out;
            this.headers = headers;
            this.mediaId = mediaId;
        }

        String header(String name) {
            String v = headers.get(name);
            return v == null ? "" : v;
        }

        void sendText(String text) {
            System.out.println("[server] ws send mediaId=" + mediaId + " " + cut(text));
            try {
                send(0x1, text.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                // the client is gone; its reader thread removes it
            }
        }

        synchronized void send(int opcode, byte[] payload) throws IOException {
            out.write(0x80 | opcode);
            if (payload.length < 126) {
                out.write(payload.length);
            } else if (payload.length < 65536) {
                out.write(126);
                out.write(payload.length >> 8);
                out.write(payload.length & 0xFF);
            } else {
                out.write(127);
                for (int i = 7; i >= 0; i--) {
                    out.write(i >= 4 ? 0 : (payload.length >>> (8 * i)) & 0xFF);
                }
            }
            out.write(payload);
            out.flush();
        }

        void close(int code) {
            try {
                send(0x8, new byte[]{(byte) (code >> 8), (byte) code});
            } catch (IOException ignored) {
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
