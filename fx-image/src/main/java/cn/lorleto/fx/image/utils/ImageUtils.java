/*
 * Creates and caches blank or solid-colour PNG backgrounds in a temporary subdirectory, reports
 * image dimensions, and downloads images by passing their URL to an image proxy service.
 * Background files are keyed by width, height and colour, so repeated calls reuse the file already
 * written. getImage looks up HttpTemplate and Environment from the application context, so it
 * needs that context to be running.
 */
package cn.lorleto.fx.image.utils;

import cn.lorleto.fx.common.lang.util.Message;
import cn.lorleto.fx.image.builder.Size;
import cn.lorleto.fx.web.component.HttpTemplate;
import cn.lorleto.fx.web.util.ApplicationContextUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.Validate;
import org.springframework.core.env.Environment;

public class ImageUtils {

    /**
     * Subdirectory of the system temp directory, named after this class's fully qualified name.
     */
    private static final File TEMP_DIRECTORY = new File(FileUtils.getTempDirectory(), ImageUtils.class.getName());

    /**
     * Decodes the whole file only to read its width and height.
     */
    public static Size size(File image) throws IOException {
        return size(ImageIO.read(image));
    }

    public static Size size(BufferedImage image) {
        return new Size(image.getWidth(), image.getHeight());
    }

    public static File createImage(int width, int height, Color color) throws IOException {
        // The name encodes width, height and the packed ARGB int, or "null" without a colour;
        // 100x50 opaque black gives background_100_50_-16777216.png.
        String name =  String.format("background_%s_%s_%s.png",width,height,color == null ? "null" :  color.getRGB());
        File file = new File(TEMP_DIRECTORY, name);
        // Lock-free fast path; the check is repeated under the class lock so only one thread
        // renders a missing file.
        if (file.exists()) {
            return file;
        }
        synchronized (ImageUtils.class) {
            if (file.exists()) {
                return file;
            }
            BufferedImage bufferedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D gd = bufferedImage.createGraphics();
            bufferedImage = gd.getDeviceConfiguration().createCompatibleImage(width, height, Transparency.TRANSLUCENT);
            gd.dispose();
            // Without a colour the translucent image stays fully transparent; clearRect fills the
            // area with the background colour, alpha included.
            if(color != null){
                gd = bufferedImage.createGraphics();
                gd.setBackground(color);
                gd.clearRect(0, 0, width, height);
                gd.dispose();
            }
            // Written to a part file that is then moved into place, so the cached name only ever
            // holds a whole image.
            FileUtils.forceMkdir(TEMP_DIRECTORY);
            // createTempFile picks a unique part name in the same directory, so writers never
            // clash and the move stays within one filesystem.
            File part = File.createTempFile(name, ".part", TEMP_DIRECTORY);
            ImageIO.write(bufferedImage, "PNG", part);
            // ATOMIC_MOVE fails with an exception where the filesystem cannot move atomically,
            // rather than falling back to a copy.
            Files.move(part.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE);
            bufferedImage.flush();
        }
        return file;
    }

    public static File createImage(Size size, Color color) throws IOException {
        return createImage(size.width,size.height,color);
    }

    public static BufferedImage getImage(String url) throws IOException {
        return getImage(new URL(url));
    }

    /**
     * The URL is encoded as UTF-8 into the proxy's url query parameter, and the whole response
     * body is buffered in memory before ImageIO decodes it.
     */
    public static BufferedImage getImage(URL url) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            HttpTemplate httpTemplate =  ApplicationContextUtils.getBean(HttpTemplate.class);
            // The proxy's address comes from the setting app.image.proxy, with the real proxy as default.
            String proxy = ApplicationContextUtils.getBean(Environment.class).getProperty("app.image.proxy", "https://image-proxy.example/image");
            httpTemplate.copy(proxy + "?url=" +  URLEncoder.encode(url.toString(), StandardCharsets.UTF_8), out);
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
            final BufferedImage image = ImageIO.read(in);
            // ImageIO.read returns null when no reader recognises the bytes; this turns that into
            // an exception naming the URL.
            Validate.notNull(image, Message.of("image is null {}",url.toString()));
            out.close();
            in.close();
            return image;
        } catch (InterruptedException e) {
            throw new IOException(e);
        } catch(Exception e){
            throw new IOException(e);
        }
    }

    private ImageUtils() {
    }
}
