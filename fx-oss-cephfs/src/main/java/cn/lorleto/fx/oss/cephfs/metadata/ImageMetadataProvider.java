/*
 * Declares "image" as the type of six suffixes; the shared array itself is returned, so changing
 * it affects every caller.
 */
package cn.lorleto.fx.oss.cephfs.metadata;

/**
 * 图片: image/png, image/jpeg ...
 */
public class ImageMetadataProvider implements SuffixMetadataProvider {

    private static final String[] SUFFIXES = {"png", "jpg", "jpeg", "gif", "bmp", "webp"};

    @Override
    public String getType() {
        return "image";
    }

    @Override
    public String[] getSupportedSuffixes() {
        return SUFFIXES;
    }
}
