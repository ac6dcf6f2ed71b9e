/*
 * Builds the updateFieldsById mapped statement for one entity table. The SET section comes from
 * sqlSectionSet and the WHERE clause compares the key column with the key property. The script is
 * turned into a SqlSource by the language driver and registered as an update statement under the
 * template's method name.
 */
package cn.lorleto.fx.ibatis.injector.method;

import cn.lorleto.fx.ibatis.enums.SqlMethod;
import cn.lorleto.fx.ibatis.injector.AbstractMethod;
import cn.lorleto.fx.ibatis.injector.Constants;

import com.baomidou.mybatisplus.core.metadata.TableInfo;

import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Injects updateFieldsById: an UPDATE whose SET section comes from sqlSectionSet, for the row whose
 * key equals the entity's key.
 */
public class UpdateFieldsById extends AbstractMethod {

    private static final Logger log = LoggerFactory.getLogger(UpdateFieldsById.class);

    @Override
    public MappedStatement injectMappedStatement(final Class<?> mapperClass, final Class<?> modelClass, final TableInfo tableInfo) {
        final SqlMethod sqlMethod = SqlMethod.UPDATE_FIELDS_BY_ID;
        // The last two arguments fill WHERE %s=#{%s}: the key column, then the key property
        // prefixed with Constants.ENTITY_DOT.
        final String sql = String.format(sqlMethod.getSql(),
                tableInfo.getTableName(),
                sqlSectionSet(tableInfo),
                tableInfo.getKeyColumn(),
                Constants.ENTITY_DOT + tableInfo.getKeyProperty());
        log.debug("UpdateFieldsById sql: {}", sql);
        final SqlSource sqlSource = super.languageDriver.createSqlSource(super.configuration, sql, modelClass);
        // The statement id is the template's method name, which the mapper method must carry to
        // reach it.
        return this.addUpdateMappedStatement(mapperClass, modelClass, sqlMethod.getMethod(), sqlSource);
    }
}
