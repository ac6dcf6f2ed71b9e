package cn.lorleto.fx.ibatis.enums;

/**
 * 自定义注入的 sql 方法, %s 由注入方法按顺序填充
 */
public enum SqlMethod {
    /**
     * 批量插入: 表名, 列, 集合参数名, 元素名, 值
     */
    INSERT_BATCH("insertBatch",
            "<script>\nINSERT INTO %s (%s) VALUES <foreach collection=\"%s\" item=\"%s\" separator=\",\">(%s)</foreach>\n</script>"),
    /**
     * 批量插入, 忽略冲突的记录: 表名, 列, 集合参数名, 元素名, 值
     */
    INSERT_BATCH_IGNORE("insertBatchIgnore",
            "<script>\nINSERT IGNORE INTO %s (%s) VALUES <foreach collection=\"%s\" item=\"%s\" separator=\",\">(%s)</foreach>\n</script>"),
    /**
     * 批量插入或更新: 表名, 列, 集合参数名, 元素名, 值, 冲突时更新的列名参数
     */
    INSERT_BATCH_DUPLICATE_UPDATE("insertBatchDuplicateUpdate",
            "<script>\nINSERT INTO %s (%s) VALUES <foreach collection=\"%s\" item=\"%s\" separator=\",\">(%s)</foreach>\n" +
                    "ON DUPLICATE KEY UPDATE <foreach collection=\"%s\" item=\"column\" separator=\",\">${column} = VALUES(${column})</foreach>\n</script>"),
    /**
     * 批量插入或更新: 表名, 列, 集合参数名, 元素名, 值, 三次冲突时更新的 getter 参数
     */
    INSERT_BATCH_OR_DUPLICATE_UPDATE("insertBatchOrDuplicateUpdate",
            "<script>\nINSERT INTO %s (%s) VALUES <foreach collection=\"%s\" item=\"%s\" separator=\",\">(%s)</foreach>\n" +
                    "<if test=\"%s != null and %s.length > 0\">ON DUPLICATE KEY UPDATE <foreach collection=\"%s\" item=\"fun\" separator=\",\">\n" +
                    "<bind name=\"column\" value=\"@cn.lorleto.fx.ibatis.injector.ColumnResolve@column(fun)\"/>${column} = VALUES(${column})</foreach></if>\n</script>"),
    /**
     * 按条件更新属性值: 表名, set, where, 注释
     */
    UPDATE_FIELDS("updateFields", "<script>\nUPDATE %s %s %s %s\n</script>"),
    /**
     * 使用主键更新属性值: 表名, set, 主键列, 主键属性
     */
    UPDATE_FIELDS_BY_ID("updateFieldsById", "<script>\nUPDATE %s %s WHERE %s=#{%s}\n</script>"),
    /**
     * 按条件更新指定 getter 的属性值: 表名, set, where, 注释
     */
    UPDATE_ENTITY_FIELDS("updateEntityFields", "<script>\nUPDATE %s %s %s %s\n</script>"),
    /**
     * 使用主键更新指定 getter 的属性值: 表名, set, 主键列, 主键属性
     */
    UPDATE_FIELDS_BY_ENTITY_ID("updateFieldsByEntityId", "<script>\nUPDATE %s %s WHERE %s=#{%s}\n</script>");

    private final String method;
    private final String sql;

    SqlMethod(String method, String sql) {
        this.method = method;
        this.sql = sql;
    }

    public String getMethod() {
        return method;
    }

    public String getSql() {
        return sql;
    }
}
