package cn.lorleto.ado.ad.counter.stub;

import cn.lorleto.ado.ad.counter.api.facade.v1.CounterFacade;
import cn.lorleto.ado.ad.counter.api.facade.v1.dto.AdCounterDTO;

import java.time.LocalDate;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in of the ad-counter service: show counters per ad and location on a date.
 */
@RestController
@RequiredArgsConstructor
public class CounterController implements CounterFacade {

    private final EventStore store;

    @Override
    public AdCounterDTO getAdCounterByAd(Long adId, String adLocation, LocalDate date) {
        return counter(adId, adLocation, date, store.shows(event -> event.getTime().toLocalDate().equals(date)
                && Objects.equals(event.getAdId(), adId) && Objects.equals(event.getAdLocation(), adLocation)).size());
    }

    @Override
    public List<AdCounterDTO> listAdCountersByDate(LocalDate date) {
        return store.shows(event -> event.getTime().toLocalDate().equals(date)).stream()
                .collect(Collectors.groupingBy(EventStore.Event::getKey))
                .values().stream()
                .map(events -> counter(events.get(0).getAdId(), events.get(0).getAdLocation(), date, events.size()))
                .collect(Collectors.toList());
    }

    private AdCounterDTO counter(Long adId, String adLocation, LocalDate date, long count) {
        AdCounterDTO dto = new AdCounterDTO();
        dto.setAdId(adId);
        dto.setAdLocation(adLocation);
        dto.setDate(date);
        dto.setCount(count);
        return dto;
    }
}
