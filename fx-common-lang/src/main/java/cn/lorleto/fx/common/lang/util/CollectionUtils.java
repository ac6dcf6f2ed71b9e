/*
 * Extends the Commons Collections utilities with helpers that build lists of consecutive integers
 * or longs and that inspect small collections. The range helpers check their bounds first and then
 * fill a new ArrayList. checkOne and isAnyNull rely on the inherited isEmpty, which treats a null
 * collection as empty.
 */
package cn.lorleto.fx.common.lang.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.util.Assert;

/**
 * 集合工具类
 * 
 */
public class CollectionUtils extends org.apache.commons.collections.CollectionUtils {

    /**
     * 创建长度为size的集合 元素从0到size-1
     *
     * @param size collection size
     * @return
     */
    public static Collection<Integer> create(int size) {
        // Delegates to range(0, size), so a negative size fails the same bounds assertion.
        return range(0, size);
    }

    /**
     * [begin,end-1]
     *
     * @param begin
     * @param end
     * @return
     */
    public static Collection<Integer> range(int begin, int end) {
        // Spring's Assert.isTrue throws IllegalArgumentException when end < begin, while end ==
        // begin is allowed and yields an empty list.
        Assert.isTrue(end >= begin, "end must greater than or equal begin!");
        List<Integer> list = new ArrayList<>();
        // The end bound is exclusive: range(2, 5) gives [2, 3, 4].
        for (int i = begin; i < end; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * [begin,end-1]
     *
     * @param begin
     * @param end
     * @return
     */
    public static Collection<Long> range(long begin, long end) {
        Assert.isTrue(end >= begin, "end must greater than or equal begin!");
        List<Long> list = new ArrayList<>();
        for (long i = begin; i < end; i++) {
            list.add(i);
        }
        return list;
    }

    /**
     * 检查集合中是否为一个
     *
     * @param collections
     * @param <E>
     * @return
     */
    public static <E> E checkOne(@Nonnull final Collection<E> collections) {
        // A null or empty collection gives null rather than an exception.
        if (isEmpty(collections)) {
            return null;
        }

        if (collections.size() == 1) {
            return IterableUtils.get(collections, 0);
        }

        // Reached only when the size is above one; the message includes the whole collection's
        // toString.
        throw new IllegalArgumentException("mast one, but is more " + collections);
    }

    /**
     * 集合中是否有空元素或集合为空
     *
     * @param coll
     * @return
     */
    public static boolean isAnyNull(@Nonnull final Collection<?> coll) {
        // An empty or null collection counts as "any null" and returns true, so callers see no
        // valid elements either way.
        if (isEmpty(coll)) {
            return true;
        }

        return coll.stream().anyMatch(Objects::isNull);
    }

    private CollectionUtils() {
    }
}
