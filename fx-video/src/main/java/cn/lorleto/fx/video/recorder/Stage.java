/*
 * Builds a fixed-length video from stacked layers of elements and writes it as H.264 MP4 through
 * JavaCV's FFmpeg recorder, optionally copying an audio file's samples in first. Layers come from
 * createLayer, are registered with addLayer, and are filled with elements; each layer renders one
 * frame index by placing every element's image at its position. record steps through frame
 * indices, merges the non-null layer images in registration order, repeats the previous frame when
 * nothing is drawn, and keeps the first drawn image as the cover. A static helper re-encodes the
 * audio of any input into MP3.
 */
package cn.lorleto.fx.video.recorder;

import cn.lorleto.fx.common.lang.util.CollectionUtils;
import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.image.builder.ImageBuilder;
import cn.lorleto.fx.video.element.Element;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.FrameGrabber;
import org.bytedeco.javacv.FrameRecorder;
import org.bytedeco.javacv.Java2DFrameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Stage {

    private static final Logger log = LoggerFactory.getLogger(Stage.class);

    public final int width;
    public final int height;
    public final BufferedImage emptyFrame;

    /**
     * Stays null until record draws a non-empty frame, and record never resets it, so a second
     * record call keeps the cover from the first run.
     */
    private BufferedImage cover = null;

    private final double frameRate;
    private final int time;
    private final File audio;
    /**
     * Only layers passed to addLayer are rendered; a layer from createLayer that is never added is
     * ignored by record.
     */
    private List<Layer> layers = new ArrayList<>();

    /**
     * Delegates with 30 frames per second and no audio.
     */
    public Stage(int width, int height, int time) throws IOException {
        this(width, height, time, 30, null);
    }

    public Stage(int width, int height, int time, File audio) throws IOException {
        this(width, height, time, 30, audio);
    }


    public Stage(int width, int height, int time, double frameRate, File audio) throws IOException {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
        this.time = time;
        this.audio = audio;
        this.emptyFrame = new ImageBuilder(width, height).build();
        // A null audio file is allowed, but a given file that is missing or unreadable fails here
        // with IllegalArgumentException instead of later in record.
        if (this.audio != null && (!this.audio.exists() || !this.audio.canRead())) {
            throw new IllegalArgumentException("read audio file " + audio.getAbsolutePath() + " error!");
        }
    }

    /**
     * Re-attaches the layer to this stage before returning this for chaining; adding the same
     * layer twice makes record draw it twice per frame.
     */
    public Stage addLayer(Layer layer) {
        this.layers.add(layer);
        layer.attach(this);
        return this;
    }

    public class Layer {
        protected Stage stage;
        List<Element> elements = new ArrayList<>();

        private Layer(Stage stage) {
            this.stage = stage;
        }

        /**
         * Returns null both when the layer has no elements and when no element yields an image for
         * this frame, which lets record skip the layer; the canvas uses the enclosing Stage's
         * width and height.
         */
        public BufferedImage getImage(int frameIdx) throws IOException {
            if (elements.isEmpty()) {
                return null;
            }
            BufferedImage image = null;
            ImageBuilder builder = new ImageBuilder(width, height);
            for (Element element : elements) {
                image = element.getImage(frameIdx);
                if (image != null) {
                    // Elements are added to the builder in insertion order, each at its own
                    // position coordinates.
                    builder.addLayer(new ImageBuilder.ImageLayer(element.getPosition().getX(), element.getPosition().getY(), image));
                }
            }
            if (builder.isEmpty()) {
                return null;
            }
            return builder.build();
        }


        /**
         * The element is attached with its play time and duration before it is stored, and storage
         * order is the order getImage draws it.
         */
        public void add(int playTime, int time, Element element) {
            element.attach(this, playTime, time);
            this.elements.add(element);
        }

        public void add(int playTime, Element element) {
            element.attach(this, playTime);
            this.elements.add(element);
        }

        public void add(Element element) {
            element.attach(this);
            this.elements.add(element);
        }

        public Stage getStage() {
            return stage;
        }

        protected void attach(Stage stage) {
            this.stage = stage;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getFrameRate() {
        return frameRate;
    }

    public int getTime() {
        return time;
    }

    public Layer createLayer() {
        return new Layer(this);
    }

    public BufferedImage getCover() {
        return cover;
    }

    /**
     * The recorder is started before any samples or frames are written; on an audio read failure
     * it is released and the exception rethrown, so no video frames are recorded.
     */
    public void record(String output, String cover) throws IOException {
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(output, width, height);
        // H.264 编码
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
        recorder.setFormat("mp4");
        recorder.setAudioBitrate(192000);
        recorder.setAudioQuality(0);
        recorder.setFrameRate(frameRate);
        recorder.setSampleRate(44100);
        recorder.setAudioChannels(2);
        recorder.setVideoBitrate(3127323);
        recorder.start();
        // 添加声音
        if (audio != null) {
            try (FFmpegFrameGrabber grabber = FFmpegFrameGrabber.createDefault(audio)) {
                grabber.start();
                Frame frame;
                while ((frame = grabber.grabSamples()) != null) {
                    recorder.recordSamples(frame.sampleRate, frame.audioChannels, frame.samples);
                }
            } catch (FrameGrabber.Exception e) {
                recorder.release();
                throw e;
            }
        } else {
            log.info("audio is null, no voice");
        }

        Frame frame = null;
        // Until something is drawn, the empty frame stands in for the last one.
        Frame last = Java2DFrameUtils.toFrame(emptyFrame);
        BufferedImage image = null;
        List<BufferedImage> images = new ArrayList<>();
        ImageBuilder imageBuilder = null;

        // Treats time as milliseconds, for example 5000 ms at 30 fps gives 150 frames, while 1000
        // ms at 29.97 fps truncates 29.97 to 29 frames.
        int len = (int) (time * frameRate / 1000);
        log.info("frame size = {}, layers = {}", len, CollectionUtils.size(layers));

        for (int i = 0; i < len; i++) {
            images.clear();
            // 没有新画面时沿用上一帧
            frame = last;
            image = null;
            for (Layer layer : layers) {
                BufferedImage layerImage = layer.getImage(i);
                if (layerImage != null) {
                    images.add(layerImage);
                }
            }
            // One image is used as is; with several, the first layer's image becomes the base and
            // later ones are stacked at the origin; with none, image stays null and the previous
            // frame is reused.
            if (images.size() == 1) {
                image = images.get(0);
            } else if (images.size() > 1) {
                imageBuilder = new ImageBuilder(images.get(0));
                for (BufferedImage layerImage : images.subList(1, images.size())) {
                    imageBuilder.addLayer(new ImageBuilder.ImageLayer(0, 0, layerImage));
                }
                image = imageBuilder.build();
            }
            if (image != null) {
                // The cover is the first frame that had any content.
                if (this.cover == null) {
                    this.cover = image;
                }
                frame = Java2DFrameUtils.toFrame(image);
                last = frame;
            } else {
                log.info("use last");
            }
            // Frames are handed to the recorder with the ARGB pixel format, matching images
            // produced by Java2DFrameUtils.
            recorder.record(frame, avutil.AV_PIX_FMT_ARGB);
        }

        // The video is finished before the cover is written, so a failed cover save leaves the MP4
        // complete.
        recorder.stop();

        // The cover image is saved only when a path is given and at least one frame was drawn.
        if (StringUtils.isNotBlank(cover) && this.cover != null) {
            new ImageBuilder(width, height).addLayer(new ImageBuilder.ImageLayer(this.cover)).save(cover, 400);
        }
    }

    public static void recordAudio(String inputFile, String outputMp3File) throws FrameRecorder.Exception {
        // Defaults to 192000 b/s, 44100 Hz and two channels.
        recordAudio(inputFile, outputMp3File, 192000, 44100, 2);
    }

    public static void recordAudio(String inputFile, String outputMp3File, int audioBitrate, int rate, int audioChannel) throws FrameRecorder.Exception {
        FFmpegFrameRecorder recorder = null;
        // Errors are rethrown as FrameRecorder.Exception. The finally block still stops and closes
        // any recorder that was created.
        try (FFmpegFrameGrabber grabber = FFmpegFrameGrabber.createDefault(inputFile)) {
            grabber.start();
            // 2 为音频声道数
            recorder = new FFmpegFrameRecorder(outputMp3File, 2);
            recorder.setAudioOption("crf", "0");

            recorder.setAudioQuality(0);

            // 音频的比特率，单位是b/s
            recorder.setAudioBitrate(audioBitrate);
            recorder.setSampleRate(rate);
            recorder.setAudioChannels(audioChannel);

            // MP3 编码
            recorder.setAudioCodec(avcodec.AV_CODEC_ID_MP3);

            recorder.start();

            Frame frame;
            while ((frame = grabber.grabSamples()) != null) {
                // Each grabbed sample frame is recorded unchanged until grabSamples returns null
                // at the end of the stream.
                recorder.record(frame);
            }
        } catch (Exception e) {
            // Any failure from grabbing or encoding, checked or not, is wrapped with its message
            // and cause.
            throw new FrameRecorder.Exception(e.getMessage(), e);
        } finally {
            if (null != recorder) {
                recorder.stop();
                recorder.close();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        recordAudio("D:\\downloads\\1418055702378713089.mp4", "D:\\downloads\\test3.mp3");
    }
}
