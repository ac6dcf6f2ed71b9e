/*
 * Serves read-only HTTP queries under /open-api/v1/add-counters. Each query is forwarded to
 * AddCounterService, and every returned business object is copied into an AddCounterVO through
 * BeanUtils.convertList. The two GET handlers share this one path and are selected only by which
 * query parameter is present.
 */
package cn.lorleto.ado.analysis.bridge.openapi.v1.controller;

import cn.lorleto.ado.analysis.bridge.openapi.v1.vo.AddCounterVO;
import cn.lorleto.ado.analysis.bridge.service.AddCounterService;
import cn.lorleto.fx.common.lang.util.BeanUtils;

import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/open-api/v1/add-counters")
@RequiredArgsConstructor
public class AddCounterOpenController {
  private final AddCounterService addCounterService;

  @GetMapping(params = "date")
  List<AddCounterVO> listByDate(@RequestParam("date") LocalDate date) {
    return BeanUtils.convertList(addCounterService.listByDate(date), AddCounterVO::new);
  }

  /**
   * The minute parameter is bound to a primitive int, so a non-numeric value fails binding and
   * never reaches the service.
   */
  @GetMapping(params = "minute")
  List<AddCounterVO> listByLatestAccess(@RequestParam("minute") int minute) {
    return BeanUtils.convertList(addCounterService.listByLatestAccess(minute), AddCounterVO::new);
  }

}
