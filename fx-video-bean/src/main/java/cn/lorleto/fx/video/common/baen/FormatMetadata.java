/*
 * Holds the container-level description read from a JSON object whose snake_case keys Jackson maps
 * onto fields through @JsonProperty, while Lombok @Data generates the accessors; VideoInfo reads
 * its size to report megabytes.
 */
package cn.lorleto.fx.video.common.baen;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 视频格式元数据.
 *
 */
@Data
public class FormatMetadata {
	@JsonProperty("filename")
	private String filename;
	@JsonProperty("nb_streams")
	private int nbStreams;
	@JsonProperty("nb_programs")
	private int nbPrograms;
	@JsonProperty("format_name")
	private String formatName;
	@JsonProperty("format_long_name")
	private String formatLongName;
	@JsonProperty("start_time")
	private String startTime;
	/**
	 * BigDecimal keeps the decimal duration text without binary floating-point rounding.
	 */
	@JsonProperty("duration")
	private BigDecimal duration;
	@JsonProperty("size")
	private long size;
	@JsonProperty("bit_rate")
	private int bitRate;
	@JsonProperty("probe_score")
	private int probeScore;
	@JsonProperty("tags")
	private FormatMetadata.Tags tags;

	/**
	 * This nested Tags is separate from the top-level Tags class in the same package and carries
	 * container brand and encoder strings.
	 */
	@Data
	public static class Tags {
		@JsonProperty(value = "major_brand")
		private String majorBrand;
		@JsonProperty(value = "minor_version")
		private String minorVersion;
		@JsonProperty(value = "compatible_brands")
		private String compatibleBrands;
		@JsonProperty(value = "encoder")
		private String encoder;
	}

}
