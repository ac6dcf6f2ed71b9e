package cn.lorleto.fx.ibatis.mapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;

import java.util.Collection;

import org.apache.ibatis.annotations.Param;

/**
 * 自定义mapper
 *
 * @param <T> 实体
 */
@SuppressWarnings("unused")
public interface BaseMapper<T> extends com.baomidou.mybatisplus.core.mapper.BaseMapper<T> {

    /**
     * 批量插入
     *
     * @param entityList 实体对象集合
     */
    int insertBatch(@Param("coll") Collection<T> entityList);

    /**
     * 根据 entity 条件，批量插入或更新
     *
     * @param entityList             实体对象集合
     * @param duplicateUpdateColumns 主键冲突时，更新的列名集合
     */
    @Deprecated
    int insertBatchDuplicateUpdate(@Param("coll") Collection<T> entityList,
                                          @Param("duplicate_update_columns") Collection<String> duplicateUpdateColumns);

    /**
     * 根据 entity 条件，批量插入或更新
     *
     * @param entityList                      实体对象集合
     * @param duplicateUpdateColumnsFunctions 主键冲突时，更新的列名集合
     */
    int insertBatchOrDuplicateUpdate(@Param("coll") Collection<T> entityList,
                                          @Param("duplicate_update_columns_function") SFunction<T, ?>... duplicateUpdateColumnsFunctions);

    /**
     * 批量插入，忽略冲突的记录
     *
     * @param entityList 实体对象集合
     */
    int insertBatchIgnore(@Param("coll") Collection<T> entityList);

    /**
     * 使用主键更新属性值
     *
     * @param entity 实体对象
     * @param fields 更新的列名集合
     * @return 更新行数
     */
    @Deprecated
    int updateFieldsById(@Param("et") T entity,
                                @Param("fields") String... fields);

    /**
     * 使用主键更新属性值
     *
     * @param entity 实体对象
     * @param fields 更新的列名集合
     * @return 更新行数
     */
    int updateFieldsByEntityId(@Param("et") T entity,
                                     @Param("entity_fields") SFunction<T, ?>... fields);

    /**
     * 按条件更新属性值
     *
     * @param entity  实体对象
     * @param fields  更新的列名集合
     * @param wrapper 更新条件
     * @return 更新行数
     */
    @Deprecated
    int updateFields(@Param("et") T entity,
                            @Param("ew") Wrapper<T> wrapper,
                            @Param("fields") String... fields);


    /**
     * 按条件更新属性值
     *
     * @param entity  实体对象
     * @param fields  更新的列名集合
     * @param wrapper 更新条件
     * @return 更新行数
     */
    int updateEntityFields(@Param("et") T entity,
                           @Param("ew") Wrapper<T> wrapper,
                           @Param("entity_fields") SFunction<T, ?>... fields);
}
