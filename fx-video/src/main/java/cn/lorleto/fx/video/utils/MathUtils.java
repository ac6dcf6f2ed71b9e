package cn.lorleto.fx.video.utils;

/**
 * Trails for animations.
 */
public final class MathUtils {

  private MathUtils() {
  }

  /**
   * Positions from 0 to distance over the given number of points. With a coefficient a in [-1, 1]
   * the position at t in [0, 1] is distance * ((1 - a) * t + a * t * t): evenly spaced for 0,
   * speeding up for a positive coefficient, slowing down for a negative one.
   */
  public static double[] makeTrail(double distance, int points, float accelerationCoefficient) {
    double[] trail = new double[points];
    for (int i = 0; i < points; i++) {
      double t = points > 1 ? (double) i / (points - 1) : 1;
      trail[i] = distance * ((1 - accelerationCoefficient) * t + accelerationCoefficient * t * t);
    }
    return trail;
  }
}
