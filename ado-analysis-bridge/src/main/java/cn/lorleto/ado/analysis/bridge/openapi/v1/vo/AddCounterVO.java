/*
 * Lombok @Data response body for the open API, with the same fields as AddCounterBO and
 * AddCounterDTO.
 */
package cn.lorleto.ado.analysis.bridge.openapi.v1.vo;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class AddCounterVO {
  private Long adId;
  private String adLocation;
  private LocalDate date;
  private Long count;
  private LocalDateTime lastAccessTime;
}
