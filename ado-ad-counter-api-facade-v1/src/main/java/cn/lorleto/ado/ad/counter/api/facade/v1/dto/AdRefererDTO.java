/*
 * Lombok @Data bean carrying how often one ad at one location came from one referer.
 */
package cn.lorleto.ado.ad.counter.api.facade.v1.dto;

import lombok.Data;

/**
 * 广告来源计数
 */
@Data
public class AdRefererDTO {
    private Long adId;
    private String adLocation;
    private String referer;
    private Long count;
}
