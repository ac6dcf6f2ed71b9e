/*
 * Two bucket kinds, private files needing permission control and public files, each carrying a
 * string key.
 */
package cn.lorleto.fx.oss.emuns;

public enum BucketTypeEnum {

    /**
     * 需要权限管理的文件
     */
    PRIVATE("private"),

    /**
     * 公开的文件
     */
    PUBLIC("public"),

    ;

    private final String key;

    public String getKey() {
        return key;
    }

    BucketTypeEnum(final String key) {
        this.key = key;
    }
}
