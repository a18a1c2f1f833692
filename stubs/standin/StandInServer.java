/*
 * Stand-in for the SDK's servers, which can't be reached from here: the auth server and the SQS
 * queues of two regions. It is not the real service; it keeps what it is sent in memory.
 *
 *   /auth            dev_key, app_key -> {"auth_id":"<server id>"} from the keys file, "" if unknown
 *   /ap1/<queue>     SQS queues of region AP1 (server id "1")
 *   /ap2/<queue>     SQS queues of region AP2 (any other server id)
 *
 * A queue takes Action=SendMessage with a MessageBody, and Action=ReceiveMessage returns the
 * bodies it holds. Fields are read from the query string and from a form-encoded body.
 * Run: java stubs/standin/StandInServer.java [port] [keys file]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {

    private final HttpServer server;
    private final Properties keys = new Properties();
    private final Map<String, List<String>> queues = new ConcurrentHashMap<>();

    public StandInServer(int port, Path keysFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(keysFile)) {
            keys.load(reader);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/auth", this::auth);
        server.createContext("/ap1/", this::queue);
        server.createContext("/ap2/", this::queue);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The bodies that a queue such as "/ap1/active_user" holds, oldest first.
     */
    public List<String> bodies(String queue) {
        return new ArrayList<>(queues.getOrDefault(queue, new ArrayList<>()));
    }

    private void auth(HttpExchange exchange) throws IOException {
        Map<String, String> fields = fields(exchange);
        String appKey = fields.get("app_key");
        String serverId = appKey == null ? "" : keys.getProperty(appKey, "");
        respond(exchange, 200, "{\"auth_id\":\"" + serverId + "\"}");
    }

    private void queue(HttpExchange exchange) throws IOException {
        Map<String, String> fields = fields(exchange);
        String queue = exchange.getRequestURI().getPath();
        String action = fields.get("Action");
        if ("SendMessage".equals(action) && fields.get("MessageBody") != null) {
            String body = fields.get("MessageBody");
            queues.computeIfAbsent(queue, q -> new CopyOnWriteArrayList<>()).add(body);
            respond(exchange, 200, "<SendMessageResponse><SendMessageResult><MD5OfMessageBody>" + md5(body)
                    + "</MD5OfMessageBody><MessageId>" + UUID.randomUUID() + "</MessageId></SendMessageResult></SendMessageResponse>");
        } else if ("ReceiveMessage".equals(action)) {
            StringBuilder xml = new StringBuilder("<ReceiveMessageResponse><ReceiveMessageResult>");
            for (String body : bodies(queue)) {
                xml.append("<Message><MD5OfBody>").append(md5(body)).append("</MD5OfBody><Body>").append(escape(body)).append("</Body></Message>");
            }
            respond(exchange, 200, xml.append("</ReceiveMessageResult></ReceiveMessageResponse>").toString());
        } else {
            respond(exchange, 400, "<ErrorResponse><Error><Code>InvalidAction</Code></Error></ErrorResponse>");
        }
    }

    private static Map<String, String> fields(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), fields);
        try (InputStream in = exchange.getRequestBody()) {
            parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), fields);
        }
        return fields;
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void respond(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path keysFile = Paths.get(args.length > 1 ? args[1] : "stubs/keys.properties");
        StandInServer server = new StandInServer(port, keysFile);
        System.out.println("stand-in servers on 127.0.0.1:" + server.port());
    }
}
