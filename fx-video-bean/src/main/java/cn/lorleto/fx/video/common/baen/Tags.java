/*
 * Binds a track's language and handler_name JSON keys through Jackson, with Lombok generating
 * accessors.
 */
package cn.lorleto.fx.video.common.baen;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 视频轨道媒体属性.
 *
 */
@Data
public class Tags {

	@JsonProperty("language")
	private String language;
	@JsonProperty("handler_name")
	private String handlerName;

}
