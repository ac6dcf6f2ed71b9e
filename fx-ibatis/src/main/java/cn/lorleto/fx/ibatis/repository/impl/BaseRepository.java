/*
 * Implements the repository contract by delegating each call to the injected mapper. It also gives
 * subclasses helpers to update by a condition wrapper and to start lambda query and update chains
 * bound to that mapper.
 */
package cn.lorleto.fx.ibatis.repository.impl;

import cn.lorleto.fx.ibatis.mapper.BaseMapper;
import cn.lorleto.fx.ibatis.repository.IRepository;

import com.baomidou.mybatisplus.core.conditions.AbstractWrapper;
import com.baomidou.mybatisplus.extension.conditions.AbstractChainWrapper;
import com.baomidou.mybatisplus.extension.conditions.query.LambdaQueryChainWrapper;
import com.baomidou.mybatisplus.extension.conditions.update.LambdaUpdateChainWrapper;
import com.baomidou.mybatisplus.extension.toolkit.ChainWrappers;

import java.io.Serializable;
import java.util.Collection;
import java.util.Optional;

import javax.annotation.Nonnull;

import org.springframework.beans.factory.annotation.Autowired;

public class BaseRepository<M extends BaseMapper<T>, T> implements IRepository<M, T> {

    /**
     * Injected by Spring for the concrete mapper type M. Every method reads it through
     * getBaseMapper, so it must be set before any call.
     */
    @Autowired
    private M baseMapper;

    protected M getBaseMapper() {
        return baseMapper;
    }

    @Override
    public Optional<T> selectById(@Nonnull Serializable id) {
        // A missing row gives Optional.empty instead of null.
        return Optional.ofNullable(this.getBaseMapper().selectById(id));
    }

    @Override
    public int insert(@Nonnull T entity) {
        return this.getBaseMapper().insert(entity);
    }

    @Override
    public int batchInsert(Collection<T> entities) {
        return this.getBaseMapper().insertBatch(entities);
    }

    @Override
    public int deleteById(@Nonnull Serializable id) {
        return this.getBaseMapper().deleteById(id);
    }

    @Override
    public int updateById(@Nonnull T entity) {
        return this.getBaseMapper().updateById(entity);
    }

    /**
     * Takes the wrapper out of a built chain, so chain wrappers and plain wrappers share one
     * update path.
     */
    protected int updateByWrapper(AbstractChainWrapper chainWrapper, T entity) {
        return this.updateByWrapper(chainWrapper.getWrapper(), entity);
    }

    protected int updateByWrapper(AbstractWrapper wrapper, T entity) {
        // Non-null fields of the entity supply the SET values.
        return this.getBaseMapper().update(entity, wrapper);
    }

    /**
     * Chains built here run their terminal calls against this repository's mapper.
     */
    protected LambdaQueryChainWrapper<T> lambdaQuery() {
        return ChainWrappers.lambdaQueryChain(this.getBaseMapper());
    }

    protected LambdaUpdateChainWrapper<T> lambdaUpdate() {
        return ChainWrappers.lambdaUpdateChain(this.getBaseMapper());
    }

}
