package cn.lorleto.ado.ad.counter.stub;

import cn.lorleto.ado.ad.counter.api.facade.v1.AddCounterFacade;
import cn.lorleto.ado.ad.counter.api.facade.v1.dto.AddCounterDTO;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in of the ad-counter service: add counters per ad and location, aggregated from the adds.
 */
@RestController
@RequiredArgsConstructor
public class AddCounterController implements AddCounterFacade {

    private final EventStore store;

    @Override
    public List<AddCounterDTO> listByDate(LocalDate date) {
        return count(event -> event.getTime().toLocalDate().equals(date));
    }

    @Override
    public List<AddCounterDTO> listByLatestAccess(int minute) {
        LocalDateTime since = LocalDateTime.now().minusMinutes(minute);
        return count(event -> !event.getTime().isBefore(since));
    }

    private List<AddCounterDTO> count(Predicate<EventStore.Event> filter) {
        return store.adds(filter).stream()
                .collect(Collectors.groupingBy(EventStore.Event::getKey))
                .values().stream()
                .map(events -> {
                    EventStore.Event last = events.stream().max(Comparator.comparing(EventStore.Event::getTime)).orElseThrow();
                    AddCounterDTO dto = new AddCounterDTO();
                    dto.setAdId(last.getAdId());
                    dto.setAdLocation(last.getAdLocation());
                    dto.setDate(last.getTime().toLocalDate());
                    dto.setCount((long) events.size());
                    dto.setLastAccessTime(last.getTime());
                    return dto;
                })
                .collect(Collectors.toList());
    }
}
