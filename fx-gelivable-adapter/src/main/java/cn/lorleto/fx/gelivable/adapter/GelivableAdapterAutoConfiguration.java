/*
 * Declares a Spring bean that builds a table-backed id generator from the application's DataSource
 * and exposes it only through the GelivableIdGenerator interface.
 */
package cn.lorleto.fx.gelivable.adapter;

import cn.lorleto.fx.gelivable.adapter.entity.GelivableIdGenerator;
import cn.lorleto.fx.gelivable.adapter.entity.GelivableIdGeneratorByTable;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;

public class GelivableAdapterAutoConfiguration {
    @Bean
    public GelivableIdGenerator idGenerator(DataSource dataSource) {
        final GelivableIdGeneratorByTable idGenerator = new GelivableIdGeneratorByTable();
        // The generator receives the same DataSource that Spring injects into this bean method.
        idGenerator.setIdDataSource(dataSource);
        return idGenerator;
    }
}
