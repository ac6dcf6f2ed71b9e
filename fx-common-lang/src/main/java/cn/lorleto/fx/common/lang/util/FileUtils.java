package cn.lorleto.fx.common.lang.util;

/**
 * 文件工具类
 */
public class FileUtils extends org.apache.commons.io.FileUtils {
}
