/*
 * Test entity mapped to fx_ibatis_account, inheriting creator and updater audit fields from
 * Operator.
 */
package cn.lorleto.fx.ibatis.account;

import cn.lorleto.fx.common.lang.pojo.Operator;

import com.baomidou.mybatisplus.annotation.FieldFill;
import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@TableName("fx_ibatis_account")
public class Account extends Operator {

    /**
     * The database assigns the id on insert.
     */
    @TableId(type = IdType.AUTO)
    private Long id;

    private String name;

    private Integer age;

    private String email;

    /**
     * Marked for filling on both insert and update.
     */
    @TableField(fill = FieldFill.INSERT_UPDATE)
    private String remark;

    /**
     * Leaves id, remark and the audit fields null for the mapper, service or fill handler to set.
     */
    public static Account of(String name, Integer age, String email) {
        Account account = new Account();
        account.setName(name);
        account.setAge(age);
        account.setEmail(email);
        return account;
    }
}
