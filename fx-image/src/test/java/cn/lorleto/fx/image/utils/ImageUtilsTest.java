/*
 * Checks ImageUtils against two local HTTP servers started before the Spring context. One is a
 * proxy from ImageProxyStub, whose URL is registered as app.image.proxy; the other is an origin
 * serving a small PNG or a text body. The tests fetch an image through the proxy and expect an
 * IOException when the body is not an image. They also check that createImage writes a
 * solid-colour PNG and, for the same size and colour, returns the existing file.
 */
package cn.lorleto.fx.image.utils;

import cn.lorleto.fx.image.stub.ImageProxyStub;

import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

/**
 * NONE starts no embedded web server; the context is only needed for configuration.
 */
@SpringBootTest(classes = ImageUtilsTest.App.class, webEnvironment = SpringBootTest.WebEnvironment.NONE)
class ImageUtilsTest {

    @EnableAutoConfiguration
    static class App {
    }

    static HttpServer proxy;
    static HttpServer origin;

    /** The proxy stand-in, and an origin on 127.0.0.1 that serves /pic.png and a text page. */
    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) throws IOException {
        // Port 0 lets the operating system pick a free port, and the real port is read back from
        // getAddress when URLs are built.
        proxy = ImageProxyStub.start(0);
        origin = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path: /pic.png gets a 30 by 20 PNG with one orange pixel at
        // (3,4), and any other path gets a text body.
        origin.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (exchange.getRequestURI().getPath().equals("/pic.png")) {
                BufferedImage image = new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB);
                image.setRGB(3, 4, Color.ORANGE.getRGB());
                ImageIO.write(image, "PNG", body);
            } else {
                body.writeBytes("not an image".getBytes());
            }
            // The body is built in memory first, so its exact length can be sent in the headers
            // before it is written.
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
            exchange.close();
        });
        origin.start();
        // The supplier is registered after the proxy has started, so the port it reads is the
        // bound one.
        registry.add("app.image.proxy", () -> "http://127.0.0.1:" + proxy.getAddress().getPort() + "/image");
    }

    @AfterAll
    static void stop() {
        proxy.stop(0);
        origin.stop(0);
    }

    String origin(String path) {
        // Each origin URL carries a query string with two parameters, so the proxy is handed a URL
        // containing '&'.
        return "http://127.0.0.1:" + origin.getAddress().getPort() + path + "?a=1&b=2";
    }

    @Test
    void getImageFetchesThroughTheProxy() throws IOException {
        BufferedImage image = ImageUtils.getImage(origin("/pic.png"));
        assertThat(ImageUtils.size(image).width).isEqualTo(30);
        assertThat(ImageUtils.size(image).height).isEqualTo(20);
        assertThat(image.getRGB(3, 4)).isEqualTo(Color.ORANGE.getRGB());
    }

    @Test
    void getImageOfNoImageRaisesIOException() {
        assertThatThrownBy(() -> ImageUtils.getImage(origin("/page.txt"))).isInstanceOf(IOException.class);
    }

    @Test
    void createImageWritesOnceThenReusesTheFile() throws IOException {
        // The colour comes from the clock, alpha included, so no earlier run can have left a file
        // for this size and colour.
        Color color = new Color((int) System.nanoTime(), true);
        File file = ImageUtils.createImage(8, 6, color);
        BufferedImage image = ImageIO.read(file);
        assertThat(ImageUtils.size(file).width).isEqualTo(8);
        assertThat(ImageUtils.size(file).height).isEqualTo(6);
        assertThat(image.getRGB(7, 5)).isEqualTo(color.getRGB());

        // The file is overwritten with a 2 by 2 image; since the later read still sees width 2,
        // createImage returned the existing file without writing it again.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "PNG", file);
        assertThat(ImageUtils.createImage(new cn.lorleto.fx.image.builder.Size(8, 6), color)).isEqualTo(file);
        assertThat(ImageIO.read(file).getWidth()).isEqualTo(2);
        file.delete();

        // A null colour gives a fully transparent image.
        assertThat(ImageIO.read(ImageUtils.createImage(4, 4, null)).getRGB(1, 1) >>> 24).isZero();

        // a failed write leaves nothing behind for the next call to reuse
        assertThatThrownBy(() -> ImageUtils.createImage(0, 4, color)).isInstanceOf(IllegalArgumentException.class);
        // The second identical call must throw as well, instead of returning a file path.
        assertThatThrownBy(() -> ImageUtils.createImage(0, 4, color)).isInstanceOf(IllegalArgumentException.class);
    }
}
