/*
 * A timed step whose start and duration in milliseconds are fixed when it is built. Attaching it
 * to a layer turns those stored values into its frame window, and a zero acceleration coefficient
 * marks it as constant speed.
 */
package cn.lorleto.fx.video.animation;

import cn.lorleto.fx.video.element.TimeAxis;
import cn.lorleto.fx.video.recorder.Stage;

public class Action extends TimeAxis {

    /**
     * Zero unless set, which isUniformSpeed reads as constant speed; MoveAnimation stores values
     * only within -1 to 1.
     */
    float accelerationCoefficient;

    public Action(int playTime, int time) {
        this.playTime = playTime;
        this.time = time;
    }

    public boolean isUniformSpeed() {
        return accelerationCoefficient == 0.0f;
    }

    @Override
    public void attach(Stage.Layer layer, int playTime, int time) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void attach(Stage.Layer layer, int playTime) {
        throw new UnsupportedOperationException();
    }

    /**
     * Takes timing only from the constructor, which is why the overloads that pass timing in
     * refuse to run.
     */
    @Override
    public void attach(Stage.Layer layer) {
        super.attach(layer, playTime, time);
    }
}
