package cn.lorleto.fx.dts.domain;

/**
 * 记录变动类型
 */
public enum Method {
    /**
     * 插入
     */
    INSERT,
    /**
     * 更新
     */
    UPDATE,
    /**
     * 删除
     */
    DELETE
}
