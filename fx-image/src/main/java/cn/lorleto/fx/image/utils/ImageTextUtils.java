/*
 * Renders rows of styled text runs into one transparent image. TextStyle holds a run's font,
 * colour and text, plus a pixel width and height that are measured from font metrics unless set
 * explicitly. TextStyleBuilder assembles runs and can shrink a run's font until it fits a width.
 * format sizes the canvas from every row first, then draws each row centred horizontally with its
 * runs placed left to right.
 */
package cn.lorleto.fx.image.utils;

import cn.lorleto.fx.common.lang.util.ObjectUtils;
import cn.lorleto.fx.image.builder.Size;
import cn.lorleto.fx.image.enums.FontEnum;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.Validate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ImageTextUtils {

    private static final Logger log = LoggerFactory.getLogger(ImageTextUtils.class);

    private ImageTextUtils() {
    }

    /**
     * All the given runs become one row.
     */
    public static BufferedImage format(TextStyle... line) {
        return format(Arrays.asList(Arrays.asList(line)));
    }

    /**
     * A row's height is its tallest run and the image width is the widest row; rows of 120x30 and
     * 80x24 give a 120x54 image.
     */
    public static BufferedImage format(Collection<List<TextStyle>> lines) {
        int width = 0;
        int height = 0;
        for (List<TextStyle> styles : lines) {
            Size size = size(styles);
            height += size.height;
            width = Math.max(width, size.width);
        }
        // This RGB image only supplies a device configuration; it is replaced by a translucent
        // compatible image of the same size, so unpainted areas stay transparent.
        BufferedImage image = new BufferedImage(width, height,
          BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = image.createGraphics();
        image = g2.getDeviceConfiguration().createCompatibleImage(width, height,
          Transparency.TRANSLUCENT);
        // Released before a new context is taken on the replacement image, which is where all
        // drawing goes.
        g2.dispose();
        g2 = image.createGraphics();
        int yIndex = 0;
        for (List<TextStyle> styles : lines) {
            Size size = size(styles);
            // Centres the row: an 80-wide row in a 120-wide image starts at x = 20.
            int xIndex = (width - size.width) / 2;
            for (TextStyle style : styles) {
                FontMetrics fontMetrics = g2.getFontMetrics(style.font);
                LineMetrics lineMetrics = fontMetrics.getLineMetrics(style.text, null);
                g2.setFont(style.font);
                g2.setColor(style.color);
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                // The baseline sits h pixels below the row top, where h is the line height less
                // the underline offset and underline thickness.
                float h = lineMetrics.getHeight() - lineMetrics.getUnderlineOffset() - lineMetrics.getUnderlineThickness();
                g2.drawString(style.text, xIndex,  yIndex + h);
                // Advances by the measured string width rather than TextStyle.width, so an
                // explicit width changes row sizing and centring but not the gap between runs.
                xIndex += fontMetrics.stringWidth(style.text);
            }
            // The next row starts directly below this one, offset by its computed height.
            yIndex += size.height;
        }
        g2.dispose();
        return image;
    }

    /**
     * Run widths are added and the height is the largest run height; an empty list gives 0x0.
     */
    private static Size size(List<TextStyle> styles) {
        int width = 0;
        int height = 0;
        for (TextStyle style : styles) {
            width += style.width;
            height = Math.max(style.height, height);
        }
        return new Size(width, height);
    }

    /**
     * Colour defaults to white; width and height stay null unless set, which lets TextStyle
     * measure them from the font.
     */
    public static class TextStyleBuilder {
        private Font font;
        private Color color = Color.WHITE;
        private Integer width;
        private Integer height;
        private String text;

        public static TextStyle create(String text, Font font) {
           return new TextStyleBuilder(text, font).build();
        }

        public static TextStyle create(String text, Font font,Color color) {
            return create(text,font,color,0);
        }

        /**
         * A maxWidth of zero or less turns fitting off. Otherwise each pass derives a font one
         * point smaller from the original font, keeping its family and style, and rebuilds to
         * remeasure; a 20-point run 150 pixels wide with a limit of 120 tries 19, 18 and so on
         * until it fits or reaches 1 point.
         */
        public static TextStyle create(String text, Font font,Color color,int maxWidth) {
            var builder  = new TextStyleBuilder(text, font,color);
            var style =  builder.build();
            if(maxWidth > 0) {
                // shrink the font one point at a time until the text fits
                while(style.getWidth() > maxWidth && builder.font.getSize() > 1){
                    builder.font(font.deriveFont(builder.font.getSize() - 1.0F));
                    style = builder.build();
                }
            }
            return style;
        }

        public TextStyleBuilder() {
        }

        public TextStyleBuilder(String text, Font font) {
            this.text(text)
                    .font(font)
                    .color(Color.WHITE);
        }

        public TextStyleBuilder(String text, Font font, Color color) {
            this.text(text)
                    .font(font)
                    .color(color);
        }

        public static TextStyleBuilder create() {
            return new TextStyleBuilder();
        }

        public TextStyleBuilder text(String text) {
            this.text = text;
            return this;
        }

        public TextStyleBuilder font(Font font) {
            this.font = font;
            return this;
        }

        public TextStyleBuilder font(String name, int style, int size) {
            this.font = new Font(name, style, size);
            return this;
        }

        public TextStyleBuilder width(int width) {
            this.width = width;
            return this;
        }

        public TextStyleBuilder height(int height) {
            this.height = height;
            return this;
        }

        public TextStyleBuilder color(Color color) {
            this.color = color;
            return this;
        }

        public TextStyle build() {
            return new TextStyle(this);
        }

    }

    public static class TextStyle {
        final Font font;
        final Color color;
        final int width;
        final int height;
        final String text;

        /**
         * Metrics come from a fresh AWT Canvas. A null font fails requireNonNull, and a null or
         * blank text fails Validate.notBlank.
         */
        private TextStyle(TextStyleBuilder builder) {
            Objects.requireNonNull(builder.font, "Font must not null.");
            Canvas c = new Canvas();
            FontMetrics metrics = c.getFontMetrics(builder.font);
            this.font = builder.font;
            this.color = builder.color;
            this.text = Validate.notBlank(builder.text, "Text must not blank.");
            // Explicit sizes win; otherwise the height is the font's line height and the width is
            // the text's advance width in that font.
            this.height = ObjectUtils.defaultIfNull(builder.height, metrics.getHeight());
            this.width = ObjectUtils.defaultIfNull(builder.width, metrics.stringWidth(builder.text));
        }

        public Font getFont() {
            return font;
        }

        public Color getColor() {
            return color;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getText() {
            return text;
        }
    }

    /**
     * Measures a sample string in 20-point bold of one enum font in two ways: from the font's
     * string bounds under an antialiased, fractional-metrics render context, and from Canvas font
     * metrics. It then logs both width and height pairs.
     */
    public static void main(String[] args) throws IOException {
        Font font = new Font(FontEnum.FANG_ZHENG_DA_HEI_JIAN_TI.getCode(), Font.BOLD, 20);
        String text = "abcdfe";
        FontRenderContext frc = new FontRenderContext(new AffineTransform(), true, true);
        int textWidth = (int) (font.getStringBounds(text, frc).getWidth());
        int textHeight = (int) (font.getStringBounds(text, frc).getHeight());
        log.info("test1 {}, {}", textWidth, textHeight);
        Canvas c = new Canvas();
        FontMetrics fm = c.getFontMetrics(font);
        log.info("test3 {}, {}",  fm.stringWidth(text), fm.getHeight());
    }

}
