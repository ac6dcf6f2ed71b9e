/*
 * Combines video, audio and format metadata into display-ready numbers and a multi-line Chinese
 * summary. Each derived getter dereferences its source object directly, and toString calls all of
 * them, so the needed metadata must be set first or a NullPointerException follows.
 */
package cn.lorleto.fx.video.common.baen;

import lombok.Data;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * 视频信息.
 *
 */
@Data
public class VideoInfo {
	private VideoMetadata videoMetadata;
	private AudioMetadata audioMetadata;
	private FormatMetadata formatMetadata;

	/**
	 * 文件大小(MB).
	 *
	 * @return 文件大小(MB)
	 */
	public double getFileSize() {
		// Divides bytes by 1024*1024, keeping two decimals and rounding down: 5,000,000 bytes
		// gives 4.76.
		var unit = new BigDecimal("1024.0");
		return BigDecimal.valueOf(formatMetadata.getSize())
				.divide(unit.multiply(unit), 2, RoundingMode.FLOOR)
				.doubleValue();
	}

	/**
	 * 编码视频宽度.
	 *
	 * @return 编码视频宽度
	 */
	public int getWidth() {
		return videoMetadata.getWidth();
	}

	/**
	 * 编码视频高度.
	 *
	 * @return 编码视频高度
	 */
	public int getHeight() {
		return videoMetadata.getHeight();
	}

	/**
	 * 视频帧率.
	 *
	 * @return 视频帧率
	 */
	public int getFrameRate() {
		// r_frame_rate is a fraction such as "30000/1001"
		String[] parts = videoMetadata.getRFrameRate().split("/");
		int numerator = Integer.parseInt(parts[0]);
		// A value with no slash is taken as a whole frame rate.
		if (parts.length < 2) {
			return numerator;
		}
		int denominator = Integer.parseInt(parts[1]);
		// A zero denominator falls back to the numerator; otherwise the quotient rounds to
		// nearest, so 30000/1001 ≈ 29.97 gives 30.
		return denominator == 0 ? numerator : Math.round((float) numerator / denominator);
	}

	/**
	 * 视频数据码率(kbps).
	 *
	 * @return 视频数据码率(kbps)
	 */
	public int getBitRate() {
		// Integer division truncates bits per second to kbps: 1,500,999 gives 1500.
		return videoMetadata.getBitRate() / 1000;
	}

	/**
	 * 视频时长(秒).
	 *
	 * @return 视频时长(秒)
	 */
	public double getDuration() {
		// Duration comes from the video stream rather than the container's format duration.
		return videoMetadata.getDuration().doubleValue();
	}

	/**
	 * 音频数据码率(kbps).
	 *
	 * @return 音频数据码率(kbps)
	 */
	public int getAudioBitRate() {
		return audioMetadata.getBitRate() / 1000;
	}

	@Override
	public String toString() {
		// The sample rate is integer-divided by 1000, so 44100 Hz prints as 44.
		return String.join(
				System.lineSeparator(),
				List.of("视频",
						String.format("  长度: %s 秒", getDuration()),
						String.format("  帧宽度: %s", getWidth()),
						String.format("  帧高度: %s", getHeight()),
						String.format("  帧速率: %s kbps", getFrameRate()),
						String.format("  数据速率: %s kbps", getBitRate()),
						"音频",
						String.format("  帧速率: %s kbps", getAudioBitRate()),
						String.format("  频道: %s(%s)", audioMetadata.getChannels(), audioMetadata.getChannelLayout()),
						String.format("  采样率: %s KHz", audioMetadata.getSampleRate() / 1000),
						"信息",
						String.format("  文件大小: %s M", getFileSize())
				)
		);
	}
}
