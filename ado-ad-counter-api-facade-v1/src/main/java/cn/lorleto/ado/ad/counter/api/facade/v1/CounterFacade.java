/*
 * Declares a Feign client for the is-ado-ad-counter service under /rpc/v1/counters. Its own
 * contextId lets it coexist with the other clients of that service, and primary=false keeps it
 * from being the default bean of its type.
 */
package cn.lorleto.ado.ad.counter.api.facade.v1;

import cn.lorleto.ado.ad.counter.api.facade.v1.dto.AdCounterDTO;

import java.time.LocalDate;
import java.util.List;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Qualifier
@RequestMapping(value = "/rpc/v1/counters")
@FeignClient(name = "is-ado-ad-counter", contextId = "counter", url = "${feign.ad-counter.counter:}", primary = false)
public interface CounterFacade {

    /**
     * The params condition makes this mapping more specific than the one below, so requests
     * carrying adId and adLocation land here, but date must still be sent.
     */
    @GetMapping(params = {"adId", "adLocation"})
    AdCounterDTO getAdCounterByAd(@RequestParam("adId") Long adId,
                                          @RequestParam("adLocation") String adLocation,
                                          @RequestParam("date") LocalDate date);

    @GetMapping
    List<AdCounterDTO> listAdCountersByDate(@RequestParam("date") LocalDate date);
}
