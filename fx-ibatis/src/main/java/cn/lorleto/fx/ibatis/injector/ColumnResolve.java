/*
 * Turns a serializable getter lambda into its mapped database column. It is called from OGNL in
 * the SET script built by AbstractMethod to resolve each requested field.
 */
package cn.lorleto.fx.ibatis.injector;

import com.baomidou.mybatisplus.core.metadata.TableInfoHelper;
import com.baomidou.mybatisplus.core.toolkit.LambdaUtils;
import com.baomidou.mybatisplus.core.toolkit.support.ColumnCache;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.baomidou.mybatisplus.core.toolkit.support.SerializedLambda;

import java.util.Map;
import java.util.Objects;

import org.apache.ibatis.reflection.property.PropertyNamer;

public class ColumnResolve {

    public static <T> String column(SFunction<T, ?> function) {
        SerializedLambda lambda = LambdaUtils.resolve(function);
        Class<?> entityClass = lambda.getInstantiatedType();
        // The getter name gives the property, as getUserName gives userName. That name is looked
        // up in the entity's column cache in formatted form. A missing cache or an unmapped
        // property throws NullPointerException naming the field.
        String fieldName = PropertyNamer.methodToProperty(lambda.getImplMethodName());
        Map<String, ColumnCache> columnMap = LambdaUtils.getColumnMap(entityClass);
        Objects.requireNonNull(columnMap, () -> "columnMap is null, fieldName = " + fieldName);
        ColumnCache columnCache = columnMap.get(LambdaUtils.formatKey(fieldName));
        Objects.requireNonNull(columnCache, () -> "ColumnCache is null, fieldName = " + fieldName);
        TableInfoHelper.getTableInfo(entityClass);
        return columnCache.getColumn();
    }
}
