/*
 * A small repository contract over a MyBatis-Plus mapper. Lookup by id returns an Optional, and
 * insert, batch insert, delete and update return affected row counts.
 */
package cn.lorleto.fx.ibatis.repository;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.io.Serializable;
import java.util.Collection;
import java.util.Optional;

import javax.annotation.Nonnull;

public interface IRepository<M extends BaseMapper<T>, T> {

    String SQL_SELECT_ONE = "limit 1";
    int AFFECTED_ZERO = 0;
    int AFFECTED_UPDATE_BY_ID = 1;

    Optional<T> selectById(@Nonnull Serializable id);

    int insert(@Nonnull T entity);

    int batchInsert(Collection<T> entities);

    int deleteById(@Nonnull Serializable id);

    int updateById(@Nonnull T entity);

}
