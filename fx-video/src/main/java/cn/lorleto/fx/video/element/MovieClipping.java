/*
 * Plays a video file as an element, decoding frames with FFmpeg through JavaCV. The grabber opens
 * on the first frame inside the play window, and each later call reads the next image frame in
 * sequence, whatever frameIdx is. Frames are scaled with Thumbnailator to fit the element's size.
 * Outside the window the grabber is stopped and released.
 */
package cn.lorleto.fx.video.element;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import net.coobird.thumbnailator.Thumbnails;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;

public class MovieClipping extends Element {

  private File video = null;
  private FFmpegFrameGrabber grabber = null;

  private Java2DFrameConverter converter = new Java2DFrameConverter();

  /**
   * Latest decoded frame, returned again when the stream yields no image, so the clip holds its
   * final frame after the file ends.
   */
  private BufferedImage last = null;

  /**
   * True in the constructors that do not take the flag.
   */
  private boolean skipLeader;

  public MovieClipping(String video, Point position, int width, int height) throws IOException {
    this(new File(video), position, width, height, true);
  }

  public MovieClipping(String video, Point position, int width, int height, boolean skipLeader) throws IOException {
    this(new File(video), position, width, height, skipLeader);
  }

  public MovieClipping(File video, Point position, int width, int height) throws IOException {
    this(video, position, width, height, true);
  }

  public MovieClipping(File video, Point position, int width, int height, boolean skipLeader) throws IOException {
    super(position, width, height);
    this.video = video;
    this.skipLeader = skipLeader;
  }

  @Override
  public BufferedImage getImage(int frameIdx) throws IOException {
    if (inPlayTime(frameIdx)) {
      if (grabber == null) {
        grabber = new FFmpegFrameGrabber(video);
        grabber.start();
      }

      Frame frame = grabber.grabImage();
      BufferedImage image = converter.getBufferedImage(frame);
      // 自动跳过视频前面的空帧, up to the end of the file
      while (skipLeader && last == null && image == null && frame != null) {
        // Runs only before any picture has been shown, and stops once a frame converts to an image
        // or grabImage returns null at the end of the stream.
        image = converter.getBufferedImage(frame = grabber.grabImage());
      }

      if (image != null) {
        // Keeps the aspect ratio, so a frame of another shape fits inside width by height and may
        // come out smaller on one side.
        if (image.getWidth() != width || image.getHeight() != height) {
          image = Thumbnails.of(image)
              .size(width, height)
              .keepAspectRatio(true)
              .asBufferedImage();
        }

        last = image;
      }
      return last;
    } else {
      // 关闭资源
      if (grabber != null) {
        grabber.stop();
        // A later frame inside the window then builds a new grabber, which reads the file again
        // from its start.
        grabber = null;
      }
      return null;
    }
  }

}
