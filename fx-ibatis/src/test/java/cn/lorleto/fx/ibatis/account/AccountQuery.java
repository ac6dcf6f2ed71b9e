/*
 * Account query criteria: QueryFiled gives most fields a compare type and, where the field name
 * differs, the property it applies to. The AgeGroup fields apply to age through the option enum.
 */
package cn.lorleto.fx.ibatis.account;

import cn.lorleto.fx.common.lang.enums.IOptionEnum;
import cn.lorleto.fx.ibatis.annotation.QueryFiled;
import cn.lorleto.fx.ibatis.enums.CompareType;

import java.util.List;

import lombok.Data;

@Data
public class AccountQuery {

    @QueryFiled(type = CompareType.LIKE_RIGHT)
    private String name;

    @QueryFiled(type = CompareType.NEQ, value = "name")
    private String notName;

    @QueryFiled(type = CompareType.LIKE)
    private String email;

    @QueryFiled(type = CompareType.IN, value = "name")
    private List<String> names;

    @QueryFiled(type = CompareType.LT, value = "age")
    private Integer ageLt;

    @QueryFiled(type = CompareType.GT, value = "age")
    private Integer ageGt;

    @QueryFiled(type = CompareType.LE, value = "age")
    private Integer ageLe;

    @QueryFiled(type = CompareType.GE, value = "age")
    private Integer ageGe;

    /**
     * age carries no QueryFiled.
     */
    private Integer age;

    @QueryFiled(value = "age")
    private AgeGroup group;

    @QueryFiled(type = CompareType.NEQ, value = "age")
    private AgeGroup notGroup;

    @QueryFiled(type = CompareType.GT, value = "age")
    private AgeGroup groupGt;

    /**
     * ignore is set, so sort is not marked as a condition.
     */
    @QueryFiled(ignore = true)
    private String sort;

    /**
     * YOUNG stands for the ages 20 and 30.
     */
    public enum AgeGroup implements IOptionEnum<Integer> {
        TWENTY, THIRTY, YOUNG;

        @Override
        public Integer getValue() {
            // Value is (ordinal + 2) * 10: TWENTY 0 gives 20, THIRTY 1 gives 30, YOUNG 2 gives 40.
            return (ordinal() + 2) * 10;
        }

        @Override
        public List<AgeGroup> listEnums() {
            // YOUNG expands to TWENTY and THIRTY; every other constant expands to itself.
            return this == YOUNG ? List.of(TWENTY, THIRTY) : List.of(this);
        }
    }
}
