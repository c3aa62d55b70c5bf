// Stand-in for the platform's API server (a game's server, not rebuilt): a small HTTP server on
// loopback that answers GET /<path>?<name>=<value>... with the file <path>-<value>....json of the
// folder it is given, and 404 when there is no such file.
package platform;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PlatformApiServer {
    private final HttpServer server;

    /** Starts answering at once; port 0 takes a free port. */
    public PlatformApiServer(final File folder, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            StringBuilder name = new StringBuilder(exchange.getRequestURI().getPath().substring(1));
            String query = exchange.getRequestURI().getQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    name.append('-').append(pair.substring(pair.indexOf('=') + 1));
                }
            }
            File file = new File(folder, name + ".json");
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address to give ApiClient, ending in '/'. */
    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
