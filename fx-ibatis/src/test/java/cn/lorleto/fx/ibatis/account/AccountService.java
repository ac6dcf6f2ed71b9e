/*
 * Service that stamps operator fields on accounts before a batch insert or an update by id.
 */
package cn.lorleto.fx.ibatis.account;

import cn.lorleto.fx.ibatis.service.impl.ServiceImpl;

import java.util.List;
import java.util.Optional;

import org.springframework.stereotype.Service;

@Service
public class AccountService extends ServiceImpl<AccountMapper, Account> {

    public int create(List<Account> accounts, String username) {
        // Every account is stamped before the whole list goes to insetBatch.
        accounts.forEach(account -> setCreateOperator(account, username));
        return insetBatch(accounts);
    }

    public boolean modify(Account account, String username) {
        // Optional.of throws NullPointerException for a null username.
        return updateById(setUpdateOperator(account, Optional.of(username)));
    }
}
