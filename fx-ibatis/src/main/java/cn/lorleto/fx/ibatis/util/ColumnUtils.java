/*
 * Reads MyBatis-Plus table metadata for an entity class and returns its table name and its column
 * names mapped to the Java fields that hold them; the column list is the key set of that same map.
 */
package cn.lorleto.fx.ibatis.util;

import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ColumnUtils {

    public static List<String> getColumns(Class<?> entityClass) {
        return new ArrayList<>(getColumnMap(entityClass).keySet());
    }

    public static Map<String, Field> getColumnMap(Class<?> entityClass) {
        TableInfo tableInfo = TableInfoHelper.getTableInfo(entityClass);
        // Collectors.toMap throws IllegalStateException if two fields report the same column, and
        // it promises no key order, so the order of getColumns is unspecified as well.
        return tableInfo.getFieldList().stream().collect(Collectors.toMap(TableFieldInfo::getColumn, TableFieldInfo::getField));
    }

    public static String getTableName(Class<?> entityClass) {
        TableInfo tableInfo = TableInfoHelper.getTableInfo(entityClass);
        return tableInfo.getTableName();
    }

    private ColumnUtils() {
        // not instantiable
    }
}
