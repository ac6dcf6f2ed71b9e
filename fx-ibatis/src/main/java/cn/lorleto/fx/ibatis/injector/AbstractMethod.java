/*
 * Base for the custom mapper methods. It builds the MyBatis XML script pieces they share: two ways
 * of building a SET clause that writes only chosen fields, and column and property lists for
 * INSERT statements. The SET pieces read the parameters named in Constants. The list pairs rely on
 * matching order, so a column and its value line up by index.
 */
package cn.lorleto.fx.ibatis.injector;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.toolkit.sql.SqlScriptUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;

public abstract class AbstractMethod extends com.baomidou.mybatisplus.core.injector.AbstractMethod {

    /**
     * 按指定的属性名生成 set 语句
     *
     * @param tableInfo
     * @return
     */
    protected String sqlSectionSet(TableInfo tableInfo) {
        // For a property name with column user_name this gives: if 'name' is in the fields
        // collection, then user_name = #{ENTITY.name},. A property that is not listed writes
        // nothing.
        List<String> setFragments = tableInfo.getFieldList().stream().map(fieldInfo -> {
            return String.format("<if test=\" '%s' in %s \"> %s = #{%s.%s}, </if>",
                    fieldInfo.getProperty(), Constants.UPDATE_FILED, fieldInfo.getColumn(), Constants.ENTITY, fieldInfo.getProperty());
        }).collect(Collectors.toList());
        // convertSet wraps the pieces in a set tag, which drops the trailing comma of the last
        // piece that is kept.
        return SqlScriptUtils.convertSet(StringUtils.join(setFragments, "\n"));
    }

    /**
     * 根据指定字段更新实体
     *
     * @param tableInfo
     * @return
     */
    protected String sqlSectionSFunctionSet(TableInfo tableInfo) {

        // Runs only when the entity_fields array parameter is present and not empty. Each lambda
        // in it is turned into a column name by ColumnResolve.column and bound as funName.
        String setBegin = String.format("<if test=\"%s!=null and %s.length>0\">\n" +
                        " <foreach collection=\"%s\"  separator=\",\" item=\"fun\">\n" +
                        " <bind name=\"funName\" value=\"@cn.lorleto.fx.ibatis.injector.ColumnResolve@column(fun)\"/>\n " +
                        " <choose>",
                Constants.UPDATE_ENTITY_FILED, Constants.UPDATE_ENTITY_FILED, Constants.UPDATE_ENTITY_FILED
        );

        String setEnd = "  </choose>\n" +
                "</foreach></if>";

        List<String> whenFragments = tableInfo.getFieldList().stream().map(fieldInfo -> {
            // A field is picked by a case-insensitive column match, so funName user_name picks the
            // when for column USER_NAME. The column is put into the SQL as raw text through
            // ${funName}, and the value is bound as a parameter. The field's type handler is added
            // when it has one.
            return String.format("<when test=\"@cn.lorleto.fx.common.lang.util.StringUtils@equalsIgnoreCase(funName, '%s')\">${funName} = #{%s.%s%s}</when>",
                    fieldInfo.getColumn(), Constants.ENTITY, fieldInfo.getProperty(), Objects.isNull(fieldInfo.getTypeHandler()) ? "" : String.format(" ,typeHandler=%s", fieldInfo.getTypeHandler().getName()));
        }).collect(Collectors.toList());
        return SqlScriptUtils.convertSet(setBegin + StringUtils.join(whenFragments, "\n") + setEnd);
    }

    protected List<String> columnSql(TableInfo tableInfo) {
        List<String> columns = new ArrayList<>();
        // The key comes first, then every field. columnSql and propertySql must keep the same
        // order so columns and values pair by index. An AUTO key is left to the database.
        if (!IdType.AUTO.equals(tableInfo.getIdType())) {
            columns.add(tableInfo.getKeyColumn());
        }
        columns.addAll(tableInfo.getFieldList().stream().map(TableFieldInfo::getColumn).collect(Collectors.toList()));
        // A blank key entry is filtered out, so a table without a key gives fields only.
        return columns.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());

    }

    /**
     * Gives the Java property names that go into the value placeholders. With key id, fields name
     * and age, and an AUTO id you get name, age; with any other id type you get id, name, age.
     */
    protected List<String> propertySql(TableInfo tableInfo) {
        List<String> properties = new ArrayList<>();
        if (!IdType.AUTO.equals(tableInfo.getIdType())) {
            properties.add(tableInfo.getKeyProperty());
        }
        properties.addAll(tableInfo.getFieldList().stream().map(TableFieldInfo::getProperty).collect(Collectors.toList()));
        return properties.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());
    }


    /**
     * Unlike columnSql, the key column is kept only for ASSIGN_ID. INPUT, NONE, ASSIGN_UUID and
     * AUTO keys are all left out, so with key id and field name only ASSIGN_ID gives id, name.
     */
    protected List<String> columnSqlWithAssignId(TableInfo tableInfo) {
        List<String> columns = new ArrayList<>();
        if (IdType.ASSIGN_ID.equals(tableInfo.getIdType())) {
            columns.add(tableInfo.getKeyColumn());
        }
        columns.addAll(tableInfo.getFieldList().stream().map(TableFieldInfo::getColumn).collect(Collectors.toList()));
        return columns.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());

    }

    /**
     * Follows the same ASSIGN_ID rule as columnSqlWithAssignId so the properties line up with its
     * columns by index.
     */
    protected List<String> propertySqlWithAssignId(TableInfo tableInfo) {
        List<String> properties = new ArrayList<>();
        if (IdType.ASSIGN_ID.equals(tableInfo.getIdType())) {
            properties.add(tableInfo.getKeyProperty());
        }
        properties.addAll(tableInfo.getFieldList().stream().map(TableFieldInfo::getProperty).collect(Collectors.toList()));
        return properties.stream().filter(StringUtils::isNotBlank).collect(Collectors.toList());

    }
}
