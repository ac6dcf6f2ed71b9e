/*
 * Models an object-store key as ordered segments joined by slashes. The of factories prepend the
 * bucket's key prefix unless the first key already lies under it, then append the rest; add
 * mutates and returns the same path.
 */
package cn.lorleto.fx.oss.path;

import cn.lorleto.fx.oss.autoconfigure.OssConfiguration;
import cn.lorleto.fx.oss.autoconfigure.OssProperties;
import cn.lorleto.fx.oss.emuns.BucketTypeEnum;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public interface KeyPath {

    String SEPARATOR = "/";

    List<String> paths();

    default String toPath() {
        return String.join(SEPARATOR, this.paths());
    }

    default String key() {
        return this.toPath();
    }

    default KeyPath subPath(int beginIndex, int endIndex) {
        // Copies segments from beginIndex inclusive to endIndex exclusive into a new path;
        // out-of-range indexes make subList throw.
        return new DefaultKeyPath().add(this.paths().subList(beginIndex, endIndex).toArray(new String[0]));
    }

    /**
     * Writes into the list from paths(), so implementations must return a modifiable live list.
     */
    default KeyPath add(String... paths) {
        for (String path : paths) {
            this.paths().add(path);
        }
        return this;
    }

    public static KeyPath of(BucketTypeEnum type, String firstKey, String... keys) {
        return KeyPath.of(OssConfiguration.getBucket(type), firstKey, keys);
    }

    public static KeyPath of(OssProperties.Bucket bucket, String firstKey, String... keys) {
        DefaultKeyPath keyPath = new DefaultKeyPath();
        // A blank first key skips both the prefix and that key, so the result holds only the extra
        // keys.
        if (StringUtils.isNotBlank(firstKey)) {
            // only prepend the bucket prefix when the first key doesn't already carry it
            final String keyPrefix = (firstKey.startsWith(KeyPath.SEPARATOR) ? KeyPath.SEPARATOR : "")
                    + bucket.getKeyPrefix();
            // With prefix img, firstKey /img/a matches /img, so nothing is prepended; imgs/a is not
            // under img and gets it.
            if (!firstKey.startsWith(keyPrefix) || StringUtils.isNotEmpty(bucket.getKeyPrefix())
                    && !(firstKey + KeyPath.SEPARATOR).startsWith(keyPrefix + KeyPath.SEPARATOR)) {
                // An empty bucket prefix never gets here, since any first key starts with it.
                keyPath.add(bucket.getKeyPrefix());
            }
            keyPath.add(firstKey);
        }

        for (String path : keys) {
            keyPath.add(path);
        }

        return keyPath;
    }

    default int size() {
        return this.paths().size();
    }
}
