/*
 * Serves HTTP/1.1 on the loopback address only. An accept thread hands each socket to a pooled
 * daemon thread, which reads requests in a loop. Each request goes to the single Handler, and its
 * Response is written back with a Content-Length. The loop ends when the client sends Connection:
 * close, the input ends, the socket sits idle for 30 seconds, or stop() closes everything.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP/1.1 listener on a plain socket (keep-alive, Content-Length and chunked bodies).
 * com.sun.net.httpserver is not used because it refuses request lines that java.net.URI rejects,
 * such as the raw "|" in the Popcorn fee report.
 */
final class Http {

    interface Handler {
        Response handle(Request request) throws Exception;
    }

    /**
     * One request: method, decoded path, query and form parameters, headers (lower-case names)
     * and the raw body.
     */
    static final class Request {
        String method;
        String target;
        String path;
        String rawQuery = "";
        final Map<String, List<String>> query = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
        String remoteAddress;
        private Map<String, List<String>> form;

        String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }

        /**
         * A query parameter, else a form field of the body.
         */
        String param(String name) {
            List<String> values = query.get(name);
            if (values == null || values.isEmpty()) {
                values = form().get(name);
            }
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String param(String name, String defaultValue) {
            String value = param(name);
            return value == null ? defaultValue : value;
        }

        Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> e : query.entrySet()) {
                all.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            for (Map.Entry<String, List<String>> e : form().entrySet()) {
                all.putIfAbsent(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
            }
            return all;
        }

        Map<String, List<String>> form() {
            if (form == null) {
                form = new LinkedHashMap<>();
                String type = header("content-type");
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                    parseQuery(bodyText(), form);
                }
            }
            return form;
        }

        String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * The body as JSON, or null when it is empty or not JSON.
         */
        JsonElement json() {
            String text = bodyText().trim();
            if (text.isEmpty()) {
                return null;
            }
            try {
                return JsonParser.parseString(text);
            } catch (RuntimeException e) {
                return null;
            }
        }

        /**
         * The parts of a multipart/form-data body.
         */
        List<Part> parts() {
            List<Part> parts = new ArrayList<>();
            String type = header("content-type");
            int b = type == null ? -1 : type.indexOf("boundary=");
            if (b < 0) {
                return parts;
            }
            String boundary = type.substring(b + 9).replace("\"", "");
            int semi = boundary.indexOf(';');
            if (semi >= 0) {
                boundary = boundary.substring(0, semi);
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2;
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(body, delimiter, start);
                if (headerEnd < 0 || next < 0) {
                    break;
                }
                Part part = new Part();
                for (String line : new String(body, start, headerEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        part.headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                    }
                }
                int dataEnd = next - 2;
                part.data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, part.data, 0, part.data.length);
                parts.add(part);
                pos = next;
            }
            return parts;
        }
    }

    static final class Part {
        final Map<String, String> headers = new LinkedHashMap<>();
        byte[] data;

        String disposition(String key) {
            String d = headers.get("content-disposition");
            if (d == null) {
                return null;
            }
            for (String item : d.split(";")) {
                String t = item.trim();
                if (t.startsWith(key + "=")) {
                    return t.substring(key.length() + 1).replace("\"", "");
                }
            }
            return null;
        }
    }

    static final class Response {
        int status = 200;
        String contentType = "application/json; charset=UTF-8";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();

        static Response json(JsonElement element) {
            Response r = new Response();
            r.body = Json.GSON.toJson(element).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Response bytes(String contentType, byte[] body) {
            Response r = new Response();
            r.contentType = contentType;
            r.body = body;
            return r;
        }

        static Response text(int status, String contentType, String text) {
            Response r = bytes(contentType, text.getBytes(StandardCharsets.UTF_8));
            r.status = status;
            return r;
        }
    }

    private final ServerSocket serverSocket;
    private final ExecutorService executor;
    private final Handler handler;
    private volatile boolean running = true;
    private final java.util.Set<Socket> open = java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());

    Http(int port, Handler handler) throws IOException {
        this.handler = handler;
        this.serverSocket = new ServerSocket();
        this.serverSocket.setReuseAddress(true);
        this.serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        this.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        executor.execute(this::acceptLoop);
    }

    int port() {
        return serverSocket.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Socket socket : open) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        executor.shutdownNow();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                executor.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!running) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) {
        open.add(socket);
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (running) {
                Request request = read(in);
                if (request == null) {
                    return;
                }
                request.remoteAddress = s.getInetAddress().getHostAddress();
                Response response;
                try {
                    response = handler.handle(request);
                } catch (Exception e) {
                    response = Response.text(500, "text/plain; charset=UTF-8", String.valueOf(e));
                }
                // Only an explicit Connection: close ends the connection. The HTTP version on the
                // request line is never read, so an HTTP/1.0 client is kept alive too, unlike the
                // HTTP/1.1 rule that an HTTP/1.0 connection closes by default.
                boolean close = "close".equalsIgnoreCase(request.header("connection"));
                write(out, request, response, close);
                if (close) {
                    return;
                }
            }
        } catch (SocketTimeoutException | SocketException ignored) {
        } catch (IOException ignored) {
        } finally {
            open.remove(socket);
        }
    }

    private static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        while (line != null && line.isEmpty()) {
            line = readLine(in);
        }
        if (line == null) {
            return null;
        }
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            return null;
        }
        Request r = new Request();
        r.method = parts[0].toUpperCase(Locale.ROOT);
        r.target = parts[1];
        String header;
        while ((header = readLine(in)) != null && !header.isEmpty()) {
            int colon = header.indexOf(':');
            if (colon > 0) {
                r.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
        }
        String target = r.target;
        int scheme = target.startsWith("/") ? -1 : target.indexOf("://");
        if (scheme >= 0) {
            int slash = target.indexOf('/', scheme + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int q = target.indexOf('?');
        r.path = decode(q < 0 ? target : target.substring(0, q), false);
        if (q >= 0) {
            r.rawQuery = target.substring(q + 1);
            parseQuery(r.rawQuery, r.query);
        }
        // A request carrying Expect: 100-continue gets no interim 100 Continue response before its
        // body is read, which an HTTP/1.1 server would normally send. A client that waits for one
        // holds back its body until its own wait runs out.
        if ("chunked".equalsIgnoreCase(r.header("transfer-encoding"))) {
            r.body = readChunked(in);
        } else if (r.header("content-length") != null) {
            r.body = readFully(in, Integer.parseInt(r.header("content-length")));
        }
        return r;
    }

    private static void write(OutputStream out, Request request, Response response, boolean close) throws IOException {
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(response.status).append(' ').append(reason(response.status)).append("\r\n");
        head.append("Content-Type: ").append(response.contentType).append("\r\n");
        head.append("Content-Length: ").append(response.body.length).append("\r\n");
        for (Map.Entry<String, String> e : response.headers.entrySet()) {
            head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
        }
        if (close) {
            head.append("Connection: close\r\n");
        }
        head.append("\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(request.method)) {
            out.write(response.body);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200:
                return "OK";
            case 400:
                return "Bad Request";
            case 404:
                return "Not Found";
            case 405:
                return "Method Not Allowed";
            default:
                // Codes other than the four listed get a generic phrase instead of their standard
                // reason phrase: "Server Error" from 500 up, else "Status". For example, 201 goes
                // out as "201 Status" rather than "201 Created".
                return status >= 500 ? "Server Error" : "Status";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                throw new IOException("body ended early");
            }
            read += n;
        }
        return data;
    }

    private static byte[] readChunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        while (true) {
            String sizeLine = readLine(in);
            if (sizeLine == null) {
                throw new IOException("chunk expected");
            }
            int semi = sizeLine.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? sizeLine : sizeLine.substring(0, semi)).trim(), 16);
            if (size == 0) {
                String trailer;
                while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                    // trailers are ignored
                }
                return body.toByteArray();
            }
            body.write(readFully(in, size));
            readLine(in);
        }
    }

    static void parseQuery(String query, Map<String, List<String>> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), true);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), true);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    /**
     * Percent-decoding that keeps a malformed sequence as it is.
     */
    static String decode(String s, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? s : s.replace("+", "%2B"), "UTF-8");
        } catch (RuntimeException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * Small helpers to build JSON answers.
     */
    static final class Json {
        static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

        /**
         * obj("a", 1, "b", "x") gives {"a":1,"b":"x"}.
         */
        static JsonObject obj(Object... keyValues) {
            JsonObject o = new JsonObject();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                o.add(String.valueOf(keyValues[i]), of(keyValues[i + 1]));
            }
            return o;
        }

        static JsonArray arr(Collection<?> items) {
            JsonArray a = new JsonArray();
            for (Object item : items) {
                a.add(of(item));
            }
            return a;
        }

        static JsonElement of(Object v) {
            if (v == null) {
                return JsonNull.INSTANCE;
            }
            if (v instanceof JsonElement) {
                return (JsonElement) v;
            }
            if (v instanceof String) {
                return new JsonPrimitive((String) v);
            }
            if (v instanceof Number) {
                return new JsonPrimitive((Number) v);
            }
            if (v instanceof Boolean) {
                return new JsonPrimitive((Boolean) v);
            }
            if (v instanceof Collection) {
                return arr((Collection<?>) v);
            }
            if (v instanceof Map) {
                JsonObject o = new JsonObject();
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    o.add(String.valueOf(e.getKey()), of(e.getValue()));
                }
                return o;
            }
            return GSON.toJsonTree(v);
        }

        static String str(JsonObject o, String key, String defaultValue) {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || e.isJsonNull() ? defaultValue : e.getAsString();
        }

        static int integer(JsonObject o, String key, int defaultValue) {
            JsonElement e = o == null ? null : o.get(key);
            return e == null || e.isJsonNull() ? defaultValue : e.getAsInt();
        }

        static boolean bool(JsonObject o, String key) {
            JsonElement e = o == null ? null : o.get(key);
            return e != null && !e.isJsonNull() && e.getAsBoolean();
        }
    }
}
