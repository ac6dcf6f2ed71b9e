package cn.lorleto.ado.ad.counter.stub;

import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.Value;
import org.springframework.stereotype.Component;

/**
 * Stand-in store of the ad-counter service: the shows and the adds it was sent, in memory.
 */
@Component
public class EventStore {

    /**
     * One event: an ad at a location, the referer of a show (null for an add), and its time.
     */
    @Value
    public static class Event {
        Long adId;
        String adLocation;
        String referer;
        LocalDateTime time;

        public String getKey() {
            return adId + "-" + adLocation;
        }
    }

    private final List<Event> shows = new CopyOnWriteArrayList<>();

    private final List<Event> adds = new CopyOnWriteArrayList<>();

    public void show(Event event) {
        shows.add(event);
    }

    public void add(Event event) {
        adds.add(event);
    }

    public List<Event> shows(Predicate<Event> filter) {
        return shows.stream().filter(filter).collect(Collectors.toList());
    }

    public List<Event> adds(Predicate<Event> filter) {
        return adds.stream().filter(filter).collect(Collectors.toList());
    }
}
