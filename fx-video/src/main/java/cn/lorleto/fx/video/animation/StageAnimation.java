/*
 * Base for animations that wrap another element and draw it on a canvas the size of the whole
 * stage. It starts with zero position and size. Attaching it attaches the wrapped element to the
 * same layer and window, then copies the stage's width and height.
 */
package cn.lorleto.fx.video.animation;

import cn.lorleto.fx.video.element.Element;
import cn.lorleto.fx.video.element.Point;
import cn.lorleto.fx.video.recorder.Stage;

public abstract class StageAnimation extends Element {

  protected Element element;

  public StageAnimation(Element element) {
    super(new Point(0.0, 0.0), 0, 0);
    this.element = element;
  }

  @Override
  public void attach(Stage.Layer layer, int playTime, int time) {
    element.attach(layer, playTime, time);
    this.height = layer.getStage().height;
    this.width = layer.getStage().width;

    super.attach(layer, playTime, time);
  }
}
