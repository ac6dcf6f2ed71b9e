/*
 * Declares counter lookups by date or by latest-access minutes, which the open-API controller
 * delegates to.
 */
package cn.lorleto.ado.analysis.bridge.service;

import cn.lorleto.ado.analysis.bridge.bo.AddCounterBO;

import java.time.LocalDate;
import java.util.List;

public interface AddCounterService {
  List<AddCounterBO> listByDate(LocalDate date);

  List<AddCounterBO> listByLatestAccess(int minute);
}
