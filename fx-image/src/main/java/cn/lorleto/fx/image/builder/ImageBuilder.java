/*
 * Composes a raster image from a stack of layers: the first layer is the base, scaled to fit the
 * builder's width and height, and each later layer is drawn over it as a fully opaque
 * Thumbnailator watermark at the point its Position computes. addLayer hands every layer a
 * back-reference to the builder, which positions need to resolve offsets against the canvas size.
 * build keeps the Thumbnailator builder in a field that addLayer and clear reset, and save either
 * reuses it or builds first, optionally lowering output quality until the file fits a size limit.
 */
package cn.lorleto.fx.image.builder;

import cn.lorleto.fx.common.lang.util.FileUtils;
import cn.lorleto.fx.image.utils.ImageTextUtils;
import cn.lorleto.fx.image.utils.ImageUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.commons.lang3.Validate;
import org.springframework.util.Assert;

@SuppressWarnings("unused")
public class ImageBuilder {
    protected final int width;
    protected final int height;
    /**
     * Draw order: index 0 is the base image, and later entries are painted over earlier ones.
     */
    protected final List<Layer> layers = new ArrayList<>();
    /**
     * False once any layer is added; the size-based constructor sets it back so a canvas holding
     * only its blank base still reports empty, and clear leaves it unchanged.
     */
    protected boolean empty = true;
    /**
     * Thumbnailator builder from the last build; null means save must build before it writes
     * anything.
     */
    Thumbnails.Builder<BufferedImage> builder = null;

    /**
     * Base for anything that can be painted: a subclass supplies the pixels through getImage,
     * while the shared Position says where they go and, once attached, which canvas they go on.
     */
    public static abstract class Layer {
        protected final Position position;
        protected ImageBuilder builder = null;

        protected Layer(Position position) {
            this.position = position;
        }

        /**
         * Called by addLayer for each layer; the position needs the builder reference to measure
         * offsets from the right or bottom edge.
         */
        public void attach(ImageBuilder imageBuilder) {
            this.builder = imageBuilder;
            this.position.attach(imageBuilder);
        }

        public abstract BufferedImage getImage() throws IOException;

        public Position getPosition() throws IOException {
            return position;
        }

        public int getWidth() {
            return position.width;
        }

        public int getHeight() {
            return position.height;
        }
    }

    /**
     * Paints a bitmap, scaled when a size is given; the short constructors default to TOP_LEFT,
     * and the String and Path forms first load the bitmap through ImageUtils.getImage or
     * ImageIO.read.
     */
    public static class ImageLayer extends Layer {
        BufferedImage image = null;

        public ImageLayer(BufferedImage image) {
            this(Position.Type.TOP_LEFT, 0, 0, 0, 0, image);
        }

        public ImageLayer(double x, double y, BufferedImage image) {
            this(Position.Type.TOP_LEFT, x, y, image);
        }

        public ImageLayer(double x, double y, int width, int height, BufferedImage image) {
            this(Position.Type.TOP_LEFT, x, y, width, height, image);
        }

        public ImageLayer(Position.Type position, double x, double y, BufferedImage image) {
            this(position, x, y, image.getWidth(), image.getHeight(), image);
        }

        public ImageLayer(Position.Type type, double x, double y, int width, int height, BufferedImage image) {
            super(new Position(type, x, y, width, height));
            this.image = image;
            // derive missing dimensions from the image, keeping its aspect ratio
            if (height <= 0 && width <= 0) {
                position.height = image.getHeight();
                position.width = image.getWidth();
            } else if (height <= 0) {
                // Example: a 400x200 image with width 100 gives height 200 * 100 / 400 = 50;
                // multiplying before dividing keeps the integer ratio from truncating to zero.
                position.height = image.getHeight() * width / image.getWidth();
            } else if (width <= 0) {
                position.width = image.getWidth() * height / image.getHeight();
            }
        }

        public ImageLayer(String uri) throws IOException {
            this(ImageUtils.getImage(uri));
        }

        public ImageLayer(int x, int y, String image) throws IOException {
            this(Position.Type.TOP_LEFT, x, y, image);
        }

        public ImageLayer(int x, int y, int width, int height, String image) throws IOException {
            this(Position.Type.TOP_LEFT, x, y, width, height, image);
        }

        public ImageLayer(Position.Type position, int x, int y, String uri) throws IOException {
            this(position, x, y, ImageUtils.getImage(uri));
        }

        public ImageLayer(Position.Type position, int x, int y, int width, int height, String uri) throws IOException {
            this(position, x, y, width, height, ImageUtils.getImage(uri));
        }

        public ImageLayer(Position.Type position, int x, int y, int width, int height, Path path) throws IOException {
            this(position, x, y, width, height, ImageIO.read(path.toFile()));
        }

        @Override
        public BufferedImage getImage() throws IOException {
            // Returns the source untouched when it already has the layer size; otherwise it
            // stretches it to exactly width x height, ignoring aspect ratio, and repeats that work
            // on every call because the result is not cached.
            if (image.getWidth() == position.width && image.getHeight() == position.height) {
                return image;
            } else {
                return Thumbnails.of(image).size(position.width, position.height).keepAspectRatio(false).asBufferedImage();
            }
        }
    }

    /**
     * Renders its blocks as one line of text, each block with its own font and color, and takes
     * its size from the rendered text.
     */
    public static class TextLayer extends Layer {
        private final List<ImageTextUtils.TextStyle> blocks = new ArrayList<>();
        private BufferedImage image = null;

        public TextLayer(int x, int y, ImageTextUtils.TextStyle... blocks) {
            this(new Position(x, y), blocks);
        }

        public TextLayer(Position.Type position, int x, int y, ImageTextUtils.TextStyle... blocks) {
            this(new Position(position, x, y, 0, 0), blocks);
        }

        public TextLayer(Position position, ImageTextUtils.TextStyle... blocks) {
            super(position);
            addBlocks(blocks);
        }

        public TextLayer addBlocks(ImageTextUtils.TextStyle... blocks) {
            // At least one non-null block is required, so a constructor given none throws;
            // Validate raises NullPointerException for a null array and IllegalArgumentException
            // for an empty one or a null element.
            Validate.notEmpty(blocks);
            Validate.noNullElements(blocks);
            this.blocks.addAll(Arrays.asList(blocks));
            // Drops the cached rendering so the next getImage includes the new blocks.
            this.image = null;
            return this;
        }

        @Override
        public BufferedImage getImage() throws IOException {
            // Renders once and caches: all blocks go into one TextImage line aligned to BOTTOM,
            // and the position's width and height are overwritten with the rendered size,
            // replacing any size the constructor set.
            if (image == null) {
                TextImage.Builder builder = new TextImage.Builder();
                for (ImageTextUtils.TextStyle block : blocks) {
                    builder.append(block.getText(), block.getFont(), block.getColor(), TextImage.Position.BOTTOM);
                }
                image = builder.build();
                position.width = image.getWidth();
                position.height = image.getHeight();
            }
            return image;
        }

        @Override
        public Position getPosition() throws IOException {
            // rendering the text determines the position's size
            getImage();
            return super.getPosition();
        }
    }

    /**
     * A solid rectangle of one color, drawn at construction; width and height must be positive or
     * BufferedImage throws IllegalArgumentException.
     */
    public static class LineLayer extends Layer {
        BufferedImage image;

        public LineLayer(Position.Type position, int x, int y, int width, int height, Color color) throws IOException {
            this(position, x, y, width, height, 0, color);
        }

        public LineLayer(Position.Type type, int x, int y, int width, int height, int angle, Color color) throws IOException {
            super(new Position(type, x, y, 0, 0));
            position.width = width;
            position.height = height;
            image = new BufferedImage(position.width, position.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, position.width, position.height);
            g.dispose();
            // Only positive angles rotate, through Thumbnailator in degrees; the position keeps
            // the unrotated width and height.
            if (angle > 0) {
                image = Thumbnails.of(image).scale(1).rotate(angle).asBufferedImage();
            }
        }

        @Override
        public BufferedImage getImage() throws IOException {
            return image;
        }
    }

    /**
     * Anchor of a layer: x and y give the anchor point, type says which point of the layer sits on
     * it, and builder, set by attach, supplies the canvas size.
     */
    public static class Position {
        double x;
        double y;
        int width;
        int height;
        ImageBuilder builder;
        Type type;

        public enum Type {
            TOP_LEFT,
            TOP_CENTER,
            TOP_RIGHT,
            CENTER_LEFT,
            CENTER,
            CENTER_RIGHT,
            BOTTOM_LEFT,
            BOTTOM_CENTER,
            BOTTOM_RIGHT,
        }

        public void attach(ImageBuilder builder) {
            this.builder = builder;
        }

        public Position(double x, double y) {
            this(Type.TOP_LEFT, x, y, 0, 0);
        }

        public Position(double x, double y, int width, int height) {
            this(Type.TOP_LEFT, x, y, width, height);
        }

        public Position(Type type, double x, double y, int width, int height) {
            this.type = type;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /**
         * The returned position is evaluated when the watermark is drawn, so it reads x, y, type
         * and builder at that moment. The lambda's width and height parameters shadow the fields:
         * they are the size of the image being placed, as Thumbnailator passes it, while the
         * enclosing size and insets are ignored in favour of the attached builder's size.
         */
        public net.coobird.thumbnailator.geometry.Position toThumbnailPosition() {
            return (enclosingWidth, enclosingHeight, width, height, insetLeft, insetRight, insetTop, insetBottom) -> {
                double realx = x;
                double realy = y;
                if (!Type.TOP_LEFT.equals(type)) {
                    // Anchored types need a positive image size; TOP_LEFT skips this check and
                    // uses x and y as given, truncated to int.
                    if (width <= 0 || height <= 0) {
                        throw new IllegalArgumentException();
                    }
                    // The name splits into the vertical part then the horizontal one, so
                    // BOTTOM_RIGHT gives [BOTTOM, RIGHT]; plain CENTER has no underscore and is
                    // replaced with both parts.
                    String[] flags = type.name().split("_");
                    if (type.equals(Type.CENTER)) {
                        flags = new String[]{"CENTER", "CENTER"};
                    }
                    // non-positive offsets are measured from the right/bottom edge
                    if (!"LEFT".equals(flags[1])) {
                        if ("CENTER".equals(flags[1])) {
                            // Example on an 800-wide canvas with a 100-wide image: x = 400 gives
                            // 400 - 50 = 350, centering the image on x, and x = -200 gives (800 -
                            // 200) - 50 = 550.
                            realx = (x > 0 ? x : builder.getWidth() + x) - width / 2;
                        } else if ("RIGHT".equals(flags[1])) {
                            // Example: x = -10 with a 100-wide image on an 800-wide canvas gives
                            // (800 - 10) - 100 = 690, leaving a 10-pixel right margin; a
                            // non-positive offset here needs the layer attached, since the canvas
                            // width comes from builder.
                            realx = (x > 0 ? x : builder.getWidth() + x) - width;
                        }
                    }
                    if (!"TOP".equals(flags[0])) {
                        if ("CENTER".equals(flags[0])) {
                            realy = (y > 0 ? y : builder.getHeight() + y) - height / 2;
                        } else if ("BOTTOM".equals(flags[0])) {
                            // Same rule vertically: y = -10 with a 50-high image on a 600-high
                            // canvas gives (600 - 10) - 50 = 540.
                            realy = (y > 0 ? y : builder.getHeight() + y) - height;
                        }
                    }
                }
                return new Point((int) realx, (int) realy);
            };
        }
    }

    /**
     * Starts from a fully transparent base layer of the given size; empty is set back to true
     * because addLayer cleared it.
     */
    public ImageBuilder(int width, int height) {
        this.width = width;
        this.height = height;
        addLayer(new ImageLayer(Position.Type.TOP_LEFT, 0, 0, width, height, new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)));
        this.empty = true;
    }

    /**
     * The image itself becomes the base layer and fixes the canvas size, so this builder does not
     * report empty.
     */
    public ImageBuilder(BufferedImage image) {
        this.width = image.getWidth();
        this.height = image.getHeight();
        addLayer(new ImageLayer(Position.Type.TOP_LEFT, 0, 0, width, height, image));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isEmpty() {
        return this.empty;
    }

    /**
     * Each layer is attached before it is stored so its position can reach the canvas size, and
     * the cached builder is dropped. A null array fails Spring's Assert with
     * IllegalArgumentException, and a null element fails in attach with NullPointerException.
     */
    public ImageBuilder addLayer(Layer... layers) {
        Assert.notNull(layers, "layers is empty");
        for (Layer layer : layers) {
            layer.attach(this);
            this.layers.add(layer);
        }
        this.builder = null;
        this.empty = false;
        return this;
    }

    /**
     * Removes the base layer too, so build throws IllegalArgumentException until layers are added
     * again.
     */
    public ImageBuilder clear() {
        this.layers.clear();
        this.builder = null;
        return this;
    }

    /**
     * The base is fitted within width x height keeping its aspect ratio, then each later layer is
     * watermarked in list order at full opacity. The builder is kept in the field so save can
     * write the same composition without assembling it again.
     */
    public BufferedImage build() throws IOException {
        Validate.notEmpty(layers);
        this.builder = Thumbnails.of(layers.get(0).getImage()).size(width, height).keepAspectRatio(true);
        for (Layer layer : layers.subList(1, layers.size())) {
            this.builder.watermark(layer.getPosition().toThumbnailPosition(), layer.getImage(), 1.0f);
        }
        return this.builder.asBufferedImage();
    }

    public void save(String dest) throws IOException {
        save(dest, 0);
    }

    public void save(String dest, int size) throws IOException {
        save(dest, size, 0);
    }

    /**
     * size is a limit in kilobytes, 0 meaning none, and cycTimes counts recursion steps starting
     * at 0. Parent directories are created and any existing file is deleted before writing.
     */
    protected void save(String dest, int size, int cycTimes) throws IOException {
        if (builder == null) {
            build();
        }
        Path path = Paths.get(dest);
        FileUtils.forceMkdirParent(path.toFile());
        Files.deleteIfExists(path);
        if (size == 0) {
            this.builder.toFile(dest);
        } else if (size > 0) {
            // lower the quality step by step until the file fits into size KB
            if (cycTimes == 0) {
                this.builder.toFile(dest);
                // Integer division rounds down, so with size 100 a file of 103,000 bytes counts as
                // 100 KB and is accepted.
                if (FileUtils.sizeOf(path.toFile()) / 1024 > size) {
                    save(dest, size, cycTimes + 1);
                }
            } else if (cycTimes < 10) {
                // Quality goes 0.9 at step 1 down to 0.1 at step 9; after that the last file is
                // kept whatever its size. The lowered quality stays on the cached builder for
                // later saves until it is rebuilt. Thumbnailator takes one quality per builder, so
                // each step starts from a fresh one.
                build();
                this.builder.outputQuality((10 - cycTimes) * 0.1f);
                this.builder.toFile(dest);
                if (cycTimes < 9 && FileUtils.sizeOf(path.toFile()) / 1024 > size) {
                    save(dest, size, cycTimes + 1);
                }
            }
        }
    }

    /**
     * The loaded or given image becomes the base layer, so the canvas takes its size.
     */
    public static class BackgroundImageBuilder extends ImageBuilder {
        public BackgroundImageBuilder(String uri) throws IOException {
            super(ImageUtils.getImage(uri));
        }

        public BackgroundImageBuilder(BufferedImage background) throws IOException {
            super(background);
        }
    }

    /**
     * Keeps the constructor's image as the foreground and a white canvas-sized layer as the
     * background, and rebuilds the layer list on every build as background, below layers,
     * foreground, above layers, so below layers show only where the foreground is transparent.
     */
    public static class ForegroundImageBuilder extends ImageBuilder {
        private final Layer foreground;
        private final Layer background;
        private final List<Layer> belowLayers = new ArrayList<>();
        private final List<Layer> aboveLayers = new ArrayList<>();

        public ForegroundImageBuilder(File file) throws IOException {
            super(ImageIO.read(file));
            this.foreground = layers.get(0);
            BufferedImage backgroundImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphic = backgroundImage.createGraphics();
            graphic.setColor(Color.white);
            graphic.fillRect(0, 0, width, height);
            graphic.dispose();
            // The white layer is held in a field rather than added, since addLayer throws once the
            // foreground is already in the list.
            this.background = new ImageLayer(Position.Type.TOP_LEFT, 0, 0, width, height, backgroundImage);
        }

        public ForegroundImageBuilder(BufferedImage bufferedImage) throws IOException {
            super(bufferedImage);
            this.foreground = layers.get(0);
            BufferedImage backgroundImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphic = backgroundImage.createGraphics();
            graphic.setColor(Color.white);
            graphic.fillRect(0, 0, width, height);
            graphic.dispose();
            this.background = new ImageLayer(Position.Type.TOP_LEFT, 0, 0, width, height, backgroundImage);
        }

        /**
         * Layers are only stored here; they are attached and drawn at the next build, and
         * resetting builder makes save build again.
         */
        public ForegroundImageBuilder addBelowsLayer(Layer... layers) {
            Validate.notNull(layers);
            this.builder = null;
            this.belowLayers.addAll(Arrays.asList(layers));
            return this;
        }

        public ForegroundImageBuilder addAbovesLayer(Layer... layers) {
            Validate.notNull(layers);
            this.builder = null;
            this.aboveLayers.addAll(Arrays.asList(layers));
            return this;
        }

        @Override
        public BufferedImage build() throws IOException {
            // Calls super.addLayer directly, bypassing the override below that throws on a
            // non-empty list; clearing first keeps repeated builds from duplicating layers.
            clear();
            super.addLayer(this.background);
            super.addLayer(this.belowLayers.toArray(new Layer[0]));
            super.addLayer(this.foreground);
            super.addLayer(this.aboveLayers.toArray(new Layer[0]));
            return super.build();
        }

        @Override
        public ImageBuilder addLayer(Layer... layers) {
            // Lets through only the superclass constructor's first call, made while the list is
            // still empty; after that, layers must go through addBelowsLayer or addAbovesLayer.
            if (!this.layers.isEmpty()) {
                throw new UnsupportedOperationException();
            }
            return super.addLayer(layers);
        }
    }

    public static void main(String[] args) throws IOException {
    }
}
