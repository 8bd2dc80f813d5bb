// Stand-in for the mail API behind MailService (POST mail/send with a JSON body). It sends no real
// mail: each accepted mail is kept as a readable text file in a folder and printed.
//
// Run: java stubs/mail-server/MailServer.java [port] [dir]   (defaults: 8025, mail-out)
// Listens on 127.0.0.1 only. POST /mail/send {"to":..., "subject":..., "text":...}
//   202 {"id":"...","status":"queued"}; no "to": 400; other paths: 404; other methods: 405.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MailServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8025;
        Path dir = Paths.get(args.length > 1 ? args[1] : "mail-out");
        Files.createDirectories(dir);

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dir);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.out.println("Mail server on http://127.0.0.1:" + port + "/, mails kept in " + dir.toAbsolutePath());
    }

    private static void handle(HttpExchange exchange, Path dir) throws IOException {
        if (!exchange.getRequestURI().getPath().equals("/mail/send")) {
            answer(exchange, 404, "{\"error\":\"not found\"}");
            return;
        }
        if (!exchange.getRequestMethod().equals("POST")) {
            exchange.getResponseHeaders().set("Allow", "POST");
            answer(exchange, 405, "{\"error\":\"method not allowed\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String to, subject, text;
        try {
            to = field(body, "to");
            subject = field(body, "subject");
            text = field(body, "text");
        } catch (RuntimeException e) {
            answer(exchange, 400, "{\"error\":\"bad json\"}");
            return;
        }
        if (to == null || to.isEmpty()) {
            answer(exchange, 400, "{\"error\":\"missing to\"}");
            return;
        }

        Instant now = Instant.now();
        String id = UUID.randomUUID().toString();
        String mail = "Id: " + id + "\n"
                + "Date: " + now + "\n"
                + "To: " + to + "\n"
                + "Subject: " + (subject == null ? "" : subject) + "\n"
                + "\n"
                + (text == null ? "" : text) + "\n";
        // The time first, so the files list in the order they came
        Files.write(dir.resolve(now.toEpochMilli() + "-" + id + ".txt"), mail.getBytes(StandardCharsets.UTF_8));
        System.out.println("---- mail queued\n" + mail);

        answer(exchange, 202, "{\"id\":\"" + id + "\",\"status\":\"queued\"}");
    }

    /** The string value of a top-level JSON field, with its escapes undone; null when absent. */
    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(name) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find())
            return null;
        String raw = m.group(1);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < raw.length(); i++) {
            char c = raw.charAt(i);
            if (c != '\\' || i + 1 >= raw.length()) {
                out.append(c);
                continue;
            }
            char e = raw.charAt(++i);
            switch (e) {
                case 'n': out.append('\n'); break;
                case 't': out.append('\t'); break;
                case 'r': out.append('\r'); break;
                case 'b': out.append('\b'); break;
                case 'f': out.append('\f'); break;
                case 'u':
                    out.append((char) Integer.parseInt(raw.substring(i + 1, i + 5), 16));
                    i += 4;
                    break;
                default: out.append(e); // \" \\ \/
            }
        }
        return out.toString();
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
