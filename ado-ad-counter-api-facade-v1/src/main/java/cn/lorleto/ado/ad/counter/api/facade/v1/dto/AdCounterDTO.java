/*
 * Lombok @Data bean carrying one ad's display count for one location on one date.
 */
package cn.lorleto.ado.ad.counter.api.facade.v1.dto;

import java.time.LocalDate;

import lombok.Data;

/**
 * 广告展示计数
 */
@Data
public class AdCounterDTO {
    private Long adId;
    private String adLocation;
    private LocalDate date;
    private Long count;
}
