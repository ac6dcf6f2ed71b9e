package cn.lorleto.fx.ibatis.enums;

/**
 * 比较类型枚举
 *
 **/
public enum CompareType {
    /**
     * 等于
     */
    EQ,
    /**
     * 不等于
     */
    NEQ,
    /**
     * 包含
     */
    IN,
    /**
     * 不包含
     */
    NOT_IN,
    /**
     * 模糊查询
     */
    LIKE,
    /**
     * 右模糊查询
     */
    LIKE_RIGHT,
    /**
     * 小于
     */
    LT,
    /**
     * 大于
     */
    GT,
    /**
     * 小于等于
     */
    LE,
    /**
     * 大于等于
     */
    GE
}
