/*
 * Sets an object's content type from the suffix of its name. Implementations supply only the type
 * and the suffix list, and the default methods adapt key paths and files to the name-based method.
 */
package cn.lorleto.fx.oss.cephfs.metadata;

import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.oss.path.KeyPath;

import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.transfer.ObjectMetadataProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Optional;

public interface SuffixMetadataProvider extends ObjectMetadataProvider {

    String getType();

    String[] getSupportedSuffixes();

    default void provideObjectMetadata(final String fileName, final ObjectMetadata metadata) {
        // The first supported suffix that the name ends with wins, and nothing is set when none
        // match. For example, type "image" with suffixes {"png"} and name "a/b.png" gives
        // "image/png".
        final Optional<String> suffix = Arrays.stream(this.getSupportedSuffixes()).filter(s -> StringUtils.endsWith(fileName, s)).findFirst();
        suffix.ifPresent(s -> metadata.setContentType(this.getType() + "/" + s));
    }

    default void provideObjectMetadata(final KeyPath path, final ObjectMetadata metadata) {
        this.provideObjectMetadata(path.toPath(), metadata);
    }

    default void provideObjectMetadata(final File file, final ObjectMetadata metadata) {
        this.provideObjectMetadata(file.getName(), metadata);
    }
}
