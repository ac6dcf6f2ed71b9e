/*
 * Intercepts every executor update. When the parameter map holds an entity under "et" and property
 * names under "field_name_list", it adds a "column_name_list" array with the matching table
 * columns before the call goes on. The lookup uses the table metadata MyBatis-Plus keeps for the
 * entity class. Parameters that are not maps, or that lack either key, pass through unchanged.
 */
package cn.lorleto.fx.ibatis.plugins;

import com.baomidou.mybatisplus.core.metadata.TableFieldInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfo;
import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;

import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Intercepts({@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
public class DaoMapperInterceptor implements Interceptor {
    private static final Logger log = LoggerFactory.getLogger(DaoMapperInterceptor.class);

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        Object[] args = invocation.getArgs();
        Object parameterObject = args[1];
        if (parameterObject instanceof Map) {
            Map map = (Map) parameterObject;
            if (map.containsKey("et") && map.containsKey("field_name_list")) {
                Object entity = map.get("et");
                TableInfo tableInfo = TableInfoHelper.getTableInfo(entity.getClass());
                String[] fields = (String[]) map.get("field_name_list");
                Map<String, TableFieldInfo> fieldInfoMap = tableInfo.getFieldList()
                        .stream()
                        .collect(Collectors.toMap(TableFieldInfo::getProperty, v -> v));
                // Columns keep the order of the names: ["userName", "age"] gives the columns
                // mapped to those two properties at indexes 0 and 1.
                String[] columns = new String[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    columns[i] = fieldInfoMap.get(fields[i]).getColumn();
                }
                map.put("column_name_list", columns);
            }
        }
        // Calls the intercepted update directly with the same, possibly extended, argument array
        // and returns its result.
        return invocation.getMethod().invoke(invocation.getTarget(), args);
    }

    @Override
    public void setProperties(Properties properties) {
    }
}
