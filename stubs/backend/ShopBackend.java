// Stand-in for the shop's back end (push update, Smart DW collector, file upload), which can't be had here:
// a loopback HTTP server that keeps each request it receives, as its path, a line break and its body,
// and answers {"status":"200"}. Start it by hand with: java -cp target/classes backend.ShopBackend
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ShopBackend {

    // the port of the addresses in src/main/res/values/strings.xml
    public static final int PORT = 18080;

    public static final BlockingQueue<String> received = new LinkedBlockingQueue<String>();

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.add(exchange.getRequestURI().getPath() + "\n" + new String(body, StandardCharsets.UTF_8));
            byte[] answer = "{\"status\":\"200\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("shop back end on http://localhost:" + PORT);
    }
}
