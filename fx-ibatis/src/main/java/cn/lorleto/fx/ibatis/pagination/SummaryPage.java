/*
 * A page that carries, besides its records, one extra value of the record type set by the caller.
 */
package cn.lorleto.fx.ibatis.pagination;

public class SummaryPage<T> extends Page<T> implements IPage<T> {

    protected T summary;

    public T getSummary() {
        return summary;
    }

    public void setSummary(final T summary) {
        this.summary = summary;
    }
}
