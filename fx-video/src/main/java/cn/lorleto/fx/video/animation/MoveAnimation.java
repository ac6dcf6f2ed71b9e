/*
 * Moves a wrapped element across the stage through a chain of timed steps. Each call to to appends
 * a step that starts where the previous one ended, or for the first step at the element's own
 * position shifted by the anchor. Steps get their frame windows either at once, if the animation
 * is already on a layer, or when the animation itself is attached. For each frame, getImage finds
 * the active step, works out where the anchor point should be and draws the element's image on a
 * stage-sized canvas so the anchor lands there.
 */
package cn.lorleto.fx.video.animation;

import cn.lorleto.fx.image.builder.ImageBuilder;
import cn.lorleto.fx.video.element.Element;
import cn.lorleto.fx.video.element.Point;
import cn.lorleto.fx.video.recorder.Stage;
import cn.lorleto.fx.video.utils.MathUtils;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MoveAnimation extends StageAnimation {

  /**
   * Steps in time order; the conflict check in to keeps their windows from overlapping.
   */
  protected List<MoveAction> moveActions = new ArrayList<>();
  /**
   * Index of the most recently active step, or -1 until one has played. The search in getImage
   * starts here and only moves forward, so frames are expected in rising order.
   */
  protected int moveActonIdx = -1;

  class MoveAction extends Action {

    Point from;

    Point to;

    /**
     * Anchor offset inside the element that is placed on from and to; the drawn top-left corner is
     * the point minus this offset.
     */
    Point base;

    public MoveAction(int playTime, int time) {
      super(playTime, time);
    }
  }

  public MoveAnimation(Element element) {
    super(element);
  }

  public MoveAnimation to(Point to, int playTime, int time) {
    return to(to, playTime, time, 0);
  }

  public MoveAnimation to(Point to, Point base, int playTime, int time) {
    return to(to, base, playTime, time, 0);
  }

  /**
   * Uses the element's centre, half its width and half its height, as the anchor.
   */
  public MoveAnimation to(Point to, int playTime, int time, float accelerationCoefficient) {
    return to(to, new Point(element.getWidth() / 2, element.getHeight() / 2), playTime, time,
        accelerationCoefficient);
  }

  public MoveAnimation to(Point to, Point base, int playTime, int time,
      float accelerationCoefficient) {
    // The coefficient must lie in [-1, 1], the start must not be negative, and the duration must
    // be positive and below Integer.MAX_VALUE, which TimeAxis would treat as open-ended.
    if (-1 > accelerationCoefficient || accelerationCoefficient > 1 || to == null || time <= 0
        || playTime < 0 || time >= Integer.MAX_VALUE) {
      throw new IllegalArgumentException();
    }

    Point from = null;
    MoveAction lastAction = null;
    // The first step starts from the anchor's current spot on the stage; later steps continue from
    // the previous step's target.
    if (moveActions.isEmpty()) {
      Point tlFrom = element.getPosition();
      from = new Point(tlFrom.getX() + base.getX(), tlFrom.getY() + base.getY());
    } else {
      lastAction = moveActions.get(moveActions.size() - 1);
      from = lastAction.to;
    }

    MoveAction action = new MoveAction(playTime, time);
    action.from = from;
    action.to = to;
    action.base = base;
    action.accelerationCoefficient = accelerationCoefficient;

    // 为了简单起见，不允许时间冲突
    if (lastAction != null && lastAction.getPlayTime() + lastAction.getTime() > playTime) {
      // Example: a step starting at 1000 ms that lasts 500 ms ends at 1500, so the next step may
      // start at 1500 but not at 1400.
      throw new IllegalArgumentException("play time conflict!");
    }
    // Without a layer the step has no frame window yet; attach below gives it one later.
    if (layer != null) {
      action.attach(layer);
    }
    moveActions.add(action);
    return this;
  }

  @Override
  public void attach(Stage.Layer layer, int playTime, int time) {
    super.attach(layer, playTime, time);

    // Each step is attached with its own start and duration, on the same frame timeline as the
    // frames passed to getImage.
    for (MoveAction action : moveActions) {
      action.attach(layer);
    }
  }

  @Override
  public BufferedImage getImage(int frameIdx) throws IOException {
    // Outside the animation's window, and when the wrapped element has no image for this frame,
    // nothing is drawn.
    if (!inPlayTime(frameIdx)) {
      return null;
    }

    BufferedImage image = element.getImage(frameIdx);
    if (image == null) {
      return image;
    }

    int i;
    boolean inPlayTime = false;
    // Looks for the step whose window holds this frame, starting from the cached index, so steps
    // before it are never checked again.
    for (i = moveActonIdx >= 0 ? moveActonIdx : 0; i < moveActions.size(); i++) {
      inPlayTime = moveActions.get(i).inPlayTime(frameIdx);
      if (inPlayTime) {
        moveActonIdx = i;
        break;
      }
    }

    if (moveActonIdx < 0) {
      // Until its first step starts, the element stays at its own position.
      ImageBuilder builder = new ImageBuilder(width, height);
      builder.addLayer(new ImageBuilder.ImageLayer(element.getPosition().getX(), element.getPosition().getY(), image));
      return builder.build();
    }

    MoveAction moveAction = moveActions.get(moveActonIdx);
    Point point = new Point();
    if (inPlayTime) {
      Point diff = moveAction.from.diff(moveAction.to);
      int frameLen = moveAction.getFrameLen();
      System.out.println("frameLen=" + frameLen);
      // Offset from the step's first frame; it runs from 0 to frameLen inclusive because
      // inPlayTime includes both ends.
      int locIndex = frameIdx - moveAction.getPlayFrameIdx();
      if (moveAction.isUniformSpeed()) {
        // Example: a diff x of 100 over a frameLen of 50 at locIndex 10 gives from.x + 100 / 50 *
        // 10 = from.x + 20.
        point.setX(moveAction.from.getX() + diff.getX() / frameLen * locIndex);
        point.setY(moveAction.from.getY() + diff.getY() / frameLen * locIndex);
      } else {
        // varying speed
        double[] xMovingTrail = MathUtils.makeTrail(diff.getX(), frameLen + 1,
            moveAction.accelerationCoefficient);
        // Both trails have frameLen + 1 entries so that every locIndex up to frameLen is in range;
        // each entry is added to from as that frame's offset.
        double[] yMovingTrail = MathUtils.makeTrail(diff.getY(), frameLen + 1,
            moveAction.accelerationCoefficient);

        point.setX(moveAction.from.getX() + xMovingTrail[locIndex]);
        point.setY(moveAction.from.getY() + yMovingTrail[locIndex]);
      }
    } else {
      // Between steps and after the last one, the element stays at the target of the most recently
      // active step.
      point = moveAction.to;
    }
    // Subtracting the anchor turns its position into the image's top-left corner on the canvas.
    Point tlPoint = new Point(point.getX() - moveAction.base.getX(),
        point.getY() - moveAction.base.getY());
    ImageBuilder builder = new ImageBuilder(width, height);
    builder.addLayer(
        new ImageBuilder.ImageLayer(tlPoint.getX(), tlPoint.getY(), image));
    return builder.build();
  }
}
