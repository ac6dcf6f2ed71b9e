package cn.lorleto.fx.ibatis.handler;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import org.apache.ibatis.reflection.MetaObject;

/**
 * 格式化字段处理器
 */
public interface MetaObjectHandlerProcessor {

    /**
     * 插入时更新
     *
     * @param handler
     * @param metaObject
     */
    default void insert(MetaObjectHandler handler, MetaObject metaObject) {

    }

    /**
     * 更新时更新
     *
     * @param handler
     * @param metaObject
     */
    default void update(MetaObjectHandler handler, MetaObject metaObject) {

    }
}
