/*
 * Builds the MyBatis-Plus plugin chain and registers the custom SQL injector and mapper
 * interceptor as beans. The chain holds an optimistic-lock interceptor and a MySQL pagination
 * interceptor. The injector adds the batch and field-update methods to every mapper.
 */
package cn.lorleto.fx.ibatis.config;

import cn.lorleto.fx.ibatis.injector.DaoSqlInjector;
import cn.lorleto.fx.ibatis.plugins.DaoMapperInterceptor;

import com.baomidou.mybatisplus.annotation.DbType;
import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.InnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.OptimisticLockerInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;

import java.util.Arrays;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class MyBatisPlusConfig {

    /**
     * 添加分页插件
     */
    @Bean
    public MybatisPlusInterceptor mybatisPlusInterceptor() {
        // MYSQL selects the dialect the pagination SQL is written in, such as LIMIT syntax.
        PaginationInnerInterceptor paginationInnerInterceptor = new PaginationInnerInterceptor(DbType.MYSQL);
        // 设置最大单页限制数量
        paginationInnerInterceptor.setMaxLimit(1000L);
        //乐观锁插件
        OptimisticLockerInnerInterceptor optimisticLockerInnerInterceptor = new OptimisticLockerInnerInterceptor();

        MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
        // List order is the order the inner interceptors run in: the optimistic lock first, then
        // pagination.
        interceptor.setInterceptors(Arrays.<InnerInterceptor>asList(optimisticLockerInnerInterceptor, paginationInnerInterceptor));
        return interceptor;
    }
    @Bean
    public DaoSqlInjector daoSqlInjector() {
        return new DaoSqlInjector();
    }

    @Bean
    public DaoMapperInterceptor daoMapperInterceptor() {
        return new DaoMapperInterceptor();
    }
}
