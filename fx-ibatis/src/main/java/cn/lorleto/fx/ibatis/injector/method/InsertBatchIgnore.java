/*
 * Builds and registers the batch insert statement that skips conflicting rows. Column names are
 * quoted with backticks. Each value placeholder carries the field's type handler when one is set.
 * The INSERT_BATCH_IGNORE template is then filled, parsed by the language driver and registered as
 * an insert statement without key generation.
 */
package cn.lorleto.fx.ibatis.injector.method;

import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.ibatis.enums.SqlMethod;
import cn.lorleto.fx.ibatis.injector.AbstractMethod;

import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;

import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InsertBatchIgnore extends AbstractMethod {

    private static final Logger log = LoggerFactory.getLogger(InsertBatchIgnore.class);

    @Override
    public MappedStatement injectMappedStatement(final Class<?> mapperClass, final Class<?> modelClass, final TableInfo tableInfo) {
        // Indexes field metadata by property name so each value placeholder can look up its type
        // handler; Collectors.toMap throws IllegalStateException if two fields share a property
        // name.
        final Map<String, TableFieldInfo> fieldInfoMap = tableInfo.getFieldList().stream()
                .collect(Collectors.toMap(TableFieldInfo::getProperty, Function.identity()));
        final SqlMethod sqlMethod = SqlMethod.INSERT_BATCH_IGNORE;
        final NoKeyGenerator keyGenerator = new NoKeyGenerator();
        log.debug("inject: {}", tableInfo.getTableName());
        final String sql = String.format(sqlMethod.getSql(),
                tableInfo.getTableName(),
                columnSqlWithAssignId(tableInfo).stream()
                        .map(e -> {
                            log.debug("column {}", e);
                            // After StringUtils.remove with ",", the name is wrapped in backticks
                            // and any doubled backticks collapse. So name becomes `name`, and an
                            // already quoted `order` goes to ``order`` and back to `order`.
                            return String.format("`%s`", StringUtils.remove(e, ",")).replace("``", "`");
                        })
                        .collect(Collectors.joining(", ")),
                "coll",
                "et",
                propertySqlWithAssignId(tableInfo).stream()
                        .map(property -> {
                            final TableFieldInfo tableFieldInfo = fieldInfoMap.get(property);
                            // A property missing from the field map, or a field with no handler,
                            // gets no suffix. Otherwise the handler's fully qualified class name
                            // is appended, giving for example #{et.tags ,typeHandler=<handler
                            // class name>}.
                            final String typeHandler = Objects.nonNull(tableFieldInfo) && Objects.nonNull(tableFieldInfo.getTypeHandler())
                                    ? String.format(" ,typeHandler=%s", tableFieldInfo.getTypeHandler().getName())
                                    : "";
                            log.debug("property {}, {}", property, typeHandler);
                            return String.format("#{%s.%s%s}", "et", property, typeHandler);
                        })
                        .collect(Collectors.joining(", ")));
        log.debug("INSERT_BATCH_IGNORE sql: {}", sql);
        final SqlSource sqlSource = super.languageDriver.createSqlSource(super.configuration, sql, modelClass);
        return this.addInsertMappedStatement(mapperClass, modelClass, sqlMethod.getMethod(), sqlSource,
                keyGenerator, tableInfo.getKeyProperty(), tableInfo.getKeyProperty());
    }
}
