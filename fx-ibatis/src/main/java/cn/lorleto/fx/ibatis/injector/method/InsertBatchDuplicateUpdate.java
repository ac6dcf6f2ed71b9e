/*
 * Builds and registers the batch insert-or-update statement. It fills the
 * INSERT_BATCH_DUPLICATE_UPDATE template the same way the plain batch insert does, and also passes
 * the name of the parameter that carries the columns to update on a key conflict. The result is
 * parsed and registered as an insert statement without key generation.
 */
package cn.lorleto.fx.ibatis.injector.method;

import cn.lorleto.fx.ibatis.enums.SqlMethod;
import cn.lorleto.fx.ibatis.injector.AbstractMethod;

import com.baomidou.mybatisplus.core.metadata.TableInfo;

import java.util.stream.Collectors;

import org.apache.ibatis.executor.keygen.KeyGenerator;
import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertBatchDuplicateUpdate extends AbstractMethod {

    private static final Logger log = LoggerFactory.getLogger(InsertBatchDuplicateUpdate.class);

    @Override
    public MappedStatement injectMappedStatement(final Class<?> mapperClass, final Class<?> modelClass, final TableInfo tableInfo) {
        final SqlMethod sqlMethod = SqlMethod.INSERT_BATCH_DUPLICATE_UPDATE;
        final KeyGenerator keyGenerator = new NoKeyGenerator();
        // Value placeholders are joined with ", ", so properties id and name give "#{et.id},
        // #{et.name}", in the same order as the columns before them.
        final String sql = String.format(sqlMethod.getSql(),
                tableInfo.getTableName(),
                columnSql(tableInfo).stream()
                        .collect(Collectors.joining(", ")),
                "coll",
                "et",
                propertySql(tableInfo).stream()
                        .map(e -> String.format("#{%s.%s}", "et", e))
                        .collect(Collectors.joining(", ")),
                "duplicate_update_columns");
        log.debug("批量插入或更新 sql: {}", sql);
        final SqlSource sqlSource = super.languageDriver.createSqlSource(super.configuration, sql, modelClass);
        return this.addInsertMappedStatement(mapperClass, modelClass, sqlMethod.getMethod(), sqlSource,
                keyGenerator, tableInfo.getKeyProperty(), tableInfo.getKeyProperty());
    }
}
