package cn.lorleto.ado.ad.counter.stub;

import java.time.LocalDateTime;

import lombok.RequiredArgsConstructor;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in of the ad-counter service: takes the events it counts, each at its time (now unless
 * given as "yyyy-MM-dd HH:mm:ss").
 */
@RestController
@RequestMapping("/events")
@RequiredArgsConstructor
public class EventController {

    private final EventStore store;

    @PostMapping("/show")
    public void show(@RequestParam("adId") Long adId, @RequestParam("adLocation") String adLocation,
                     @RequestParam("referer") String referer,
                     @RequestParam(value = "time", required = false)
                     @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") LocalDateTime time) {
        store.show(new EventStore.Event(adId, adLocation, referer, time == null ? LocalDateTime.now() : time));
    }

    @PostMapping("/add")
    public void add(@RequestParam("adId") Long adId, @RequestParam("adLocation") String adLocation,
                    @RequestParam(value = "time", required = false)
                    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") LocalDateTime time) {
        store.add(new EventStore.Event(adId, adLocation, null, time == null ? LocalDateTime.now() : time));
    }
}
