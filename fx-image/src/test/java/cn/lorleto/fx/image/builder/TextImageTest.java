/*
 * Checks text rendering by comparing drawn pixels with AWT FontMetrics for the same font.
 * TextImage.Builder and ImageTextUtils.format must stack lines and centre the narrower ones, and
 * TextStyleBuilder.create must shrink the font until the text fits a maximum width. The drawn
 * helper scans a band of rows for non-transparent pixels and returns the leftmost and rightmost x.
 */
package cn.lorleto.fx.image.builder;

import cn.lorleto.fx.image.utils.ImageTextUtils;
import cn.lorleto.fx.image.utils.ImageTextUtils.TextStyle;
import cn.lorleto.fx.image.utils.ImageTextUtils.TextStyleBuilder;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class TextImageTest {

    static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 24);
    /**
     * A Canvas gives the FontMetrics of FONT; the tests compare image sizes with these widths and
     * this line height.
     */
    static final FontMetrics METRICS = new Canvas().getFontMetrics(FONT);

    /** x range [min, max] of the drawn pixels in the rows from y0 to y1. */
    static int[] drawn(BufferedImage image, int y0, int y1) {
        // An empty band leaves min at Integer.MAX_VALUE and max at -1.
        int min = Integer.MAX_VALUE, max = -1;
        for (int y = y0; y < y1; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                // The unsigned shift by 24 leaves just the alpha byte, and any non-zero alpha
                // counts as drawn.
                if (image.getRGB(x, y) >>> 24 != 0) {
                    min = Math.min(min, x);
                    max = Math.max(max, x);
                }
            }
        }
        return new int[]{min, max};
    }

    @Test
    void builderStacksTwoLinesCentered() {
        BufferedImage image = new TextImage.Builder(FONT, Color.BLACK)
                .append("A wide first line").newLine().append("ab").build();
        int wide = METRICS.stringWidth("A wide first line");
        int narrow = METRICS.stringWidth("ab");
        int height = METRICS.getHeight();

        // The image is as wide as the widest line and one line height tall per line.
        assertThat(image.getWidth()).isEqualTo(wide);
        assertThat(image.getHeight()).isEqualTo(2 * height);
        int[] second = drawn(image, height, 2 * height);
        // The centred second line must start no earlier than (wide - narrow) / 2 and end before
        // (wide + narrow) / 2 + 1, a box of the narrow width in the middle.
        assertThat(second[0]).isGreaterThanOrEqualTo((wide - narrow) / 2);
        assertThat(second[1]).isLessThan((wide + narrow) / 2 + 1);
        // The first line's pixels reach past that box, so it really is the wider line.
        assertThat(drawn(image, 0, height)[1]).isGreaterThan((wide + narrow) / 2);
    }

    @Test
    void formatStacksLinesAndCentersThem() {
        TextStyle wide = TextStyleBuilder.create("A wide first line", FONT, Color.RED);
        TextStyle narrow = TextStyleBuilder.create("ab", FONT, Color.RED);
        BufferedImage image = ImageTextUtils.format(List.of(List.of(wide), List.of(narrow)));

        assertThat(image.getWidth()).isEqualTo(wide.getWidth());
        assertThat(image.getHeight()).isEqualTo(wide.getHeight() + narrow.getHeight());
        // This is the same centring check as above, using each style's own width and height
        // instead of FontMetrics.
        int[] second = drawn(image, wide.getHeight(), image.getHeight());
        assertThat(second[0]).isGreaterThanOrEqualTo((wide.getWidth() - narrow.getWidth()) / 2);
        assertThat(second[1]).isLessThan((wide.getWidth() + narrow.getWidth()) / 2 + 1);
    }

    @Test
    void createShrinksTheFontToMaxWidth() {
        // A max width of 0 leaves the font at 24 points, while 100 forces it smaller.
        TextStyle full = TextStyleBuilder.create("Shrink me to fit", FONT, Color.RED, 0);
        TextStyle shrunk = TextStyleBuilder.create("Shrink me to fit", FONT, Color.RED, 100);

        assertThat(full.getFont().getSize()).isEqualTo(24);
        assertThat(full.getWidth()).isGreaterThan(100);
        assertThat(shrunk.getWidth()).isLessThanOrEqualTo(100);
        assertThat(shrunk.getFont().getSize()).isLessThan(24);
        // One point larger than the chosen size would exceed 100, so the search keeps the largest
        // size that fits.
        assertThat(TextStyleBuilder.create("Shrink me to fit", FONT.deriveFont(shrunk.getFont().getSize() + 1f),
                Color.RED).getWidth()).isGreaterThan(100);
    }
}
