/*
 * Base for account integration tests. It recreates the account table before each test, so every
 * test starts empty, and offers helpers to insert through the mapper, read a row back by id and
 * list names.
 */
package cn.lorleto.fx.ibatis.account;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
abstract class AccountTestSupport {

    @Autowired
    JdbcTemplate jdbc;

    @Autowired
    AccountMapper mapper;

    @BeforeEach
    void createTable() {
        jdbc.execute("DROP TABLE IF EXISTS fx_ibatis_account");
        // name is UNIQUE, so inserting the same name twice conflicts; the other columns are
        // Account's fields in snake case.
        jdbc.execute("CREATE TABLE fx_ibatis_account (id BIGINT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(32) NOT NULL UNIQUE,"
                + " age INT, email VARCHAR(32), remark VARCHAR(32), creator VARCHAR(32), create_time DATETIME,"
                + " updater VARCHAR(32), update_time DATETIME)");
    }

    Account insert(String name, Integer age, String email) {
        Account account = Account.of(name, age, email);
        // With IdType.AUTO the generated id is set on the returned account.
        mapper.insert(account);
        return account;
    }

    Account row(Long id) {
        return mapper.selectById(id);
    }

    /**
     * Names keep the list's order.
     */
    static List<String> names(List<Account> accounts) {
        return accounts.stream().map(Account::getName).collect(Collectors.toList());
    }
}
