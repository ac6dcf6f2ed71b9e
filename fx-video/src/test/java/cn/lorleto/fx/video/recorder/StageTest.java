/*
 * Builds short videos with Stage from stacked layers (a full-frame picture, a clip recorded with
 * FFmpeg and a moving picture) and records them into a temporary directory. It then decodes the
 * output with FFmpegFrameGrabber to check the size, frame count, audio channels and pixel colours.
 * Helpers make solid-colour images and a one-second sine WAV, and find the moving white square in
 * a decoded frame. Further tests cover an animation before its first step, frames with nothing
 * drawn, and MP3 export.
 */
package cn.lorleto.fx.video.recorder;

import cn.lorleto.fx.video.animation.MoveAnimation;
import cn.lorleto.fx.video.element.MovieClipping;
import cn.lorleto.fx.video.element.Picture;
import cn.lorleto.fx.video.element.Point;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.ShortBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;
import org.bytedeco.javacv.Java2DFrameConverter;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

class StageTest {

    /**
     * JUnit gives each test its own directory and deletes it afterwards.
     */
    @TempDir
    File dir;

    static BufferedImage image(int width, int height, Color color) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return image;
    }

    /** One second of a 440 Hz tone, 44.1 kHz 16-bit stereo. */
    File wav() throws Exception {
        // 44100 sample frames × 4 bytes (2 channels × 2 bytes) make one second.
        byte[] pcm = new byte[44100 * 4];
        for (int i = 0; i < pcm.length; i += 2) {
            // i / 4 is the frame index shared by both channels, so left and right carry the same
            // sample, at amplitude 8000 of 32767.
            short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * (i / 4) / 44100));
            // Low byte first, to match bigEndian = false in the AudioFormat below.
            pcm[i] = (byte) sample;
            pcm[i + 1] = (byte) (sample >> 8);
        }
        File file = new File(dir, "tone.wav");
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(44100, 16, 2, true, false),
                44100), AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** Top-left corner of the white pixels. */
    static int[] white(BufferedImage frame) {
        // Scans rows top-down and left to right, so the first hit is the square's top-left corner.
        // The second check, two pixels right and down, keeps a lone bright pixel from counting as
        // the corner.
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                Color c = new Color(frame.getRGB(x, y));
                if (c.getRed() > 200 && c.getGreen() > 200 && c.getBlue() > 200
                        && new Color(frame.getRGB(x + 2, y + 2)).getBlue() > 200) {
                    return new int[]{x, y};
                }
            }
        }
        // Null when nothing white is found, which fails the containsExactly assertions.
        return null;
    }

    @Test
    void recordsLayersWithAudioAndCover() throws Exception {
        File clip = new File(dir, "clip.mp4");
        // 20 frames at 10 fps give a 2-second green 64x48 clip.
        try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(clip, 64, 48)) {
            recorder.setFormat("mp4");
            recorder.setFrameRate(10);
            recorder.start();
            for (int i = 0; i < 20; i++) {
                recorder.record(new Java2DFrameConverter().convert(image(64, 48, Color.GREEN)));
            }
        }
        // The output is checked below to be 128x96 with 20 frames, matching 2000 ms at 10 frames
        // per second.
        Stage stage = new Stage(128, 96, 2000, 10, wav());
        Stage.Layer background = stage.createLayer(), movie = stage.createLayer(), moving = stage.createLayer();
        // The assertions rely on the clip and the square showing over the grey background layer.
        stage.addLayer(background).addLayer(movie).addLayer(moving);
        background.add(new Picture(image(128, 96, Color.DARK_GRAY)));
        // The clip covers x 64..127 and y 0..47 of the stage.
        movie.add(new MovieClipping(clip, new Point(64, 0), 64, 48));
        // a 20x20 square from (0, 60) right to (60, 60) in frames 0..9, then up to (60, 10) in 10..19
        moving.add(new MoveAnimation(new Picture(image(20, 20, Color.WHITE), new Point(0, 60)))
                .to(new Point(70, 70), 0, 900)
                .to(new Point(70, 20), 1000, 900, 1f));
        File video = new File(dir, "out.mp4");
        File cover = new File(dir, "cover.jpg");
        stage.record(video.getPath(), cover.getPath());

        List<BufferedImage> frames = new ArrayList<>();
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(video)) {
            grabber.start();
            assertThat(grabber.getImageWidth()).isEqualTo(128);
            assertThat(grabber.getImageHeight()).isEqualTo(96);
            assertThat(grabber.getAudioChannels()).isEqualTo(2);
            Frame frame;
            while ((frame = grabber.grabImage()) != null) {
                frames.add(new Java2DFrameConverter().convert(frame));
            }
        }
        assertThat(frames).hasSize(20);
        // (100, 40) lies inside the clip area, and a strong green there shows the clip's first
        // frame drawn over the grey.
        Color clip0 = new Color(frames.get(0).getRGB(100, 40));
        assertThat(clip0.getGreen() - clip0.getRed() - clip0.getBlue()).isGreaterThan(200);
        // (30, 20) is clear of the clip and of the square (x 60..79 at frame 19), so it shows the
        // dark grey background (64, 64, 64), within a margin for encoding.
        assertThat(new Color(frames.get(19).getRGB(30, 20)).getRed()).isBetween(60, 68);
        // The square starts at its given top-left corner (0, 60). The move targets (70, 70) and
        // (70, 20) lie 10 px right of and below the expected corners (60, 60) and (60, 10), half
        // the 20 px square.
        assertThat(white(frames.get(0))).containsExactly(0, 60);
        // Frame 5 is 500 ms into the 900 ms move: 60 × 5/9 ≈ 33.3, giving x 33.
        assertThat(white(frames.get(5))).containsExactly(33, 60);
        // At 1000 ms the first move has finished and the second has not yet moved.
        assertThat(white(frames.get(10))).containsExactly(60, 60);
        // speeding up: 4/9 of the time gives (4/9)^2 of the way
        assertThat(white(frames.get(14))).containsExactly(60, 50);
        assertThat(white(frames.get(19))).containsExactly(60, 10);
        // The cover has the video's width and shows the square at its start, as in frame 0.
        assertThat(ImageIO.read(cover).getWidth()).isEqualTo(128);
        assertThat(white(ImageIO.read(cover))).containsExactly(0, 60);
    }

    @Test
    void movingElementStaysAtItsPositionUntilItsFirstStep() throws Exception {
        // No audio file is given; this test only composes layer images and never records.
        Stage stage = new Stage(128, 96, 2000, 10, null);
        Stage.Layer moving = stage.createLayer();
        stage.addLayer(moving);
        moving.add(new MoveAnimation(new Picture(image(20, 20, Color.WHITE), new Point(0, 60)))
                .to(new Point(70, 70), 500, 900));
        // Frame 2 (200 ms) is before the 500 ms start and frame 5 is exactly at it, where the
        // trail is still at 0.
        assertThat(white(moving.getImage(2))).containsExactly(0, 60);
        assertThat(white(moving.getImage(5))).containsExactly(0, 60);
    }

    @Test
    void framesWithNothingDrawnAreBlank() throws Exception {
        // 1000 ms at 10 fps give the 10 frames expected below.
        Stage stage = new Stage(64, 48, 1000, 10, null);
        Stage.Layer movie = stage.createLayer(), late = stage.createLayer();
        stage.addLayer(movie).addLayer(late);
        // a file with no video frames at all, and a picture from 500 ms on
        movie.add(new MovieClipping(wav(), new Point(0, 0), 64, 48));
        // Shown from 500 ms, so frames 5..9 carry the white picture and frames 0..4 have nothing
        // drawn.
        late.add(500, new Picture(image(64, 48, Color.WHITE)));
        File video = new File(dir, "late.mp4");
        // If recording never returns, the test fails after 20 s instead of hanging.
        assertTimeoutPreemptively(Duration.ofSeconds(20), () -> stage.record(video.getPath(), null));

        List<Integer> reds = new ArrayList<>();
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(video)) {
            grabber.start();
            Frame frame;
            while ((frame = grabber.grabImage()) != null) {
                reds.add(new Color(new Java2DFrameConverter().convert(frame).getRGB(32, 24)).getRed());
            }
        }
        assertThat(reds).hasSize(10);
        // Frame 0 has nothing drawn and is expected near black; frame 9 shows the white picture.
        assertThat(reds.get(0)).isLessThan(20);
        assertThat(reds.get(9)).isGreaterThan(230);
    }

    @Test
    void recordAudioWritesMp3() throws Exception {
        File mp3 = new File(dir, "tone.mp3");
        Stage.recordAudio(wav().getPath(), mp3.getPath());
        long samples = 0;
        int peak = 0;
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(mp3)) {
            grabber.start();
            assertThat(grabber.getFormat()).isEqualTo("mp3");
            assertThat(grabber.getAudioChannels()).isEqualTo(2);
            Frame frame;
            while ((frame = grabber.grabSamples()) != null) {
                ShortBuffer buffer = (ShortBuffer) frame.samples[0];
                // The limit is divided by 2 for the two channels, so one second of sound is about
                // 44100.
                samples += buffer.limit() / 2;
                for (int i = 0; i < buffer.limit(); i++) {
                    peak = Math.max(peak, Math.abs(buffer.get(i)));
                }
            }
        }
        // about one second of the tone (the encoder drops a few milliseconds at the end)
        assertThat(samples).isBetween(40000L, 46000L);
        // The peak should stay near the 8000 amplitude written in wav(), within a margin for lossy
        // coding.
        assertThat(peak).isBetween(7000, 9000);
    }
}
