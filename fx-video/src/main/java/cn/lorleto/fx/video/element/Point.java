package cn.lorleto.fx.video.element;

/**
 * A point on the stage, in pixels.
 */
public class Point {

  private double x;

  private double y;

  public Point() {
  }

  public Point(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /**
   * The vector from this point to other: other minus this.
   */
  public Point diff(Point other) {
    return new Point(other.x - x, other.y - y);
  }

  public double getX() {
    return x;
  }

  public void setX(double x) {
    this.x = x;
  }

  public double getY() {
    return y;
  }

  public void setY(double y) {
    this.y = y;
  }
}
