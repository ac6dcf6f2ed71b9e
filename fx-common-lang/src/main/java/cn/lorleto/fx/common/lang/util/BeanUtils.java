package cn.lorleto.fx.common.lang.util;

import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Bean 工具类
 */
public class BeanUtils extends org.springframework.beans.BeanUtils {

    /**
     * 集合中每个元素复制同名属性到 supplier 创建的新对象
     *
     * @param sources  源集合
     * @param supplier 目标对象
     * @return 目标对象列表
     */
    public static <S, T> List<T> convertList(Collection<S> sources, Supplier<T> supplier) {
        return sources.stream().map(source -> {
            T target = supplier.get();
            copyProperties(source, target);
            return target;
        }).collect(Collectors.toList());
    }
}
