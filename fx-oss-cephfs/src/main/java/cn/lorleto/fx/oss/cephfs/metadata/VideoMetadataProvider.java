/*
 * Declares "video" as the type of six suffixes; the shared array itself is returned, so changing
 * it affects every caller.
 */
package cn.lorleto.fx.oss.cephfs.metadata;

/**
 * 视频: video/mp4, video/webm ...
 */
public class VideoMetadataProvider implements SuffixMetadataProvider {

    private static final String[] SUFFIXES = {"mp4", "webm", "avi", "flv", "mov", "mkv"};

    @Override
    public String getType() {
        return "video";
    }

    @Override
    public String[] getSupportedSuffixes() {
        return SUFFIXES;
    }
}
