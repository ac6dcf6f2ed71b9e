/*
 * Builds and registers the update statement that sets chosen entity fields. The
 * UPDATE_ENTITY_FIELDS template is filled with the table name, a SET section from
 * sqlSectionSFunctionSet, the wrapper's where section and the SQL comment. The result is then
 * parsed and registered as an update statement.
 */
package cn.lorleto.fx.ibatis.injector.method;

import cn.lorleto.fx.ibatis.enums.SqlMethod;
import cn.lorleto.fx.ibatis.injector.AbstractMethod;

import com.baomidou.mybatisplus.core.metadata.TableInfo;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateEntityFields extends AbstractMethod {

    private static final Logger log = LoggerFactory.getLogger(UpdateEntityFields.class);

    @Override
    public MappedStatement injectMappedStatement(final Class<?> mapperClass, final Class<?> modelClass, final TableInfo tableInfo) {
        final SqlMethod sqlMethod = SqlMethod.UPDATE_ENTITY_FIELDS;
        // The arguments fill the template's placeholders in order, so changing their order would
        // put, say, the SET section where the table name belongs.
        final String sql = String.format(sqlMethod.getSql(),
                tableInfo.getTableName(),
                sqlSectionSFunctionSet(tableInfo),
                sqlWhereEntityWrapper(true, tableInfo),
                sqlComment());
        log.debug("UpdateEntityFields sql: {}", sql);
        final SqlSource sqlSource = super.languageDriver.createSqlSource(super.configuration, sql, modelClass);
        return this.addUpdateMappedStatement(mapperClass, modelClass, sqlMethod.getMethod(), sqlSource);
    }
}
