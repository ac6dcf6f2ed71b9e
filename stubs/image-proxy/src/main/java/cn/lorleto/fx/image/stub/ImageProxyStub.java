package cn.lorleto.fx.image.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the image proxy that ImageUtils.getImage fetches through: GET /image?url=... fetches
 * the url it is given and answers its status, content type and bytes. Start it by hand with
 * {@code java -jar image-proxy-stub-1.0.0-SNAPSHOT.jar [port]} (port 8094 unless given).
 */
public class ImageProxyStub {

    private static final HttpClient CLIENT = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    /**
     * Starts the proxy on the port (0 picks a free one); the caller stops the returned server.
     */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/image", ImageProxyStub::proxy);
        server.start();
        return server;
    }

    private static void proxy(HttpExchange exchange) throws IOException {
        try {
            String url = null;
            String query = exchange.getRequestURI().getRawQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("url=")) {
                    url = URLDecoder.decode(param.substring(4), StandardCharsets.UTF_8);
                }
            }
            if (url == null) {
                exchange.sendResponseHeaders(400, -1);
                return;
            }
            HttpResponse<byte[]> response = CLIENT.send(HttpRequest.newBuilder(URI.create(url)).build(),
                    HttpResponse.BodyHandlers.ofByteArray());
            response.headers().firstValue("Content-Type")
                    .ifPresent(type -> exchange.getResponseHeaders().set("Content-Type", type));
            byte[] body = response.body();
            exchange.sendResponseHeaders(response.statusCode(), body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            exchange.sendResponseHeaders(502, -1);
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8094);
    }
}
