/*
 * Lombok data holder for who created and last updated a record, and when.
 */
package cn.lorleto.fx.common.lang.pojo;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 操作人信息
 */
@Data
public class Operator {

    private String creator;

    private LocalDateTime createTime;

    private String updater;

    private LocalDateTime updateTime;
}
