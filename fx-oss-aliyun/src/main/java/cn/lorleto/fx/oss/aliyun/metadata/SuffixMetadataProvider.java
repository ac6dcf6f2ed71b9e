/*
 * Sets an object's content type from the ending of its name. The first supported suffix that the
 * name ends with gives "type/suffix"; for example, type "image" with suffix "png" turns "a/b.png"
 * into "image/png". A name matching no suffix leaves the metadata untouched. The KeyPath and File
 * overloads reduce to the name string.
 */
package cn.lorleto.fx.oss.aliyun.metadata;

import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.oss.path.KeyPath;

import com.aliyun.oss.model.ObjectMetadata;

import java.io.File;
import java.util.Arrays;
import java.util.Optional;

public interface SuffixMetadataProvider {

    String getType();

    String[] getSupportedSuffixes();

    default void provideObjectMetadata(String fileName, ObjectMetadata metadata) {
        // This is a plain ends-with with no dot required, so "xpng" matches "png"; when one suffix
        // ends another, the one earlier in the array wins.
        Optional<String> first = Arrays.stream(getSupportedSuffixes()).filter(each -> StringUtils.endsWith(fileName, each)).findFirst();
        first.ifPresent(suffix -> metadata.setContentType(getType() + "/" + suffix));
    }

    default void provideObjectMetadata(KeyPath path, ObjectMetadata metadata) {
        provideObjectMetadata(path.toPath(), metadata);
    }

    default void provideObjectMetadata(File file, ObjectMetadata metadata) {
        provideObjectMetadata(file.getName(), metadata);
    }

}
