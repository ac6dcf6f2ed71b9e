package cn.lorleto.fx.oss.path;

import cn.lorleto.fx.oss.autoconfigure.OssProperties;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;

class KeyPathTest {

    private final OssProperties.Bucket bucket = new OssProperties.Bucket();

    {
        bucket.setKeyPrefix("img");
    }

    @Test
    void ofPrefixesKeyPrefixUnlessFirstKeyCarriesIt() {
        assertThat(KeyPath.of(bucket, "a", "b.png").toPath()).isEqualTo("img/a/b.png");
        assertThat(KeyPath.of(bucket, "img/a.png").toPath()).isEqualTo("img/a.png");
        assertThat(KeyPath.of(bucket, "/img/a.png").toPath()).isEqualTo("/img/a.png");
        assertThat(KeyPath.of(bucket, "", "b.png").toPath()).isEqualTo("b.png");
    }

    @Test
    void subPathCopiesRangeAndAddAppendsInPlace() {
        KeyPath path = KeyPath.of(bucket, "a", "b", "c");

        KeyPath sub = path.subPath(1, 3);

        assertThat(path.add("d")).isSameAs(path);
        assertThat(path.toPath()).isEqualTo("img/a/b/c/d");
        assertThat(sub.toPath()).isEqualTo("a/b");
    }
}
