/*
 * Defines id generation per table column; entity-class and table-only calls fall through default
 * methods to the two-argument abstract form, with the column defaulting to "id".
 */
package cn.lorleto.fx.gelivable.adapter.entity;

import cn.lorleto.fx.ibatis.util.ColumnUtils;

public interface GelivableIdGenerator {
    default long generate(Class<?> entityClass) {
        return generate(ColumnUtils.getTableName(entityClass));
    }

    default long generate(String tableName) {
        return generate(tableName, "id");
    }

    long generate(String tableName, String columnName);

    long generate(String tableName, String columnName, int step);
}
