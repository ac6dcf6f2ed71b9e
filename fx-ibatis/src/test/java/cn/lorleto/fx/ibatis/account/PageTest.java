/*
 * Checks pagination through the account mapper. Sort strings on Page become an ORDER BY, the
 * plugin caps the page size, MaxPage reads every row without a total, and SummaryPage maps its
 * records in place while keeping its summary. The sorted helper runs one unfiltered page of up to
 * ten rows with a given sort string and returns the names.
 */
package cn.lorleto.fx.ibatis.account;

import cn.lorleto.fx.ibatis.pagination.IPage;
import cn.lorleto.fx.ibatis.pagination.MaxPage;
import cn.lorleto.fx.ibatis.pagination.Page;
import cn.lorleto.fx.ibatis.pagination.SummaryPage;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import lombok.Data;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PageTest extends AccountTestSupport {

    private List<String> sorted(String sort) {
        Page<Account> page = new Page<>(1, 10);
        page.setSort(sort);
        return names(mapper.selectPage(page, null).getRecords());
    }

    @Test
    void sortOrdersByColumnAndIgnoresOtherText() {
        LocalDateTime time = LocalDateTime.of(2024, 1, 1, 0, 0);
        List.of("b", "a", "c").forEach(name -> {
            Account account = Account.of(name, 1, null);
            // Create times are offset by each name's first character code, so 'a' is earliest and
            // 'c' latest whatever the insert order b, a, c.
            account.setCreateTime(time.plusDays(name.charAt(0)));
            mapper.insert(account);
        });
        // A leading minus sorts descending and a plus ascending, both by the property's column.
        assertEquals(List.of("c", "b", "a"), sorted("-createTime"));
        assertEquals(List.of("a", "b", "c"), sorted("+createTime"));

        Page<Account> page = new Page<>();
        // Raw SQL such as a column name with its own direction, or a subquery, yields no order at
        // all instead of being passed through.
        page.setSort("-create_time desc, (select 1)");
        assertTrue(page.getOrders().isEmpty());
    }

    @Test
    void pluginCapsPageAndMaxPageReadsAll() {
        mapper.insertBatch(IntStream.range(0, 1001).mapToObj(i -> Account.of("n" + i, i, null)).collect(Collectors.toList()));

        // Asked for 5000 of 1001 rows, the page returns 1000 records, while the total still counts
        // all 1001.
        Page<Account> page = mapper.selectPage(new Page<>(1, 5000), null);
        assertEquals(List.of(1000, 1001L), List.of(page.getRecords().size(), page.getTotal()));

        // MaxPage returns all 1001 records with a total of 0, so no count result is stored.
        MaxPage<Account> all = mapper.selectPage(new MaxPage<>(), null);
        assertEquals(List.of(1001, 0L), List.of(all.getRecords().size(), all.getTotal()));
    }

    @Test
    void summaryPageMapsAndConverts() {
        insert("a", 1, null);
        insert("b", 2, null);
        SummaryPage<Account> page = mapper.selectPage(new SummaryPage<>(), null);
        page.setSummary(Account.of("sum", 3, null));

        // map converts the records in place and returns the same page object, which is why
        // assertSame holds and the summary set before survives.
        IPage<AccountView> views = page.map(AccountView::new);
        assertSame(page, views);
        assertEquals(AccountView.class, views.getRecords().get(0).getClass());
        assertEquals("sum", page.getSummary().getName());

        // convert changes the record type once more; names 'a' and 'b' and the total 2 carry
        // through.
        IPage<String> names = views.convert(AccountView::getName);
        assertEquals(List.of(List.of("a", "b"), 2L), List.of(names.getRecords(), names.getTotal()));
    }

    @Data
    public static class AccountView {
        private String name;
    }
}
