/*
 * Checks how QueryUtils turns an AccountQuery into query wrappers, against four rows inserted
 * before each test with ages 20, 30, 40 and 50. The select helper adds an ascending id order, so
 * the expected name lists follow insert order.
 */
package cn.lorleto.fx.ibatis.account;

import cn.lorleto.fx.ibatis.account.AccountQuery.AgeGroup;
import cn.lorleto.fx.ibatis.util.QueryUtils;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class QueryTest extends AccountTestSupport {

    @BeforeEach
    void rows() {
        insert("alice", 20, "a@x.com");
        insert("bob", 30, "b@y.com");
        insert("carol", 40, "c@x.com");
        insert("alex", 50, "d@y.com");
    }

    private List<String> select(AccountQuery query) {
        QueryWrapper<Account> wrapper = QueryUtils.toQueryWrapper(query);
        return names(mapper.selectList(wrapper.orderByAsc("id")));
    }

    @Test
    void queryDtoSelectsMatchingRows() {
        AccountQuery query = new AccountQuery();
        // The name value matches partially: 'al' picks the first and fourth rows, and notName then
        // excludes the fourth.
        query.setName("al");
        assertEquals(List.of("alice", "alex"), select(query));
        query.setNotName("alex");
        assertEquals(List.of("alice"), select(query));

        query = new AccountQuery();
        query.setEmail("y.com");
        // The email value 'y.com' matches the rows aged 30 and 50; ageGe 30 with ageLt 50 then
        // keeps only the one aged 30.
        query.setAgeGe(30);
        query.setAgeLt(50);
        assertEquals(List.of("bob"), select(query));

        query = new AccountQuery();
        query.setNames(List.of("alice", "bob", "carol"));
        // Greater-than is strict and less-or-equal is inclusive, so of the three named rows ages
        // 30 and 40 remain.
        query.setAgeGt(20);
        query.setAgeLe(40);
        assertEquals(List.of("bob", "carol"), select(query));
        // The lambda wrapper built from the same query must select the same rows as the
        // string-column wrapper.
        assertEquals(List.of("bob", "carol"), names(mapper.selectList(
                QueryUtils.<Account>toLambdaQueryWrapper(query).orderByAsc(Account::getId))));
    }

    @Test
    void ignoredAndEmptyFieldsAddNoCondition() {
        AccountQuery query = new AccountQuery();
        // An empty string adds no condition and the sort property is skipped, so only age 40
        // filters.
        query.setName("");
        query.setSort("zzz");
        query.setAge(40);
        assertEquals(List.of("carol"), select(query));
    }

    @Test
    void optionEnumBecomesInOrNotIn() {
        AccountQuery query = new AccountQuery();
        // The enum option becomes an IN list, so YOUNG selects ages 20 and 30, and the not-variant
        // becomes NOT IN.
        query.setGroup(AgeGroup.YOUNG);
        assertEquals(List.of("alice", "bob"), select(query));

        query = new AccountQuery();
        query.setNotGroup(AgeGroup.YOUNG);
        assertEquals(List.of("carol", "alex"), select(query));

        AccountQuery other = new AccountQuery();
        other.setGroupGt(AgeGroup.TWENTY);
        // An enum option accepts only the equal and not-equal forms; a greater-than form fails
        // while the wrapper is built, before any query runs.
        assertThrows(UnsupportedOperationException.class, () -> QueryUtils.toQueryWrapper(other));
    }
}
