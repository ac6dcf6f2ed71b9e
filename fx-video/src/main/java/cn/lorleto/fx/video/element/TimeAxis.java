/*
 * Turns a start time and a duration in milliseconds into an inclusive range of frame indices,
 * using the frame rate of the layer's stage. inPlayTime and getFrameLen depend on attach having
 * run first. The shorter overloads start at zero and run open-ended.
 */
package cn.lorleto.fx.video.element;

import cn.lorleto.fx.video.recorder.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 时间轴
 */
public class TimeAxis {

  private static final Logger log = LoggerFactory.getLogger(TimeAxis.class);

  protected Stage.Layer layer = null;

  /**
   * 开始时间（毫秒）
   */
  protected int playTime;

  protected int time; // milliseconds

  protected int playFrameIdx;

  protected int stopFrameIdx;

  public void attach(Stage.Layer layer, int playTime, int time) {
    this.layer = layer;

    this.playTime = playTime;
    this.time = time;

    double frameRate = layer.getStage().getFrameRate();
    // Indices are truncated: at 25 fps a start of 1500 ms gives 37, and a 2000 ms duration ends at
    // 3500 ms, frame 87, so getFrameLen is 50.
    this.playFrameIdx = (int) (playTime * frameRate / 1000);

    // Integer.MAX_VALUE marks an open-ended duration whose window never closes.
    if (time < Integer.MAX_VALUE) {
      this.stopFrameIdx = (int) ((playTime + time) * frameRate / 1000);
    } else {
      this.stopFrameIdx = Integer.MAX_VALUE;
    }

    log.info("attach, playTime: {}, time: {}, playFrameIdx: {}, stopFrameIdx: {}", playTime,
        time, this.playFrameIdx, this.stopFrameIdx);
  }

  public void attach(Stage.Layer layer, int playTime) {
    attach(layer, playTime, Integer.MAX_VALUE);
  }

  public void attach(Stage.Layer layer) {
    attach(layer, 0);
  }

  public boolean inPlayTime(int frameIdx) {
    // Both ends are inclusive, so a window covers getFrameLen + 1 frames.
    return playFrameIdx <= frameIdx && frameIdx <= stopFrameIdx;
  }

  public int getFrameLen() {
    return stopFrameIdx - playFrameIdx;
  }

  public int getPlayTime() {
    return playTime;
  }

  public int getTime() {
    return time;
  }

  public int getPlayFrameIdx() {
    return playFrameIdx;
  }

  public int getStopFrameIdx() {
    return stopFrameIdx;
  }

}
