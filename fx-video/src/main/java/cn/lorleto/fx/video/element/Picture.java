/*
 * Shows one still image for the whole play window, returning the same image object for every frame
 * inside it and null outside. Constructors accept a path, a file or an image, and default the
 * position to the origin and the size to the image's own size.
 */
package cn.lorleto.fx.video.element;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

public class Picture extends Element {

  protected BufferedImage image;

  public Picture(String file) throws IOException {
    this(new File(file), new Point(0.0, 0.0));
  }

  public Picture(String file, Point position) throws IOException {
    this(new File(file), position);
  }

  public Picture(String file, Point position, int width, int height)
      throws IOException {
    this(new File(file), position, width, height);
  }

  /**
   * The size comes from the file's own image, so no scaling happens.
   */
  public Picture(File file, Point position) throws IOException {
    this(ImageIO.read(file), position, ImageIO.read(file).getWidth(),
        ImageIO.read(file).getHeight());
  }

  public Picture(File file, Point position, int width, int height) throws IOException {
    this(ImageIO.read(file), position, width, height);
  }

  public Picture(BufferedImage image) throws IOException {
    this(image, new Point(0.0, 0.0));
  }

  public Picture(BufferedImage image, Point position) throws IOException {
    this(image, position, image.getWidth(), image.getHeight());
  }

  public Picture(BufferedImage image, Point position, int width,
      int height) throws IOException {
    super(position, width, height);

    // Example: a 400x200 image asked for 100x100 keeps its 2:1 shape and becomes 100x50, so the
    // stored image can be smaller than the element size.
    if (width != image.getWidth() || height != image.getHeight()) {
      this.image = Thumbnails.of(image)
          .size(width, height)
          .keepAspectRatio(true)
          .asBufferedImage();
    } else {
      this.image = image;
    }

  }

  @Override
  public BufferedImage getImage(int frameIdx) {
    if (inPlayTime(frameIdx)) {
      return image;
    }
    return null;
  }

}
