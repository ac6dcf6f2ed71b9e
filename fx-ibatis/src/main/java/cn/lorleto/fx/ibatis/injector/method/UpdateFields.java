/*
 * Builds the updateFields mapped statement for one entity table. It fills the UPDATE_FIELDS
 * template with the table name, the SET section, the WHERE clause from the entity wrapper and the
 * SQL comment, turns the script into a SqlSource through the language driver, and registers it as
 * an update statement under the template's method name.
 */
package cn.lorleto.fx.ibatis.injector.method;

import cn.lorleto.fx.ibatis.enums.SqlMethod;
import cn.lorleto.fx.ibatis.injector.AbstractMethod;

import com.baomidou.mybatisplus.core.metadata.TableInfo;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Injects updateFields: an UPDATE whose SET section comes from sqlSectionSet and whose WHERE comes
 * from the entity wrapper.
 */
public class UpdateFields extends AbstractMethod {

    private static final Logger log = LoggerFactory.getLogger(UpdateFields.class);

    @Override
    public MappedStatement injectMappedStatement(final Class<?> mapperClass, final Class<?> modelClass, final TableInfo tableInfo) {
        final SqlMethod sqlMethod = SqlMethod.UPDATE_FIELDS;
        // Arguments follow the template's %s order of table, set, where, comment; reordering them
        // produces wrong SQL.
        final String sql = String.format(sqlMethod.getSql(),
                tableInfo.getTableName(),
                sqlSectionSet(tableInfo),
                sqlWhereEntityWrapper(true, tableInfo),
                sqlComment());
        log.debug("UpdateFields sql: {}", sql);
        // The script is parsed by the configured language driver against the entity type.
        final SqlSource sqlSource = super.languageDriver.createSqlSource(super.configuration, sql, modelClass);
        return this.addUpdateMappedStatement(mapperClass, modelClass, sqlMethod.getMethod(), sqlSource);
    }
}
