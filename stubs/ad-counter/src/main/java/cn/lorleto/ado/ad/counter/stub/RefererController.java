package cn.lorleto.ado.ad.counter.stub;

import cn.lorleto.ado.ad.counter.api.facade.v1.RefererFacade;
import cn.lorleto.ado.ad.counter.api.facade.v1.dto.AdRefererDTO;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in of the ad-counter service: referers of the shows within the last hours, with counts.
 */
@RestController
@RequiredArgsConstructor
public class RefererController implements RefererFacade {

    private final EventStore store;

    @Override
    public Map<String, List<AdRefererDTO>> getAll(Integer hour) {
        return referers(event -> true, hour).stream()
                .collect(Collectors.groupingBy(dto -> dto.getAdId() + "-" + dto.getAdLocation()));
    }

    @Override
    public List<AdRefererDTO> getByLaunch(Long adId, String adLocation, Integer hour) {
        return referers(event -> Objects.equals(event.getAdId(), adId)
                && Objects.equals(event.getAdLocation(), adLocation), hour);
    }

    private List<AdRefererDTO> referers(Predicate<EventStore.Event> filter, int hour) {
        LocalDateTime since = LocalDateTime.now().minusHours(hour);
        return store.shows(filter.and(event -> !event.getTime().isBefore(since))).stream()
                .collect(Collectors.groupingBy(event -> List.of(event.getKey(), event.getReferer())))
                .values().stream()
                .map(events -> {
                    AdRefererDTO dto = new AdRefererDTO();
                    dto.setAdId(events.get(0).getAdId());
                    dto.setAdLocation(events.get(0).getAdLocation());
                    dto.setReferer(events.get(0).getReferer());
                    dto.setCount((long) events.size());
                    return dto;
                })
                .collect(Collectors.toList());
    }
}
