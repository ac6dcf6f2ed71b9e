/*
 * Parses ffprobe-style JSON with one video stream, one audio stream and a format block into the
 * three metadata beans, sets them on a VideoInfo and checks its derived values and toString text.
 * A second test feeds frame-rate strings that have no usable denominator.
 */
package cn.lorleto.fx.video.common.baen;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class VideoInfoTest {

    /**
     * Numbers such as bit_rate, size and duration are quoted strings, so binding relies on Jackson
     * coercing them to numeric fields.
     */
    static final String FFPROBE = "{\"streams\": ["
            + "{\"index\": 0, \"codec_type\": \"video\", \"codec_name\": \"h264\", \"width\": 1280, \"height\": 720,"
            + " \"r_frame_rate\": \"30000/1001\", \"bit_rate\": \"1999999\", \"duration\": \"10.500000\"},"
            + "{\"index\": 1, \"codec_type\": \"audio\", \"codec_name\": \"aac\", \"sample_rate\": \"44100\","
            + " \"channels\": 2, \"channel_layout\": \"stereo\", \"bit_rate\": \"128000\", \"duration\": \"10.4\","
            + " \"disposition\": {\"default\": 1}, \"tags\": {\"language\": \"und\"}}],"
            + "\"format\": {\"filename\": \"a.mp4\", \"nb_streams\": 2, \"duration\": \"10.5\", \"size\": \"5000000\","
            + " \"bit_rate\": \"2128000\", \"tags\": {\"major_brand\": \"isom\"}}}";

    @Test
    void readsFfprobeJson() throws Exception {
        // VideoMetadata has no field for keys such as index, codec_type or codec_name, so binding
        // this JSON would fail without this setting.
        ObjectMapper mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        JsonNode probe = mapper.readTree(FFPROBE);
        VideoInfo info = new VideoInfo();
        // probe.at takes a JSON Pointer; "/streams/0" is the first element of the streams array.
        info.setVideoMetadata(mapper.treeToValue(probe.at("/streams/0"), VideoMetadata.class));
        info.setAudioMetadata(mapper.treeToValue(probe.at("/streams/1"), AudioMetadata.class));
        info.setFormatMetadata(mapper.treeToValue(probe.get("format"), FormatMetadata.class));

        assertThat(info.getWidth()).isEqualTo(1280);
        assertThat(info.getHeight()).isEqualTo(720);
        // These expectations trace the inputs: 5000000 bytes is 4.768 MiB, expected as 4.76;
        // 30000/1001 ≈ 29.97 is expected as 30; 1999999 b/s is expected as 1999 kb/s.
        assertThat(info.getFileSize()).isEqualTo(4.76);
        assertThat(info.getFrameRate()).isEqualTo(30);
        assertThat(info.getBitRate()).isEqualTo(1999);
        assertThat(info.getAudioBitRate()).isEqualTo(128);
        assertThat(info.getDuration()).isEqualTo(10.5);
        // The audio section is expected to start on a new line with a two-space indent, and 44100
        // Hz is shown as 44 KHz.
        assertThat(info.toString()).contains("长度: 10.5 秒", "帧宽度: 1280", "帧速率: 30 kbps", "数据速率: 1999 kbps",
                "音频" + System.lineSeparator() + "  帧速率: 128 kbps", "频道: 2(stereo)", "采样率: 44 KHz",
                "文件大小: 4.76 M");
        // files over 2 GiB
        assertThat(mapper.readValue("{\"size\": \"3000000000\"}", FormatMetadata.class).getSize()).isEqualTo(3000000000L);
    }

    @Test
    void frameRateOfAWholeOrZeroDenominator() {
        VideoInfo info = new VideoInfo();
        info.setVideoMetadata(new VideoMetadata());
        // A rate with no slash is expected to read as the whole number.
        info.getVideoMetadata().setRFrameRate("25");
        assertThat(info.getFrameRate()).isEqualTo(25);
        // A zero denominator is expected to yield the numerator, 24, rather than an error.
        info.getVideoMetadata().setRFrameRate("24/0");
        assertThat(info.getFrameRate()).isEqualTo(24);
    }
}
