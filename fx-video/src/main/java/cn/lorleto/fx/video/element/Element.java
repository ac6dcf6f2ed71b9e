package cn.lorleto.fx.video.element;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Something drawn on a stage layer: its top-left position, its size and the image it shows at a
 * frame (null outside its play window).
 */
public abstract class Element extends TimeAxis {

  protected Point position;

  protected int width;

  protected int height;

  public Element(Point position, int width, int height) {
    this.position = position;
    this.width = width;
    this.height = height;
  }

  public abstract BufferedImage getImage(int frameIdx) throws IOException;

  public Point getPosition() {
    return position;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
