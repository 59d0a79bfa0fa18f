/*
 * Stand-in (stubs/): the app store, a server that can't be had here. A small HTTP server on the
 * loopback address that answers a package's details page with the version it was started with,
 * as the text of the element whose itemprop is softwareVersion. Point the app at it with
 * -Dmodsplus.store.url=<detailsUrl()>.
 *
 * Run alone: java -cp target/test-classes stub.StoreStandIn <version> [port]
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StoreStandIn implements Closeable {

    private static final String DETAILS_PATH = "/store/apps/details";

    private final HttpServer server;
    private final String version;

    public StoreStandIn(String version, int port) throws IOException {
        this.version = version;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(DETAILS_PATH, this::details);
        server.start();
    }

    /** The address the app appends its package name to. */
    public String detailsUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort()
            + DETAILS_PATH + "?id=";
    }

    private void details(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String id = query != null && query.startsWith("id=") ? query.substring(3) : "";
        byte[] body;
        if (id.isEmpty()) {
            body = "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
        } else {
            body = ("<html><head><title>" + id + "</title></head><body>"
                + "<div>Current Version</div><div itemprop=\"softwareVersion\"> " + version + " </div>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StoreStandIn store = new StoreStandIn(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println(store.detailsUrl());
    }
}
