/*
 * Lombok @Data business object with the same five fields as AddCounterDTO: ad, location, date,
 * count and last access time.
 */
package cn.lorleto.ado.analysis.bridge.bo;

import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

@Data
public class AddCounterBO {
  private Long adId;
  private String adLocation;
  private LocalDate date;
  private Long count;
  private LocalDateTime lastAccessTime;
}
