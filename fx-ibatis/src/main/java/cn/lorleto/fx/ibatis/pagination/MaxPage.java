/*
 * A page sized Long.MAX_VALUE that runs no count query, for fetching every matching row at once.
 */
package cn.lorleto.fx.ibatis.pagination;

public class MaxPage<T> extends Page<T> implements IPage<T> {

    public MaxPage() {
        super();
        setSize(Long.MAX_VALUE);
        setSearchCount(false);
    }

    @Override
    public Long maxLimit() {
        return Long.MAX_VALUE;
    }
}
