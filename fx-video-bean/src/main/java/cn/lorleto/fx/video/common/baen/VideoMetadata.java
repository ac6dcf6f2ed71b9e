/*
 * Jackson binding for a video stream entry of ffprobe output; each @JsonProperty maps a snake_case
 * key to a field, and Lombok @Data supplies the accessors.
 */
package cn.lorleto.fx.video.common.baen;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 视频轨道元数据.
 *
 */
@Data
public class VideoMetadata {
	@JsonProperty("width")
	private int width;
	@JsonProperty("height")
	private int height;
	/**
	 * 理论帧率, such as "30000/1001"
	 */
	@JsonProperty("r_frame_rate")
	private String rFrameRate;
	@JsonProperty("bit_rate")
	private int bitRate;
	/**
	 * 当前流的时长，单位秒
	 */
	@JsonProperty("duration")
	private BigDecimal duration;
}
