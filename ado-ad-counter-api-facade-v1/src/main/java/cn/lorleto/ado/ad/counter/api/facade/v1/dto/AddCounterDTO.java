/*
 * Lombok @Data bean with an ad's add count for one location and date, plus the latest access time.
 */
package cn.lorleto.ado.ad.counter.api.facade.v1.dto;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 广告添加计数
 */
@Data
public class AddCounterDTO {
    private Long adId;
    private String adLocation;
    private LocalDate date;
    private Long count;
    private LocalDateTime lastAccessTime;
}
