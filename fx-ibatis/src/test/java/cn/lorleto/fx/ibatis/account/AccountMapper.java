package cn.lorleto.fx.ibatis.account;

import cn.lorleto.fx.ibatis.mapper.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Update;

public interface AccountMapper extends BaseMapper<Account> {

    /**
     * Sets the column of the first named field, which DaoMapperInterceptor resolves.
     */
    @Update("UPDATE fx_ibatis_account SET ${column_name_list[0]} = #{et.createTime} WHERE id = #{et.id}")
    int touch(@Param("et") Account account, @Param("field_name_list") String... fields);
}
