/*
 * Implements the counter lookups by passing each argument unchanged to AddCounterFacade. The
 * facade's results are then converted into AddCounterBO objects with BeanUtils.convertList, which
 * keeps controller-facing types apart from the facade's types.
 */
package cn.lorleto.ado.analysis.bridge.service.impl;

import cn.lorleto.ado.ad.counter.api.facade.v1.AddCounterFacade;
import cn.lorleto.ado.analysis.bridge.bo.AddCounterBO;
import cn.lorleto.ado.analysis.bridge.service.AddCounterService;
import cn.lorleto.fx.common.lang.util.BeanUtils;

import java.time.LocalDate;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AddCounterServiceImpl implements AddCounterService {
  /**
   * Injected through the Lombok-generated constructor; every result this class returns comes from
   * this facade.
   */
  private final AddCounterFacade addCounterFacade;

  @Override
  public List<AddCounterBO> listByDate(LocalDate date) {
    return BeanUtils.convertList(addCounterFacade.listByDate(date), AddCounterBO::new);
  }

  @Override
  public List<AddCounterBO> listByLatestAccess(int minute) {
    // The minute value is forwarded as given, including zero or negative values, so any range
    // handling is left to the facade.
    return BeanUtils.convertList(addCounterFacade.listByLatestAccess(minute), AddCounterBO::new);
  }
}
