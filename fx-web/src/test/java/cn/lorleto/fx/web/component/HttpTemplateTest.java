/*
 * Drives HttpTemplate against the running demo application over the real port, using /echo to see
 * what each request carried. It covers form and JSON posts, typed reads, downloading and copying
 * an image, proxy use for hosts outside the LAN, and the domain and LAN rules.
 */
package cn.lorleto.fx.web.component;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.lorleto.demo.DemoApplication.Echo;
import cn.lorleto.fx.web.WebTest;
import cn.lorleto.fx.web.configuration.ProxyProperties;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;

class HttpTemplateTest extends WebTest {

    @Autowired
    private HttpTemplate template;

    private String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    @Test
    void getsAndPostsFormsAndJson() {
        var got = JSON.parseObject(template.get(url("/echo?a=1")), Echo.class);
        assertEquals("GET", got.method);
        assertEquals("a=1", got.query);

        // A LinkedHashMap fixes the field order so the encoded body can be compared exactly: the
        // space becomes + and 中 becomes its percent-encoded UTF-8 bytes.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("q", "a b");
        form.put("n", "中");
        var posted = JSON.parseObject(template.post(url("/echo"), form), Echo.class);
        assertEquals("POST", posted.method);
        assertEquals("application/x-www-form-urlencoded", posted.type);
        assertEquals("q=a+b&n=%E4%B8%AD", posted.body);
        assertEquals("POST", JSON.parseObject(template.post(url("/echo"), Map.of()), Echo.class).method);
        // Connecting to port 1 is expected to fail, and the failure surfaces as
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> template.post("http://127.0.0.1:1/echo", form));

        var json = JSON.parseObject(template.postJson(url("/echo"), new JSONObject(Map.of("k", "v")), false), Echo.class);
        assertEquals("application/json", json.type);
        assertEquals("{\"k\":\"v\"}", json.body);
    }

    @Test
    void readsJsonArraysAndObjects() {
        assertEquals("b=2", template.getJson(url("/echo?b=2")).getString("query"));
        assertEquals("GET", template.getArray(url("/list"), Echo.class).get(0).method);
        assertEquals("c=3", template.getObject(url("/echo?c=3"), Echo.class).query);
    }

    @Test
    void downloadsAndCopiesTheBody(@TempDir Path dir) throws Exception {
        var dest = dir.resolve("image.png");
        // The file exists beforehand, so the download must overwrite it. Its bytes are then
        // compared with a copy of the same URL.
        Files.writeString(dest, "old content that is longer than nothing");
        template.download(url("/image"), dest.toString());
        var out = new ByteArrayOutputStream();
        template.copy(url("/image"), out);
        assertArrayEquals(out.toByteArray(), Files.readAllBytes(dest));
        assertEquals(3, ImageIO.read(dest.toFile()).getWidth());

        // A failed download leaves no file behind, even one that existed before.
        assertThrows(IllegalStateException.class, () -> template.download("http://127.0.0.1:1/image", dest.toString()));
        assertFalse(Files.exists(dest));
    }

    @Test
    void goesThroughTheProxyOnlyForAddressesOutsideTheLan() {
        // The proxy points at the demo server itself, so a request for the non-LAN host fx.invalid
        // lands there, and /echo reports fx.invalid as the Host. After the port is set to 0, the
        // LAN address still answers but fx.invalid fails.
        var proxy = new ProxyProperties();
        proxy.setEnable(true);
        proxy.setHost("127.0.0.1");
        proxy.setPort(port);
        var viaProxy = new HttpTemplate(proxy);
        assertEquals("fx.invalid", JSON.parseObject(viaProxy.get("http://fx.invalid/echo"), Echo.class).host);
        proxy.setPort(0);
        assertEquals("GET", JSON.parseObject(viaProxy.get(url("/echo")), Echo.class).method);
        assertThrows(IllegalStateException.class, () -> viaProxy.get("http://fx.invalid/echo"));
    }

    @Test
    void lanAndDomainRules() {
        assertEquals("127.0.0.1:8080", template.getDomain("http://127.0.0.1:8080/a/b"));
        assertEquals("example.com", template.getDomain("example.com/x"));
        assertTrue(template.isLan("https://192.168.1.2/x"));
        assertTrue(template.isLan("http://localhost:80/"));
        assertTrue(template.isLan("http://counter-api:8080/"));
        assertFalse(template.isLan("http://counter-api:8080/x"));
        assertFalse(template.isLan("http://10.0.0.1/x"));
        assertFalse(template.isLan(" "));
    }
}
