// Stand-in for the web server of the cartridge checklist page, which can't be had here: a tiny HTTP
// server on loopback that serves the files of this folder by the request's path, and 404 for others.
// The app reaches it as its HTTP proxy, so the path comes inside an absolute URL.
// Run from the project's root: java stubs/cartlist/PageServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PageServer {

    public static void main(String[] args) throws Exception {
        Path root = Paths.get("stubs/cartlist").toAbsolutePath();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Path file = root.resolve("." + exchange.getRequestURI().getPath()).normalize();
            byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }
}
