/*
 * Checks ImageBuilder by drawing layers onto a canvas and reading pixels back from saved files.
 * The square helper makes solid test images, and count tallies the pixels of one exact colour in a
 * rectangle. The tests cover anchor positions with offsets, PNG saving, size-limited JPEG saving,
 * and ForegroundImageBuilder stacking layers below and above a frame image.
 */
package cn.lorleto.fx.image.builder;

import cn.lorleto.fx.image.builder.ImageBuilder.ForegroundImageBuilder;
import cn.lorleto.fx.image.builder.ImageBuilder.ImageLayer;
import cn.lorleto.fx.image.builder.ImageBuilder.LineLayer;
import cn.lorleto.fx.image.builder.ImageBuilder.Position.Type;
import cn.lorleto.fx.image.builder.ImageBuilder.TextLayer;
import cn.lorleto.fx.image.utils.ImageTextUtils.TextStyleBuilder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.assertj.core.api.Assertions.assertThat;

class ImageBuilderTest {

    @TempDir
    Path dir;

    /**
     * TYPE_INT_ARGB keeps full alpha, so getRGB matches Color.getRGB exactly.
     */
    static BufferedImage square(int size, Color color) {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.dispose();
        return image;
    }

    @Test
    void placesLayersByAnchorAndSavesPng() throws Exception {
        ImageBuilder builder = new ImageBuilder(200, 100);
        assertThat(builder.isEmpty()).isTrue();
        // Red sits with its top-left corner at (10,10). Green is centred on (100,50), so its 20
        // pixels span 90 to 109. The -5 offset from BOTTOM_RIGHT ends blue at (194,94). The
        // 2-pixel line anchored bottom-left covers rows 98 and 99.
        builder.addLayer(new ImageLayer(10, 10, square(20, Color.RED)),
                new ImageLayer(Type.CENTER, 100, 50, square(20, Color.GREEN)),
                new ImageLayer(Type.BOTTOM_RIGHT, -5, -5, square(20, Color.BLUE)),
                new LineLayer(Type.BOTTOM_LEFT, 0, 0, 200, 2, Color.YELLOW),
                new TextLayer(Type.TOP_LEFT, 120, 5,
                        TextStyleBuilder.create("Hi", new Font(Font.SANS_SERIF, Font.BOLD, 30), Color.WHITE)));
        // The file goes into a subdirectory that does not exist yet in the fresh temp dir, so save
        // has to create it.
        File png = dir.resolve("out/layers.png").toFile();
        builder.save(png.getPath());
        BufferedImage image = ImageIO.read(png);

        assertThat(image.getWidth()).isEqualTo(200);
        assertThat(image.getRGB(10, 10)).isEqualTo(Color.RED.getRGB());
        assertThat(image.getRGB(29, 29)).isEqualTo(Color.RED.getRGB());
        assertThat(image.getRGB(90, 40)).isEqualTo(Color.GREEN.getRGB());
        assertThat(image.getRGB(109, 59)).isEqualTo(Color.GREEN.getRGB());
        // Just past the green square the alpha byte is 0, so the canvas stays transparent outside
        // the layers.
        assertThat(image.getRGB(110, 60) >>> 24).isZero();
        assertThat(image.getRGB(175, 75)).isEqualTo(Color.BLUE.getRGB());
        assertThat(image.getRGB(194, 94)).isEqualTo(Color.BLUE.getRGB());
        assertThat(image.getRGB(195, 95) >>> 24).isZero();
        assertThat(image.getRGB(0, 98)).isEqualTo(Color.YELLOW.getRGB());
        assertThat(image.getRGB(199, 99)).isEqualTo(Color.YELLOW.getRGB());
        assertThat(image.getRGB(0, 97) >>> 24).isZero();
        // Text anchored at x 120 must leave white pixels in the top-right band and none left of
        // the green square.
        assertThat(count(image, 120, 0, 200, 45, Color.WHITE)).isPositive();
        assertThat(count(image, 0, 40, 89, 97, Color.WHITE)).isZero();

        // An angle of 90 turns the 40 by 2 line into an image 2 wide and 40 high.
        BufferedImage rotated = new LineLayer(Type.TOP_LEFT, 0, 0, 40, 2, 90, Color.YELLOW).getImage();
        assertThat(rotated.getWidth()).isEqualTo(2);
        assertThat(rotated.getHeight()).isEqualTo(40);
    }

    @Test
    void savesJpegWithinSizeByLoweringQuality() throws Exception {
        // Random colours per pixel compress poorly, so the full-quality JPEG exceeds 30 KB; seed 1
        // gives the same pixels on every run.
        BufferedImage noise = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                noise.setRGB(x, y, random.nextInt());
            }
        }
        File full = dir.resolve("full.jpg").toFile();
        File small = dir.resolve("small.jpg").toFile();
        new ImageBuilder(noise).save(full.getPath());
        // The limit is in kilobytes: quality is lowered until the file fits, while the size stays
        // 300 by 300.
        new ImageBuilder(noise).save(small.getPath(), 30);

        assertThat(full.length()).isGreaterThan(30 * 1024);
        assertThat(small.length()).isLessThan(31 * 1024);
        BufferedImage image = ImageIO.read(small);
        assertThat(image.getWidth()).isEqualTo(300);
        assertThat(image.getHeight()).isEqualTo(300);

        // not met even at quality 0.1: the last file is kept
        File tiny = dir.resolve("tiny.jpg").toFile();
        // A 1 KB limit cannot be met, and the test expects the last attempt to remain on disk
        // instead of an error.
        new ImageBuilder(noise).save(tiny.getPath(), 1);
        assertThat(tiny).exists();
        assertThat(ImageIO.read(tiny).getWidth()).isEqualTo(300);
    }

    @Test
    void foregroundSitsBetweenBelowAndAboveLayers() throws Exception {
        // a red frame with a transparent hole from 20 to 79
        BufferedImage frame = square(100, Color.RED);
        Graphics2D g = frame.createGraphics();
        g.setComposite(java.awt.AlphaComposite.Clear);
        g.fillRect(20, 20, 60, 60);
        g.dispose();
        // The builder takes the frame's size; below layers show only through the frame's
        // transparent hole, and above layers cover the frame.
        ForegroundImageBuilder builder = new ForegroundImageBuilder(frame);
        builder.addBelowsLayer(new ImageLayer(0, 0, square(50, Color.GREEN)));
        builder.addAbovesLayer(new ImageLayer(Type.BOTTOM_RIGHT, 0, 0, square(10, Color.BLUE)));

        BufferedImage image = builder.build();
        assertThat(image.getRGB(30, 30)).isEqualTo(Color.GREEN.getRGB());
        assertThat(image.getRGB(10, 10)).isEqualTo(Color.RED.getRGB());
        // Inside the hole but outside the 50-pixel green square nothing was drawn, yet the result
        // reads as opaque white.
        assertThat(image.getRGB(60, 60)).isEqualTo(Color.WHITE.getRGB());
        assertThat(image.getRGB(95, 95)).isEqualTo(Color.BLUE.getRGB());
        // The blue square covers only 90 to 99 at the bottom-right, so (85,85) still shows the
        // frame.
        assertThat(image.getRGB(85, 85)).isEqualTo(Color.RED.getRGB());
    }

    static int count(BufferedImage image, int x0, int y0, int x1, int y1, Color color) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                n += image.getRGB(x, y) == color.getRGB() ? 1 : 0;
            }
        }
        return n;
    }
}
