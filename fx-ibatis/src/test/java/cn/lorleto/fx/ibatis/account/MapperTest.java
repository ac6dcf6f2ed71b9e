/*
 * Runs the account mapper's extra write methods against a real table, using the mapper, JDBC
 * template and insert, row and names helpers from AccountTestSupport. The tests cover batch
 * inserts, insert-ignore, insert-or-update of named columns, partial updates by id or by wrapper,
 * fill processors, the LocalDateTime type handler and a field-to-column interceptor. The last test
 * checks how a duplicate key is answered by the web exception handler. The Tag entity and
 * TagMapper add a second table, created by the test itself, whose key is supplied by the caller.
 */
package cn.lorleto.fx.ibatis.account;

import cn.lorleto.fx.ibatis.exception.handler.DuplicateKeyExceptionHandler;
import cn.lorleto.fx.ibatis.mapper.BaseMapper;
import cn.lorleto.fx.ibatis.type.LocalDateTimeTypeHandler;
import cn.lorleto.fx.web.api.handler.ApiExceptionHandler;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class MapperTest extends AccountTestSupport {

    /**
     * Fixed value compared after storing and reading back, so any shift or loss of precision by
     * the type handler fails the equality.
     */
    private static final LocalDateTime TIME = LocalDateTime.of(2024, 2, 29, 13, 14, 15);

    @Autowired
    AccountService service;

    @Autowired
    ApiExceptionHandler apiExceptionHandler;

    @Autowired
    SqlSessionFactory sqlSessionFactory;

    @Test
    void insertBatchStoresEveryRow() {
        // Three rows go in one batch call; the returned count must equal the list size, and an
        // unfiltered select must give the names back in insert order.
        assertEquals(3, mapper.insertBatch(List.of(Account.of("a", 1, null), Account.of("b", 2, null), Account.of("c", 3, null))));
        assertEquals(List.of("a", "b", "c"), names(mapper.selectList(null)));
    }

    @Data
    @TableName("fx_ibatis_tag")
    public static class Tag {
        /**
         * IdType.INPUT makes MyBatis-Plus take the id set on the object instead of generating one,
         * so the batch must keep 10 and 20 as given.
         */
        @TableId(type = IdType.INPUT)
        private Long id;
        private String label;
        private Integer weight;

        static Tag of(Long id, String label, Integer weight) {
            Tag tag = new Tag();
            tag.setId(id);
            tag.setLabel(label);
            tag.setWeight(weight);
            return tag;
        }
    }

    /**
     * No methods are declared here: insertBatch and the duplicate-update variants come from
     * BaseMapper, and Spring injects an implementation below.
     */
    public interface TagMapper extends BaseMapper<Tag> { }

    @Autowired
    TagMapper tagMapper;

    @Test
    void batchInsertsKeepAnInputKey() {
        // The table is dropped and recreated so the test does not depend on rows with ids 10 or 20
        // left by an earlier run.
        jdbc.execute("DROP TABLE IF EXISTS fx_ibatis_tag");
        jdbc.execute("CREATE TABLE fx_ibatis_tag (id BIGINT PRIMARY KEY, label VARCHAR(32), weight INT)");
        assertEquals(2, tagMapper.insertBatch(List.of(Tag.of(10L, "a", 1), Tag.of(20L, "b", 2))));
        assertEquals(List.of("a", "b"), List.of(tagMapper.selectById(10L).getLabel(), tagMapper.selectById(20L).getLabel()));

        // Id 10 already exists, so only the listed column weight is overwritten: label stays 'a'
        // while weight goes from 1 to 5.
        tagMapper.insertBatchDuplicateUpdate(List.of(Tag.of(10L, "z", 5)), List.of("weight"));
        assertEquals(List.of("a", 5), List.of(tagMapper.selectById(10L).getLabel(), tagMapper.selectById(10L).getWeight()));
    }

    @Test
    void insertBatchIgnoreSkipsExistingKeys() {
        insert("a", 1, null);
        // The account table treats name as a unique key, so 'a' counts as a duplicate and is
        // skipped; only 'b' is stored, the count is 1, and the ages read back are 1 and 2, not 9.
        assertEquals(1, mapper.insertBatchIgnore(List.of(Account.of("a", 9, null), Account.of("b", 2, null))));
        assertEquals(List.of(1, 2), mapper.selectList(null).stream().map(Account::getAge).toList());
    }

    @Test
    void duplicateUpdatesChangeOnlyNamedColumns() {
        Account a = insert("a", 1, "old");
        // The duplicate on name updates only age, so 1 becomes 5, and email stays 'old' although
        // the incoming row carries 'new'.
        mapper.insertBatchDuplicateUpdate(List.of(Account.of("a", 5, "new")), List.of("age"));
        assertEquals(List.of(5, "old"), List.of(row(a.getId()).getAge(), row(a.getId()).getEmail()));

        // This is the getter form of the column list: 'a' collides and gets only its email changed
        // (age stays 5, not 7), while 'b' is new and is inserted whole.
        mapper.insertBatchOrDuplicateUpdate(List.of(Account.of("a", 7, "newer"), Account.of("b", 2, "b")), Account::getEmail);
        assertEquals(List.of(5, "newer"), List.of(row(a.getId()).getAge(), row(a.getId()).getEmail()));
        assertEquals(List.of("a", "b"), names(mapper.selectList(null)));
    }

    @Test
    void partialUpdatesChangeOnlyNamedFields() {
        Long id = insert("a", 1, "a@x").getId();
        Account change = Account.of("z", 9, "z@x");
        change.setId(id);

        // Only the named property is written; the name and email in the change object are ignored,
        // so only age moves from 1 to 9.
        assertEquals(1, mapper.updateFieldsById(change, "age"));
        assertEquals(List.of("a", 9, "a@x"), List.of(row(id).getName(), row(id).getAge(), row(id).getEmail()));

        // Age is set to 10 here but must not be written, because the next update names only the
        // email getter.
        change.setAge(10);
        mapper.updateFieldsByEntityId(change, Account::getEmail);
        assertEquals(List.of("a", 9, "z@x"), List.of(row(id).getName(), row(id).getAge(), row(id).getEmail()));

        // The wrapper matches the row still named 'a', and only the name column is written, so age
        // stays 9 although the change object now carries 10.
        mapper.updateFields(change, Wrappers.<Account>lambdaQuery().eq(Account::getName, "a"), "name");
        assertEquals(List.of("z", 9), List.of(row(id).getName(), row(id).getAge()));

        // After the rename the wrapper matches on 'z'; only age 20 is written, so the new object's
        // null email does not clear 'z@x'.
        mapper.updateEntityFields(Account.of("y", 20, null), Wrappers.<Account>lambdaQuery().eq(Account::getName, "z"), Account::getAge);
        assertEquals(List.of("z", 20, "z@x"), List.of(row(id).getName(), row(id).getAge(), row(id).getEmail()));

        // The service forwards to the same partial update: by id, age becomes 10, and a wrapper
        // matching no row returns 0 and writes nothing.
        assertEquals(1, service.updateFieldsById(change, "age"));
        assertEquals(0, service.updateFields(change, Wrappers.<Account>lambdaQuery().eq(Account::getName, "none"), "age"));
        assertEquals(10, row(id).getAge());
    }

    @Test
    void processorsFillOnInsertAndUpdate() {
        Account a = insert("a", 1, null);
        // The test never sets remark, so 'inserted' must come from an insert processor, which an
        // update processor then replaces with 'updated'.
        assertEquals("inserted", row(a.getId()).getRemark());
        mapper.updateById(a);
        assertEquals("updated", row(a.getId()).getRemark());
    }

    @Test
    void localDateTimeRoundTrip() {
        // Confirms that the registry resolves LocalDateTime to this project's handler class before
        // the round trip relies on it.
        assertEquals(LocalDateTimeTypeHandler.class,
                sqlSessionFactory.getConfiguration().getTypeHandlerRegistry().getTypeHandler(LocalDateTime.class).getClass());
        Account a = Account.of("a", 1, null);
        a.setCreateTime(TIME);
        mapper.insert(a);
        assertEquals(TIME, row(a.getId()).getCreateTime());
        // Only createTime was set, so updateTime must come back null rather than filled in.
        assertNull(row(a.getId()).getUpdateTime());
    }

    @Test
    void interceptorResolvesColumnsOfNamedFields() {
        Account a = insert("a", 1, null);
        a.setCreateTime(TIME);
        // touch is given the Java property name; it can only update the row, returning 1 and
        // storing TIME, if the interceptor maps 'createTime' to its column.
        assertEquals(1, mapper.touch(a, "createTime"));
        assertEquals(TIME, row(a.getId()).getCreateTime());
    }

    @Test
    void duplicateKeyAnswersItsMessage() {
        insert("a", 1, null);
        // A second insert with the same name breaks the unique key and surfaces as Spring's
        // DuplicateKeyException.
        DuplicateKeyException e = assertThrows(DuplicateKeyException.class, () -> insert("a", 2, null));
        MockHttpServletResponse response = new MockHttpServletResponse();
        // The web handler is called directly with a mock request and response; it must reuse
        // DuplicateKeyExceptionHandler's message and set status 500.
        var info = apiExceptionHandler.exceptionHandler(new MockHttpServletRequest("POST", "/accounts"), response, e);
        assertEquals(new DuplicateKeyExceptionHandler().getMessage(e), info.getMessage());
        assertEquals(500, response.getStatus());
    }
}
