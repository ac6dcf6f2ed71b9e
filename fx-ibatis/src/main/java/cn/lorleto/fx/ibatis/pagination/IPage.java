/*
 * Extends the MyBatis-Plus page contract with record conversion that keeps this module's page
 * type. Both methods rewrite the records in place on the same page object and return that object
 * cast to the new element type.
 */
package cn.lorleto.fx.ibatis.pagination;

import cn.lorleto.fx.common.lang.util.BeanUtils;

import java.util.function.Function;
import java.util.function.Supplier;

public interface IPage<T> extends com.baomidou.mybatisplus.core.metadata.IPage<T> {

    default <R> IPage<R> map(Supplier<R> supplier) {
        @SuppressWarnings("unchecked")
        IPage<R> rPage = (IPage<R>) this;
        rPage.setRecords(BeanUtils.convertList(getRecords(), supplier));
        return rPage;
    }

    @Override
    default <R> IPage<R> convert(Function<? super T, ? extends R> mapper) {
        com.baomidou.mybatisplus.core.metadata.IPage.super.convert(mapper);
        @SuppressWarnings("unchecked")
        IPage<R> rPage = (IPage<R>) this;
        return rPage;
    }
}
