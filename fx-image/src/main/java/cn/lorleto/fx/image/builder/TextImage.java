/*
 * Renders runs of styled text into an ARGB image. Builder gathers runs into lines and uses its
 * font, color and position fields as defaults for the shorter append forms. Each Text measures
 * itself with AWT font metrics when it is created, and build draws each line left to right on a
 * shared baseline. When there are several lines or a background, it stacks them top to bottom,
 * each centered horizontally.
 */
package cn.lorleto.fx.image.builder;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageIO;

public class TextImage {
    /**
     * Returns null when there are no lines, and a single line with no background is returned
     * exactly as rendered. Otherwise the canvas is as wide as the widest line and as high as all
     * lines together, transparent unless a background color fills it.
     */
    private static BufferedImage text2Image(Collection<? extends Collection<Text>> lines, Color background, boolean debug) {
        List<BufferedImage> images = new ArrayList<>();
        for (Collection<Text> line : lines) {
            images.add(text2Image(debug, line.toArray(new Text[0])));
        }
        if (lines.isEmpty()) {
            return null;
        } else if (background == null && lines.size() == 1) {
            return images.get(0);
        } else {
            int width = 0;
            int height = 0;
            for (BufferedImage img : images) {
                width = Math.max(img.getWidth(), width);
                height += img.getHeight();
            }
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = (Graphics2D) image.getGraphics();
            if (background != null) {
                g2.setBackground(background);
                g2.clearRect(0, 0, image.getWidth(), image.getHeight());
            }
            // stack the lines vertically, each one centered horizontally
            int y = 0;
            for (BufferedImage img : images) {
                // Example: a 120-wide line on a 300-wide canvas starts at x = (300 - 120) / 2 =
                // 90.
                g2.drawImage(img, (image.getWidth() - img.getWidth()) / 2, y, null);
                y += img.getHeight();
            }
            g2.dispose();
            return image;
        }
    }

    /**
     * Lays runs side by side, so the line is as wide as the run widths summed and as high as the
     * tallest run. It needs at least one run: a line opened by newLine with nothing appended
     * arrives empty and fails at texts[0] with ArrayIndexOutOfBoundsException.
     */
    private static BufferedImage text2Image(boolean debug, Text... texts) {
        Text maxText = texts[0];
        int lineWidth = 0;
        int lineHeight = 0;
        for (Text text : texts) {
            lineWidth += text.width;
            lineHeight = Math.max(text.height, lineHeight);
            // The run with the largest font size sets the baseline; the strict comparison keeps
            // the first of several equal sizes.
            if (maxText.font.getSize() < text.font.getSize()) {
                maxText = text;
            }
        }

        BufferedImage image = new BufferedImage(lineWidth, lineHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) image.getGraphics();
        g2.setRenderingHint(
                RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        int x = 0;
        for (Text text : texts) {
            g2.setFont(text.font);
            g2.setColor(text.color);
            // Runs as large as the largest share its ascent as their baseline. Smaller TOP runs
            // put the baseline at their own full height so they sit against the top, while smaller
            // BOTTOM runs use the large baseline raised by their own leading, so an ascent of 30
            // and a leading of 2 give y = 28.
            if (maxText == text || maxText.font.getSize() == text.font.getSize()) {
                g2.drawString(text.value, x, maxText.getLineMetrics(g2).getAscent());
            } else {
                if (text.position == Position.TOP) {
                    g2.drawString(text.value, x, text.height);
                }
                if (text.position == Position.BOTTOM) {
                    g2.drawString(text.value, x, maxText.getLineMetrics(g2).getAscent() - text.getLineMetrics(g2).getLeading());
                }
            }
            x += text.width;
        }
        g2.dispose();

        return image;
    }

    /**
     * One run of text, measured at creation with font metrics from a Canvas so no Graphics is
     * needed; height is the font's full line height, not the extent of the glyphs, and every field
     * is required.
     */
    private static class Text {
        final int width;
        final int height;
        final String value;
        final Font font;
        final Color color;
        final Position position;
        final FontMetrics fontMetrics;

        Text(String text, Font font, Color color, Position position) {
            this.value = Objects.requireNonNull(text);
            this.font = Objects.requireNonNull(font);
            this.color = Objects.requireNonNull(color);
            this.position = Objects.requireNonNull(position);
            Canvas c = new Canvas();
            this.fontMetrics = c.getFontMetrics(font);
            this.width = fontMetrics.stringWidth(text);
            this.height = fontMetrics.getHeight();
        }

        public LineMetrics getLineMetrics(Graphics graphics) {
            return fontMetrics.getLineMetrics(this.value, graphics);
        }
    }

    /**
     * Vertical placement of a run whose font is smaller than the line's largest.
     */
    public enum Position {
        TOP,
        BOTTOM
    }

    /**
     * The first line starts on the first append, and newLine opens another. The no-argument
     * constructor leaves font and color null, so appends that fall back on them throw
     * NullPointerException until both are set.
     */
    public static class Builder {
        private final List<List<Text>> list = new ArrayList<>();
        private Color background;
        private Color color;
        private Font font;
        private boolean debug;
        private Position position = Position.BOTTOM;

        public Builder() {
        }

        public Builder(Font font, Color color) {
            font(font).color(color);
        }

        public Builder font(Font font) {
            this.font = Objects.requireNonNull(font);
            return this;
        }

        public Builder color(Color color) {
            this.color = Objects.requireNonNull(color);
            return this;
        }

        public Builder position(Position position) {
            this.position = Objects.requireNonNull(position);
            return this;
        }

        public Builder background(Color background) {
            this.background = background;
            return this;
        }

        public Builder append(Object text, float size) {
            return append(text, Objects.requireNonNull(this.font).deriveFont(size), this.color, this.position);
        }

        public Builder append(Object text, float size, Color color) {
            return append(text, Objects.requireNonNull(this.font).deriveFont(size), color, this.position);
        }

        public Builder append(Object text) {
            return append(text, Objects.requireNonNull(this.font), this.color, this.position);
        }

        public Builder append(Object text, Font font) {
            return append(text, font, this.color, this.position);
        }

        public Builder append(String text, Color color) {
            return append(text, this.font, color, this.position);
        }

        public Builder append(Object text, Font font, Color color) {
            return append(text, font, color, this.position);
        }

        public Builder append(Object text, Font font, Position position) {
            return append(text, font, this.color, position);
        }

        /**
         * Any object is accepted and shown through String.valueOf, and the run always goes on the
         * last line.
         */
        public Builder append(Object text, Font font, Color color, Position position) {
            Objects.requireNonNull(text);
            if (list.isEmpty()) {
                newLine();
            }
            list.get(list.size() - 1).add(new Text(String.valueOf(text), font, color, position));
            return this;
        }

        public Builder newLine() {
            list.add(new ArrayList<>());
            return this;
        }

        public File buildFile(File dir, String pathname) throws IOException {
            return buildFile(new File(dir, pathname));
        }

        public File buildFile(String pathname) throws IOException {
            return buildFile(new File(pathname));
        }

        /**
         * Writes PNG and returns null, writing nothing, when there are no lines or ImageIO finds
         * no PNG writer.
         */
        public File buildFile(File file) throws IOException {
            BufferedImage image = build();
            if (image != null && ImageIO.write(image, "PNG", file)) {
                return file;
            } else {
                return null;
            }
        }

        public BufferedImage build() {
            return list.isEmpty() ? null : TextImage.text2Image(list, background, debug);
        }
    }
}
