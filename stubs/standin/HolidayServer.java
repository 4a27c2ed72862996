/*
 * Stand-in for the app's holiday server, which can't be had here (its address is one of the
 * app's hidden strings). A small JDK HTTP server on this machine, serving from the data files in
 * stubs/data: "/" the holiday document (its version under the "" key that HolidaySyncService
 * reads, countries "c" and holidays "h" as CalendarDbUtility.replaceData stores them), "/sync"
 * the answer to ApiClient.sendTokenRequest, "/rates" the exchange-rate document and "/icons/*"
 * the currency icon. ApiClient is pointed at it by the system property mmcalendar.server.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class HolidayServer {

    private final HttpServer server;
    private final Path dataDir;
    private final Set<String> tokens = new HashSet<>();

    public HolidayServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that mmcalendar.server takes, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/")) {
            send(exchange, 200, "application/json", Files.readAllBytes(dataDir.resolve("holidays.json")));
        } else if (path.equals("/rates")) {
            send(exchange, 200, "application/json", Files.readAllBytes(dataDir.resolve("rates.json")));
        } else if (path.startsWith("/icons/")) {
            send(exchange, 200, "image/png", Files.readAllBytes(dataDir.resolve("icon.png")));
        } else if (path.equals("/sync")) {
            String token = exchange.getRequestHeaders().getFirst("token");
            int count;
            synchronized (tokens) {
                tokens.add(token == null ? "" : token);
                count = tokens.size();
            }
            send(exchange, 200, "application/json",
                    ("{\"registered\":" + count + "}").getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs on its own: java stubs/standin/HolidayServer.java [port], serving stubs/data. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        System.out.println(new HolidayServer(port, Paths.get("stubs", "data")).url());
    }
}
