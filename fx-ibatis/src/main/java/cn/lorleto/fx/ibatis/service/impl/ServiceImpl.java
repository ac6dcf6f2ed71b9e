/*
 * A service base that fills audit fields on entities implementing Operator and passes batch
 * inserts to the mapper. setOperator does the work, and the create, update and Optional overloads
 * all route into it.
 */
package cn.lorleto.fx.ibatis.service.impl;

import cn.lorleto.fx.common.lang.pojo.Operator;
import cn.lorleto.fx.ibatis.mapper.BaseMapper;
import cn.lorleto.fx.ibatis.service.IService;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Optional;

public class ServiceImpl<M extends BaseMapper<T>, T> extends com.baomidou.mybatisplus.extension.service.impl.ServiceImpl<M, T> implements IService<T> {

    /**
     * Casts the parent's mapper to M so callers reach the mapper's own methods without a cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public M getBaseMapper() {
        return (M) super.getBaseMapper();
    }

    protected enum Operate {
        CREATE, UPDATE
    }

    /**
     * Entities not implementing Operator fail with UnsupportedOperationException. Both cases stamp
     * one LocalDateTime.now(), so on CREATE the create and update times are equal. UPDATE leaves
     * the creator and create time alone. The entity is changed in place and returned.
     */
    protected T setOperator(T t, String username, Operate operate) {
        if(!(t instanceof Operator)) {
            throw new UnsupportedOperationException("entity must extend BaseModel or Operator when call setOperator");
        }

        Operator entity = (Operator)t;

        LocalDateTime curTime = LocalDateTime.now();
        if (Operate.CREATE.equals(operate)) {
            entity.setCreator(username);
            entity.setCreateTime(curTime);
        }
        entity.setUpdater(username);
        entity.setUpdateTime(curTime);
        return (T) entity;
    }

    /**
     * An empty Optional throws NoSuchElementException before any field is set.
     */
    protected T setOperator(T t, Optional<String> username, Operate operate) {
        return setOperator(t, username.orElseThrow(), operate);
    }

    protected T setCreateOperator(T t, String username) {
        return setOperator(t, username, Operate.CREATE);
    }

    protected T setCreateOperator(T t, Optional<String> username) {
        return setOperator(t, username.orElseThrow(), Operate.CREATE);
    }

    protected T setUpdateOperator(T t, String username) {
        return setOperator(t, username, Operate.UPDATE);
    }

    protected T setUpdateOperator(T t, Optional<String> username) {
        return setOperator(t, username.orElseThrow(), Operate.UPDATE);
    }

    protected <C extends Collection<T>> int insetBatch(C entities) {
        return getBaseMapper().insertBatch(entities);
    }

    /**
     * updateColumns is passed as is to the mapper's duplicate-update batch insert.
     */
    protected <C extends Collection<T>> int insetBatchDuplicateUpdate(C entities, Collection<String> updateColumns) {
        return getBaseMapper().insertBatchDuplicateUpdate(entities, updateColumns);
    }
}
