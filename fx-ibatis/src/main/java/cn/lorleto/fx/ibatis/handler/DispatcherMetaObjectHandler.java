/*
 * Forwards MyBatis-Plus insert and update filling to every MetaObjectHandlerProcessor bean.
 * Lombok's @Data builds the one-argument constructor for the final context field.
 */
package cn.lorleto.fx.ibatis.handler;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import lombok.Data;

import org.apache.ibatis.reflection.MetaObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 将字段填充分发给容器中所有的 MetaObjectHandlerProcessor
 **/
@Data
public class DispatcherMetaObjectHandler implements MetaObjectHandler {
    private static final Logger log = LoggerFactory.getLogger(DispatcherMetaObjectHandler.class);
    /**
     * Beans are looked up on each fill call, so processors added to the context later are still
     * reached.
     */
    private final ApplicationContext applicationContext;

    @Override
    public void insertFill(MetaObject metaObject) {
        // Each processor gets this handler so it can call the strict fill helpers on the same
        // metaObject.
        processors().forEach((name, bean) -> bean.insert(this, metaObject));
    }

    @Override
    public void updateFill(MetaObject metaObject) {
        processors().forEach((name, bean) -> bean.update(this, metaObject));
    }

    private Map<String, MetaObjectHandlerProcessor> processors() {
        // No processor beans gives an empty map, and the fill does nothing.
        return Objects.requireNonNullElseGet(applicationContext.getBeansOfType(MetaObjectHandlerProcessor.class),
                Collections::emptyMap);
    }
}
