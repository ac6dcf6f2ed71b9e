/*
 * Declares a Feign client for the is-ado-ad-counter service under /rpc/v1/referers. It returns
 * AdRefererDTO records either grouped in a map with String keys or as a list for one ad and
 * location. Both calls take an hour query parameter.
 */
package cn.lorleto.ado.ad.counter.api.facade.v1;

import cn.lorleto.ado.ad.counter.api.facade.v1.dto.AdRefererDTO;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Qualifier
@RequestMapping(value = "/rpc/v1/referers")
@FeignClient(name = "is-ado-ad-counter", contextId = "referer", url = "${feign.ad-counter.referer:}", primary = false)
public interface RefererFacade {

    @RequestMapping(method = RequestMethod.GET)
    Map<String, List<AdRefererDTO>> getAll(@RequestParam("hour") Integer hour);

    /**
     * This resolves to /rpc/v1/referers/launch, the class-level path joined with this value.
     */
    @RequestMapping(value = "/launch", method = RequestMethod.GET)
    List<AdRefererDTO> getByLaunch(@RequestParam("adId") Long adId,
                                   @RequestParam("adLocation") String adLocation,
                                   @RequestParam("hour") Integer hour);
}
