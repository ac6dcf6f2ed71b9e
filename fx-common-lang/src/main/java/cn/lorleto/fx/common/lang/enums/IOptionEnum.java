package cn.lorleto.fx.common.lang.enums;

import java.util.List;

/**
 * 选项枚举, 一个选项对应一组枚举
 *
 * @param <T> 值类型
 */
public interface IOptionEnum<T> {

    T getValue();

    List<? extends IOptionEnum<T>> listEnums();
}
