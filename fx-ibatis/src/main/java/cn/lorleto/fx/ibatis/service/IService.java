/*
 * Narrows the service's mapper to this module's mapper type. It adds updates limited to named
 * fields, either by id or by a wrapper condition, and returns the row count as an int, with null
 * treated as zero.
 */
package cn.lorleto.fx.ibatis.service;

import cn.lorleto.fx.ibatis.mapper.BaseMapper;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.extension.toolkit.SqlHelper;

public interface IService<T> extends com.baomidou.mybatisplus.extension.service.IService<T> {

    @Override
    BaseMapper<T> getBaseMapper();

    default int updateFieldsById(T entity, String... fields) {
        return SqlHelper.retCount(this.getBaseMapper().updateFieldsById(entity, fields));
    }

    default int updateFields(T entity, Wrapper<T> wrapper, String... fields) {
        return SqlHelper.retCount(this.getBaseMapper().updateFields(entity, wrapper, fields));
    }

}
