/*
 * Declares a Feign client for the is-ado-ad-counter service under /rpc/v1/add-counters, returning
 * lists of AddCounterDTO. The empty default for the url property leaves the target to be resolved
 * by service name unless the property is set.
 */
package cn.lorleto.ado.ad.counter.api.facade.v1;

import cn.lorleto.ado.ad.counter.api.facade.v1.dto.AddCounterDTO;

import java.time.LocalDate;
import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Qualifier
@RequestMapping(value = "/rpc/v1/add-counters")
@FeignClient(name = "is-ado-ad-counter", contextId = "add-counter", url = "${feign.ad-counter.add-counter:}", primary = false)
public interface AddCounterFacade {

    /**
     * Both methods issue GET on the same path, and the params condition tells them apart by which
     * query parameter is present.
     */
    @GetMapping(params = {"date"})
    List<AddCounterDTO> listByDate(@RequestParam("date") LocalDate date);

    @GetMapping(params = {"minute"})
    List<AddCounterDTO> listByLatestAccess(@RequestParam("minute") int minute);
}
