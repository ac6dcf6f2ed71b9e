/*
 * Adds a sort string to the MyBatis-Plus page. setSort parses a property name prefixed with '+' or
 * '-' into one ascending or descending order item on its underscored column. Getters of framework
 * flags carry @Transient so bean tools skip them, and setMaxLimit is overridden to do nothing.
 */
package cn.lorleto.fx.ibatis.pagination;

import cn.lorleto.fx.common.lang.util.StringUtils;
import cn.lorleto.fx.ibatis.annotation.QueryFiled;

import com.baomidou.mybatisplus.core.metadata.OrderItem;

import java.beans.Transient;
import java.util.List;
import java.util.regex.Pattern;

public class Page<T> extends com.baomidou.mybatisplus.extension.plugins.pagination.Page<T>
        implements IPage<T> {

    /**
     * Raw sort string as the caller passed it; it is stored even when it yields no order.
     */
    @QueryFiled(ignore = true)
    private String sort;

    public static final String ASC = "+";
    public static final String DESC = "-";

    /**
     * Only letters, digits, underscores and dots may follow the sign, so no other text reaches the
     * ORDER BY clause.
     */
    private static final Pattern COLUMN_PATTERN = Pattern.compile("[A-Za-z0-9_.]+");

    public Page() {
        super();
    }

    public Page(long current, long size) {
        super(current, size);
    }

    public Page(long current, long size, long total) {
        super(current, size, total);
    }

    public Page(long current, long size, boolean isSearchCount) {
        super(current, size, isSearchCount);
    }

    public Page(long current, long size, long total, boolean isSearchCount) {
        super(current, size, total, isSearchCount);
    }

    /**
     * Wraps an already loaded list as one page whose size and total both equal the list length.
     */
    public Page(List<T> records) {
        this.setSize(records.size());
        this.setTotal(records.size());
        this.setRecords(records);
    }

    @Override
    public void setMaxLimit(Long maxLimit) {
    }

    /**
     * Example: "-createTime" passes the pattern, loses its sign and becomes one descending order
     * on humpToUnderline("createTime"). A value with no sign, or with other characters after it,
     * leaves the orders unchanged. A match replaces the whole order list.
     */
    public final void setSort(String sort) {
        if (StringUtils.startsWith(sort, DESC) && isColumnName(sort.substring(1))) {
            String column = replaceKeyword(sort.substring(1));
            super.setOrders(OrderItem.descs(StringUtils.humpToUnderline(column)));
        }
        if (StringUtils.startsWith(sort, ASC) && isColumnName(sort.substring(1))) {
            String column = replaceKeyword(sort.substring(1));
            super.setOrders(OrderItem.ascs(StringUtils.humpToUnderline(column)));
        }
        this.sort = sort;
    }

    @Override
    @Transient
    public List<OrderItem> getOrders() {
        return super.getOrders();
    }

    @Override
    @Transient
    public boolean isSearchCount() {
        return super.isSearchCount();
    }

    @Override
    @Transient
    public void hitCount(boolean hit) {
        super.hitCount(hit);
    }

    @Override
    @Transient
    public boolean isHitCount() {
        return super.isHitCount();
    }

    private static boolean isColumnName(String column) {
        return column != null && COLUMN_PATTERN.matcher(column).matches();
    }

    /**
     * The words show and convert are wrapped in back quotes so they are not read as SQL keywords
     * when used as a column.
     */
    private String replaceKeyword(String keyword) {
        if (StringUtils.equalsAny(keyword, "show", "convert")) {
            return "`" + keyword + "`";
        }
        return keyword;
    }

    public String getSort() {
        return sort;
    }
}
