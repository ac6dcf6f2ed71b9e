/*
 * Repository with two lambda-wrapper operations over accounts.
 */
package cn.lorleto.fx.ibatis.account;

import cn.lorleto.fx.ibatis.repository.impl.BaseRepository;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AccountRepository extends BaseRepository<AccountMapper, Account> {

    public List<Account> olderThan(int age) {
        // Sorted by id so results come back in a fixed order.
        return lambdaQuery().gt(Account::getAge, age).orderByAsc(Account::getId).list();
    }

    public int rename(String from, String to) {
        // The update entity holds only the new name, applied to rows whose name equals from.
        return updateByWrapper(lambdaUpdate().eq(Account::getName, from), Account.of(to, null, null));
    }
}
