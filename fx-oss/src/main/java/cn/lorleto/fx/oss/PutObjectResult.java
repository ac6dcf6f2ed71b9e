/*
 * Holds what an upload returns; metadata is final and filled in place, so Lombok gives it a getter
 * but no setter.
 */
package cn.lorleto.fx.oss;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * 上传结果: 服务端返回的元数据, 访问URI和内容MD5
 */
@Data
public class PutObjectResult {

    private final Map<String, Object> metadata = new HashMap<>();

    private URI accessUri;

    private String contentMd5;
}
