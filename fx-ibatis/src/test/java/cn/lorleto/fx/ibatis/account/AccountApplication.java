/*
 * Boot application for the account tests. It scans AccountMapper's package for mappers and
 * registers a processor that writes a fixed remark during insert and update fills.
 */
package cn.lorleto.fx.ibatis.account;

import cn.lorleto.fx.ibatis.handler.MetaObjectHandlerProcessor;

import com.baomidou.mybatisplus.core.handlers.MetaObjectHandler;

import org.apache.ibatis.reflection.MetaObject;
import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
@MapperScan(basePackageClasses = AccountMapper.class)
public class AccountApplication {

    /**
     * The distinct values inserted and updated let tests tell which fill ran.
     */
    @Bean
    public MetaObjectHandlerProcessor remarkProcessor() {
        return new MetaObjectHandlerProcessor() {
            @Override
            public void insert(MetaObjectHandler handler, MetaObject metaObject) {
                handler.setFieldValByName("remark", "inserted", metaObject);
            }

            @Override
            public void update(MetaObjectHandler handler, MetaObject metaObject) {
                handler.setFieldValByName("remark", "updated", metaObject);
            }
        };
    }
}
