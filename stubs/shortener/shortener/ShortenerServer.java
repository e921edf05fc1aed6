// Stand-in for the is.gd, v.gd and u.nu shortening services, which can't be reached here: an HTTP
// server on this machine (loopback, a free port) that answers the app's requests
// (/create.php?format=json&url=... of is.gd and v.gd, /api.php?action=shorturl&format=json&url=...
// of u.nu) with JSON whose "shorturl" is a link on that service's host. It keeps a mapping per
// service: the same URL gets the same link, another URL another one. A request without a URL (or
// with one that names no host, such as http://.com) gets status 400. start() also sends the app's https requests for
// those three hosts to this server, inside the JVM that runs the app.
package shortener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ShortenerServer {
    private static final String PORT = "shortener.port";
    private static final List<String> SERVICES = List.of("is.gd", "v.gd", "u.nu");
    private static final Map<String, Map<String, String>> LINKS = new HashMap<>();

    private ShortenerServer() {
    }

    /** Starts the server once per JVM and returns its port. */
    public static synchronized int start() throws IOException {
        String running = System.getProperty(PORT);
        if (running != null) return Integer.parseInt(running);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ShortenerServer::handle);
        server.start();
        int port = server.getAddress().getPort();
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // Other hosts fail with IOException, where the JDK's https handler would connect
                // to any host; requests to the three services go over plain http to the local
                // port.
                if (!SERVICES.contains(url.getHost())) throw new IOException("no network here: " + url);
                return new URL("http", "127.0.0.1", port, "/" + url.getHost() + url.getFile()).openConnection();
            }
        } : null);
        System.setProperty(PORT, String.valueOf(port));
        return port;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        String service = path.length == 3 ? path[1] : "";
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        boolean known = service.equals("u.nu")
                ? path[2].equals("api.php") && "shorturl".equals(query.get("action"))
                : SERVICES.contains(service) && path[2].equals("create.php");
        String url = query.get("url");
        int scheme = url == null ? -1 : url.indexOf("://");
        boolean hasHost = scheme > 0 && url.length() > scheme + 3 && "/?#.".indexOf(url.charAt(scheme + 3)) < 0;
        if (!known || !hasHost) {
            reply(exchange, known ? 400 : 404, "{\"errorcode\":1,\"errormessage\":\"Please specify a URL to shorten.\"}");
            return;
        }
        String link;
        synchronized (LINKS) {
            Map<String, String> links = LINKS.computeIfAbsent(service, s -> new HashMap<>());
            link = links.computeIfAbsent(url, u -> "https://" + service + "/" + Integer.toString(1296 + links.size(), 36));
        }
        reply(exchange, 200, "{\"shorturl\":\"" + link + "\"}");
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
