/*
 * Checks AccountRepository's CRUD methods and custom queries against the account table, and that
 * AccountService stamps creator and updater fields on create and modify.
 */
package cn.lorleto.fx.ibatis.account;

import cn.lorleto.fx.ibatis.mapper.BaseMapper;
import cn.lorleto.fx.ibatis.service.impl.ServiceImpl;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RepositoryServiceTest extends AccountTestSupport {

    @Autowired
    AccountRepository repository;

    @Autowired
    AccountService service;

    @Test
    void repositoryReadsAndWritesThroughItsMapper() {
        Account a = Account.of("a", 1, null);
        assertEquals(1, repository.insert(a));
        assertEquals(2, repository.batchInsert(List.of(Account.of("b", 2, null), Account.of("c", 3, null))));
        // selectById returns an Optional, which is present here and empty after the delete below.
        assertEquals("a", repository.selectById(a.getId()).orElseThrow().getName());

        a.setAge(5);
        assertEquals(1, repository.updateById(a));
        // The first row's age is raised to 5, so olderThan(2) returns the rows aged 5 and 3 and
        // leaves out the one aged 2.
        assertEquals(List.of("a", "c"), names(repository.olderThan(2)));
        assertEquals(1, repository.rename("b", "bb"));
        assertEquals(List.of("a", "bb", "c"), names(mapper.selectList(null)));

        assertEquals(1, repository.deleteById(a.getId()));
        assertTrue(repository.selectById(a.getId()).isEmpty());
    }

    @Test
    void serviceSetsOperators() {
        // create takes the operator name and must write it to both creator and updater, with equal
        // create and update times.
        assertEquals(1, service.create(List.of(Account.of("a", 1, null)), "li"));
        Account stored = service.lambdaQuery().eq(Account::getName, "a").one();
        assertEquals(List.of("li", "li"), List.of(stored.getCreator(), stored.getUpdater()));
        assertNotNull(stored.getCreateTime());
        assertEquals(stored.getCreateTime(), stored.getUpdateTime());

        // modify must change only the updater, keeping the creator from the create call.
        assertTrue(service.modify(stored, "wang"));
        stored = service.getById(stored.getId());
        assertEquals(List.of("li", "wang"), List.of(stored.getCreator(), stored.getUpdater()));

        // This subclass calls setCreateOperator on a plain Object; an entity without operator
        // fields must make it throw UnsupportedOperationException.
        var plain = new ServiceImpl<BaseMapper<Object>, Object>() {
            Object create(Object entity) {
                return setCreateOperator(entity, "li");
            }
        };
        assertThrows(UnsupportedOperationException.class, () -> plain.create(new Object()));
    }
}
