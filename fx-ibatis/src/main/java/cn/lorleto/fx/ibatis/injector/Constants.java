/*
 * Names the mapper parameters and map keys that the custom SQL scripts read. It inherits the
 * MyBatis-Plus constants, so ENTITY and the others resolve here too.
 */
package cn.lorleto.fx.ibatis.injector;

public interface Constants extends com.baomidou.mybatisplus.core.toolkit.Constants {
    String DUPLICATE_UPDATE_COLUMNS = "duplicate_update_columns";
    String DUPLICATE_UPDATE_COLUMNS_FUNCTION = "duplicate_update_columns_function";
    String UPDATE_FILED = "fields";

    String UPDATE_ENTITY_FILED = "entity_fields";

    String ENTITY_UPDATE_FIELD_NAME = "field_name_list";
    String ENTITY_UPDATE_COLUMN_NAME = "column_name_list";
}
