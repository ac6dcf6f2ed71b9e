package cn.lorleto.stubs.oss;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Stand-in for Aliyun OSS, the object storage service, for tests and local runs. An HTTP server on
 * 127.0.0.1 that speaks the part of the OSS REST API the SDK uses here, path style (/bucket/key):
 * put with the object ACL header and content type, head, get, delete, and list by prefix in pages. Objects
 * are kept in memory; a bucket exists once named. Signatures are not checked, but a request
 * without Authorization may only read public-read objects.
 * <p>
 * Start by hand: {@code java -cp stubs/oss/target/classes cn.lorleto.stubs.oss.OssStub 8093}
 */
public class OssStub {

    private static final DateTimeFormatter RFC_822 = DateTimeFormatter.RFC_1123_DATE_TIME.withZone(ZoneOffset.UTC);

    private record StoredObject(byte[] data, String contentType, String acl, String etag, Instant lastModified) {
    }

    /**
     * Keyed by "bucket/key", so a bucket's keys are sorted and adjacent.
     */
    private final Map<String, StoredObject> objects = new ConcurrentSkipListMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("OSS stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Starts on the given port of 127.0.0.1, 0 for any free one.
     */
    public static HttpServer start(int port) throws IOException {
        OssStub stub = new OssStub();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                stub.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        int slash = path.indexOf('/');
        String bucket = slash < 0 ? path : path.substring(0, slash);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        String method = exchange.getRequestMethod();
        exchange.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
        // A bare bucket path serves only listing. PUT and DELETE, which OSS treats as creating and
        // deleting the bucket, answer 405 here.
        if (key.isEmpty()) {
            if ("GET".equals(method)) {
                list(exchange, bucket);
            } else {
                error(exchange, 405, "MethodNotAllowed");
            }
            return;
        }
        switch (method) {
            case "PUT" -> put(exchange, bucket + "/" + key);
            case "GET", "HEAD" -> get(exchange, bucket + "/" + key);
            case "DELETE" -> {
                objects.remove(bucket + "/" + key);
                exchange.sendResponseHeaders(204, -1);
            }
            default -> error(exchange, 405, "MethodNotAllowed");
        }
    }

    /**
     * The Content-MD5 request header is not compared with the body, whereas OSS rejects a
     * mismatched digest.
     */
    private void put(HttpExchange exchange, String name) throws IOException {
        byte[] data = exchange.getRequestBody().readAllBytes();
        String acl = exchange.getRequestHeaders().getFirst("x-oss-object-acl");
        String etag = HexFormat.of().withUpperCase().formatHex(md5(data));
        objects.put(name, new StoredObject(data, exchange.getRequestHeaders().getFirst("Content-Type"),
                acl == null ? "default" : acl, etag, Instant.now()));
        exchange.getResponseHeaders().set("ETag", "\"" + etag + "\"");
        exchange.sendResponseHeaders(200, -1);
    }

    private void get(HttpExchange exchange, String name) throws IOException {
        StoredObject object = objects.get(name);
        if (object == null) {
            error(exchange, 404, "NoSuchKey");
            return;
        }
        boolean anonymous = !exchange.getRequestHeaders().containsKey("Authorization");
        // Only public-read opens an object to unsigned reads here. OSS also serves
        // public-read-write objects, and default ones in a public bucket, without a signature.
        if (anonymous && !"public-read".equals(object.acl())) {
            error(exchange, 403, "AccessDenied");
            return;
        }
        var headers = exchange.getResponseHeaders();
        if (object.contentType() != null) {
            headers.set("Content-Type", object.contentType());
        }
        headers.set("ETag", "\"" + object.etag() + "\"");
        headers.set("Last-Modified", RFC_822.format(object.lastModified()));
        headers.set("x-oss-object-type", "Normal");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            headers.set("Content-Length", String.valueOf(object.data().length));
            exchange.sendResponseHeaders(200, -1);
        } else {
            // A Range header is ignored and the whole object is sent with 200, where OSS answers a
            // valid range with 206 and just that part.
            send(exchange, 200, object.data());
        }
    }

    /**
     * Lists keys after marker, at most max-keys of them (100 when not given, as OSS does); a
     * listing that stops early is truncated and names its last key as the next marker.
     */
    private void list(HttpExchange exchange, String bucket) throws IOException {
        // The delimiter parameter is never read and no CommonPrefixes are written, so keys are not
        // grouped as OSS groups them under a delimiter.
        String prefix = "";
        String marker = "";
        int maxKeys = 100;
        String query = exchange.getRequestURI().getRawQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            String value = URLDecoder.decode(param.substring(param.indexOf('=') + 1), StandardCharsets.UTF_8);
            if (param.startsWith("prefix=")) {
                prefix = value;
            } else if (param.startsWith("marker=")) {
                marker = value;
            } else if (param.startsWith("max-keys=")) {
                maxKeys = Integer.parseInt(value);
            }
        }
        StringBuilder contents = new StringBuilder();
        String start = bucket + "/" + prefix;
        String last = null;
        boolean truncated = false;
        int count = 0;
        for (Map.Entry<String, StoredObject> entry : objects.entrySet()) {
            String key = entry.getKey().substring(bucket.length() + 1);
            if (!entry.getKey().startsWith(start) || key.compareTo(marker) <= 0) {
                continue;
            }
            if (count++ == maxKeys) {
                truncated = true;
                break;
            }
            StoredObject object = entry.getValue();
            last = key;
            contents.append("<Contents><Key>").append(escape(key))
                    .append("</Key><LastModified>").append(object.lastModified())
                    .append("</LastModified><ETag>\"").append(object.etag())
                    .append("\"</ETag><Type>Normal</Type><Size>").append(object.data().length)
                    .append("</Size><StorageClass>Standard</StorageClass><Owner><ID>stub</ID><DisplayName>stub</DisplayName></Owner></Contents>");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListBucketResult><Name>")
                .append(escape(bucket)).append("</Name><Prefix>").append(escape(prefix))
                .append("</Prefix><Marker>").append(escape(marker)).append("</Marker><MaxKeys>").append(maxKeys)
                .append("</MaxKeys><Delimiter></Delimiter><IsTruncated>").append(truncated).append("</IsTruncated>");
        if (truncated) {
            xml.append("<NextMarker>").append(escape(last)).append("</NextMarker>");
        }
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        send(exchange, 200, xml.append(contents).append("</ListBucketResult>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private void error(HttpExchange exchange, int status, String code) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        String requestId = exchange.getResponseHeaders().getFirst("x-oss-request-id");
        send(exchange, status, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + code + "</Message><RequestId>" + requestId
                + "</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
