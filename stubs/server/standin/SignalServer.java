/*
 * Each accepted connection runs on its own daemon pool thread. serve reads one HTTP request,
 * answers it and closes the connection, unless the request is a WebSocket upgrade on /ws. An
 * upgraded connection stays open in a read loop until a close frame arrives or the stream ends.
 * All room and member state, and every frame written to a WebSocket, is guarded by the server's
 * own lock, so HTTP posts and WebSocket sends from different threads see one consistent set of
 * rooms.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the call signalling server behind ServerInfo's SIGNAL URLs (a room server plus a
 * WebSocket relay), JDK only, state in memory, 127.0.0.1 only. A room holds two members; what one
 * sends goes to the other. Rooms, over HTTP:
 * <pre>
 * POST /join/{roomId}   (or /join: the server picks the id)
 *   -> {"result":"SUCCESS","params":{"room_id","client_id","is_initiator":"true"|"false",
 *       "messages":[what the first member sent while alone],"wss_url","wss_post_url"}}
 *      or {"result":"FULL"}; the first member is the initiator
 * POST /message/{roomId}/{clientId}, body = one message -> {"result":"SUCCESS"} (or UNKNOWN_ROOM,
 *      UNKNOWN_CLIENT); the message goes to the other member, or waits for the next joiner
 * POST /leave/{roomId}/{clientId} -> {"result":"SUCCESS"}; the one left becomes the initiator
 * DELETE /{roomId}/{clientId}: drops that member's WebSocket
 * </pre>
 * WebSocket at GET /ws: {"cmd":"register","roomid":R,"clientid":C} (a joined member), then
 * {"cmd":"send","msg":M}. The other member receives {"msg":M,"error":""} (kept until it
 * registers); errors come as {"msg":"","error":"..."}.
 * Run alone: java stubs/server/standin/SignalServer.java PORT
 */
public class SignalServer {

    static class Member {
        final String clientId;
        boolean initiator;
        Socket webSocket;
        /** Messages waiting for this member's WebSocket. */
        final List<String> queued = new ArrayList<>();

        Member(String clientId) {
            this.clientId = clientId;
        }
    }

    static class Room {
        final Map<String, Member> members = new LinkedHashMap<>();
        /** Sent while alone, handed to the next joiner. */
        final List<String> saved = new ArrayList<>();
    }

    private final ServerSocket socket;
    private final ExecutorService threads = Executors.newCachedThreadPool(job -> {
        Thread t = new Thread(job, "signal-stand-in");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Room> rooms = new HashMap<>();
    private final Random random = new Random();

    public SignalServer(int port) throws IOException {
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        threads.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    threads.execute(() -> serve(connection));
                } catch (IOException closed) {
                    // stop() closed the socket
                }
            }
        });
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static SignalServer start(int port) throws IOException {
        return new SignalServer(port);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        SignalServer s = new SignalServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("Signalling stand-in at http://127.0.0.1:" + s.port() + "/ and ws://127.0.0.1:" + s.port() + "/ws");
        Thread.currentThread().join();
    }

    public int port() {
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
        threads.shutdownNow();
    }

    // ---- HTTP ----

    private void serve(Socket connection) {
        try (Socket c = connection) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] start = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = line(in)).isEmpty(); ) {
                headers.put(h.substring(0, h.indexOf(':')).trim().toLowerCase(), h.substring(h.indexOf(':') + 1).trim());
            }
            byte[] body = take(in, Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String path = start[1].split("\\?")[0].replaceAll("/+", "/");
            if (path.equals("/ws") && "websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                webSocket(c, in, headers.get("sec-websocket-key"));
                return;
            }
            String reply;
            synchronized (this) {
                reply = dispatch(start[0], path.split("/"), new String(body, StandardCharsets.UTF_8));
            }
            byte[] data = (reply == null ? "{\"error\":\"no such path\"}" : reply).getBytes(StandardCharsets.UTF_8);
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + (reply == null ? "404 Not Found" : "200 OK")
                    + "\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: " + data.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.flush();
        } catch (IOException | RuntimeException ignored) {
            // the client went away or sent no HTTP
        }
    }

    /** The JSON reply, or null for an unknown path. parts[0] is the empty text before the first '/'. */
    private String dispatch(String method, String[] parts, String body) {
        String action = parts.length > 1 ? parts[1] : "";
        if (method.equals("POST") && action.equals("join") && parts.length <= 3) {
            return join(parts.length == 3 ? parts[2] : newId(rooms, 9));
        }
        if (method.equals("DELETE") && parts.length == 3) {
            Member m = member(parts[1], parts[2]);
            if (m != null) {
                closeWebSocket(m);
            }
            return result(m == null ? "UNKNOWN_CLIENT" : "SUCCESS");
        }
        if (!method.equals("POST") || parts.length != 4) {
            return null;
        }
        Room room = rooms.get(parts[2]);
        Member from = member(parts[2], parts[3]);
        if (action.equals("message")) {
            if (from != null) {
                relay(room, from, body);
            }
            return result(room == null ? "UNKNOWN_ROOM" : from == null ? "UNKNOWN_CLIENT" : "SUCCESS");
        }
        if (action.equals("leave")) {
            if (from != null) {
                closeWebSocket(from);
                room.members.remove(from.clientId);
                room.saved.clear();
                if (room.members.isEmpty()) {
                    rooms.remove(parts[2]);
                } else {
                    room.members.values().iterator().next().initiator = true;
                }
            }
            return result("SUCCESS");
        }
        return null;
    }

    private String join(String roomId) {
        Room room = rooms.computeIfAbsent(roomId, k -> new Room());
        if (room.members.size() >= 2) {
            return result("FULL");
        }
        Member m = new Member(newId(room.members, 8));
        m.initiator = room.members.isEmpty();
        room.members.put(m.clientId, m);
        StringBuilder messages = new StringBuilder("[");
        for (String saved : room.saved) {
            messages.append(messages.length() > 1 ? "," : "").append(quote(saved));
        }
        room.saved.clear();
        return "{\"result\":\"SUCCESS\",\"params\":{\"room_id\":" + quote(roomId)
                + ",\"client_id\":" + quote(m.clientId)
                + ",\"is_initiator\":" + quote(String.valueOf(m.initiator))
                + ",\"messages\":" + messages + "]"
                + ",\"wss_url\":" + quote("ws://127.0.0.1:" + port() + "/ws")
                + ",\"wss_post_url\":" + quote("http://127.0.0.1:" + port()) + "}}";
    }

    // ---- rooms (callers hold this server's lock) ----

    private Member member(String roomId, String clientId) {
        Room room = rooms.get(roomId);
        return room == null ? null : room.members.get(clientId);
    }

    /** To the other member's WebSocket, else queued for it, else saved for the next joiner. */
    private void relay(Room room, Member from, String message) {
        Member to = null;
        for (Member m : room.members.values()) {
            if (m != from) {
                to = m;
            }
        }
        if (to == null) {
            room.saved.add(message);
        } else if (to.webSocket == null || !send(to.webSocket, deliver(message, ""))) {
            to.queued.add(message);
        }
    }

    private void closeWebSocket(Member m) {
        if (m.webSocket != null) {
            try {
                m.webSocket.close();
            } catch (IOException ignored) {
                // already closed
            }
            m.webSocket = null;
        }
    }

    private <T> String newId(Map<String, T> taken, int digits) {
        String id;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digits; i++) {
                sb.append(i == 0 ? 1 + random.nextInt(9) : random.nextInt(10));
            }
            id = sb.toString();
        } while (taken.containsKey(id));
        return id;
    }

    // ---- WebSocket (RFC 6455: text frames, ping, close) ----

    private void webSocket(Socket c, InputStream in, String key) throws IOException {
        String accept;
        try {
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        synchronized (this) {
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        String roomId = null;
        Member me = null;
        try {
            for (String text; (text = readText(c, in)) != null; ) {
                Map<String, String> command = parseObject(text);
                synchronized (this) {
                    String cmd = command == null ? null : command.get("cmd");
                    if ("register".equals(cmd)) {
                        Member m = member(command.get("roomid"), command.get("clientid"));
                        if (me != null || m == null || m.webSocket != null) {
                            send(c, deliver("", me != null || m != null ? "Duplicated register request" : "Unknown room or client"));
                        } else {
                            me = m;
                            roomId = command.get("roomid");
                            m.webSocket = c;
                            for (String queued : m.queued) {
                                send(c, deliver(queued, ""));
                            }
                            m.queued.clear();
                        }
                    } else if ("send".equals(cmd) && command.get("msg") != null) {
                        if (me == null || member(roomId, me.clientId) != me) {
                            send(c, deliver("", "Client not registered"));
                        } else {
                            relay(rooms.get(roomId), me, command.get("msg"));
                        }
                    } else {
                        send(c, deliver("", "Invalid message"));
                    }
                }
            }
        } finally {
            synchronized (this) {
                if (me != null && me.webSocket == c) {
                    me.webSocket = null;
                }
            }
        }
    }

    /** The next text message, answering pings; null once closed. */
    private String readText(Socket c, InputStream in) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            int b0 = in.read();
            int b1 = in.read();
            if (b0 < 0 || b1 < 0) {
                return null;
            }
            long length = b1 & 0x7f;
            int extra = length == 126 ? 2 : length == 127 ? 8 : 0;
            if (extra > 0) {
                length = 0;
                for (byte b : take(in, extra)) {
                    length = length << 8 | (b & 0xff);
                }
            }
            byte[] mask = (b1 & 0x80) != 0 ? take(in, 4) : null;
            byte[] payload = take(in, (int) length);
            for (int i = 0; mask != null && i < payload.length; i++) {
                payload[i] ^= mask[i % 4];
            }
            int opcode = b0 & 0x0f;
            if (opcode == 8) {
                synchronized (this) {
                    frame(c, 8, payload);
                }
                return null;
            } else if (opcode == 9) {
                synchronized (this) {
                    frame(c, 10, payload);
                }
            } else if (opcode <= 2) {
                message.write(payload);
                if ((b0 & 0x80) != 0) {
                    return new String(message.toByteArray(), StandardCharsets.UTF_8);
                }
            }
        }
    }

    /** One text frame; false if the socket is gone. */
    private boolean send(Socket c, String text) {
        try {
            frame(c, 1, text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException gone) {
            return false;
        }
    }

    private static void frame(Socket c, int opcode, byte[] payload) throws IOException {
        ByteArrayOutputStream f = new ByteArrayOutputStream();
        f.write(0x80 | opcode);
        if (payload.length < 126) {
            f.write(payload.length);
        } else if (payload.length < 65536) {
            f.write(126);
            f.write(payload.length >> 8);
            f.write(payload.length & 0xff);
        } else {
            f.write(127);
            for (int shift = 56; shift >= 0; shift -= 8) {
                f.write((int) ((long) payload.length >> shift) & 0xff);
            }
        }
        f.write(payload);
        OutputStream out = c.getOutputStream();
        out.write(f.toByteArray());
        out.flush();
    }

    // ---- text and JSON ----

    private static String deliver(String message, String error) {
        return "{\"msg\":" + quote(message) + ",\"error\":" + quote(error) + "}";
    }

    private static String result(String result) {
        return "{\"result\":" + quote(result) + "}";
    }

    static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    /** A flat JSON object: string values as text, other values as written. Null if malformed. */
    static Map<String, String> parseObject(String json) {
        Map<String, String> map = new HashMap<>();
        int[] at = {skip(json, 0)};
        if (at[0] >= json.length() || json.charAt(at[0]) != '{') {
            return null;
        }
        at[0] = skip(json, at[0] + 1);
        while (at[0] < json.length() && json.charAt(at[0]) == '"') {
            String key = string(json, at);
            at[0] = skip(json, at[0]);
            if (key == null || at[0] >= json.length() || json.charAt(at[0]) != ':') {
                return null;
            }
            at[0] = skip(json, at[0] + 1);
            String value;
            if (at[0] < json.length() && json.charAt(at[0]) == '"') {
                value = string(json, at);
            } else {
                int end = at[0];
                while (end < json.length() && ",}".indexOf(json.charAt(end)) < 0) {
                    end++;
                }
                value = json.substring(at[0], end).trim();
                at[0] = end;
            }
            map.put(key, value);
            at[0] = skip(json, at[0]);
            if (at[0] < json.length() && json.charAt(at[0]) == ',') {
                at[0] = skip(json, at[0] + 1);
            }
        }
        return at[0] < json.length() && json.charAt(at[0]) == '}' ? map : null;
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** The string starting at at[0] (a quote), unescaped; at[0] moves past it. */
    private static String string(String s, int[] at) {
        StringBuilder sb = new StringBuilder();
        for (int i = at[0] + 1; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '"') {
                at[0] = i + 1;
                return sb.toString();
            }
            if (ch == '\\' && i + 1 < s.length()) {
                char e = s.charAt(++i);
                if (e == 'u' && i + 4 < s.length()) {
                    sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e == 'r' ? '\r' : e == 'b' ? '\b' : e == 'f' ? '\f' : e);
                }
            } else {
                sb.append(ch);
            }
        }
        at[0] = s.length();
        return null;
    }

    private static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int b; (b = in.read()) != '\n'; ) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            sb.append(b == '\r' ? "" : String.valueOf((char) b));
        }
        return sb.toString();
    }

    private static byte[] take(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        for (int n = 0, got; n < length; n += got) {
            got = in.read(data, n, length - n);
            if (got < 0) {
                throw new IOException("cut short");
            }
        }
        return data;
    }
}
