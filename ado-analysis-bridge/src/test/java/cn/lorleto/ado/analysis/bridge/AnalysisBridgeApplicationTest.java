/*
 * Starts a separate ad-counter application on a free port before the bridge context is built, and
 * registers its URL as the simple-discovery instance of is-ado-ad-counter so the bridge's Feign
 * facades reach it. Each test seeds events by posting straight to that application with a plain
 * RestTemplate, then reads them back through the bridge's open API or by calling the facades
 * directly. The tests share the counts that pile up in that one application, and the last test
 * shuts it down, so the run order fixed by @Order is required.
 */
package cn.lorleto.ado.analysis.bridge;

import static org.assertj.core.api.Assertions.assertThat;

import cn.lorleto.ado.ad.counter.api.facade.v1.CounterFacade;
import cn.lorleto.ado.ad.counter.api.facade.v1.RefererFacade;
import cn.lorleto.ado.ad.counter.api.facade.v1.dto.AdRefererDTO;
import cn.lorleto.ado.ad.counter.stub.AdCounterStubApplication;

import com.fasterxml.jackson.databind.JsonNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.web.client.RestTemplate;

/**
 * The real chain: controller -> service -> Feign facade -> the ad-counter stand-in, started here.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AnalysisBridgeApplicationTest {

    /**
     * Pattern for the time parameter of add events; the bridge answers lastAccessTime in the same
     * form, so the assertions compare strings.
     */
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static ConfigurableApplicationContext stub;

    private static String stubUrl;

    /**
     * Plain client with absolute URLs, since the event endpoints live on the separate application
     * rather than on the bridge.
     */
    private final RestTemplate rest = new RestTemplate();

    /**
     * Bound to the bridge's random port, so paths passed to it are relative.
     */
    @Autowired
    private TestRestTemplate bridge;

    @Autowired
    private CounterFacade counterFacade;

    @Autowired
    private RefererFacade refererFacade;

    @DynamicPropertySource
    static void adCounter(DynamicPropertyRegistry registry) {
        // server.port=0 picks a free port; spring.config.name=stub makes this context read config
        // files named stub instead of the bridge's application config.
        stub = new SpringApplicationBuilder(AdCounterStubApplication.class)
                .properties("server.port=0", "spring.config.name=stub").run();
        // local.server.port is only set once the embedded server has started, which run() has done
        // by this point.
        stubUrl = "http://127.0.0.1:" + stub.getEnvironment().getProperty("local.server.port");
        // The registry takes a supplier, which is read when the bridge context resolves the
        // property, after stubUrl is set above.
        registry.add("spring.cloud.discovery.client.simple.instances.is-ado-ad-counter[0].uri", () -> stubUrl);
    }

    @AfterAll
    static void stop() {
        // Releases the separate context after all tests.
        stub.close();
    }

    private void add(long adId, String location, LocalDateTime time) {
        // URI variables fill the placeholders in order; the response body is discarded via Void.
        rest.postForEntity(stubUrl + "/events/add?adId={id}&adLocation={l}&time={t}", null, Void.class,
                adId, location, time.format(TIME));
    }

    private void show(long adId, String location, String referer) {
        rest.postForEntity(stubUrl + "/events/show?adId={id}&adLocation={l}&referer={r}", null, Void.class,
                adId, location, referer);
    }

    private JsonNode get(String query) {
        // Returns an array of counters on success, or an error object with code and message.
        return bridge.getForObject("/open-api/v1/add-counters?" + query, JsonNode.class);
    }

    @Test
    @Order(1)
    void addCountersOfADay() {
        // Day one gets two adds for ad 1 at top (9:00 and 10:30) and one for ad 2 at side; day two
        // gets one more for ad 1.
        add(1, "top", LocalDateTime.of(2024, 5, 1, 9, 0));
        add(1, "top", LocalDateTime.of(2024, 5, 1, 10, 30));
        add(2, "side", LocalDateTime.of(2024, 5, 1, 8, 0));
        add(1, "top", LocalDateTime.of(2024, 5, 2, 11, 0));

        JsonNode day = get("date=2024-05-01");
        assertThat(day).hasSize(2);
        // The array order is not fixed, so the ad-1 entry is picked by its adId.
        JsonNode top = day.get(0).get("adId").asLong() == 1 ? day.get(0) : day.get(1);
        assertThat(top.get("adLocation").asText()).isEqualTo("top");
        // Two adds that day give count 2, and the later of the two times, 10:30, becomes
        // lastAccessTime.
        assertThat(top.get("count").asLong()).isEqualTo(2);
        assertThat(top.get("date").asText()).isEqualTo("2024-05-01");
        assertThat(top.get("lastAccessTime").asText()).isEqualTo("2024-05-01 10:30:00");

        // The add on the second day is counted on its own date: count 1, time 11:00.
        JsonNode next = get("date=2024-05-02");
        assertThat(next).hasSize(1);
        assertThat(next.get(0).get("count").asLong()).isEqualTo(1);
        assertThat(next.get(0).get("lastAccessTime").asText()).isEqualTo("2024-05-02 11:00:00");
    }

    @Test
    @Order(2)
    void addCountersOfTheLastMinutes() {
        // With minute=5, the add one minute ago falls inside the window and the one ten minutes
        // ago does not, so only ad 3 comes back; the fixed-date adds from the previous test are
        // also outside.
        add(3, "top", LocalDateTime.now().minusMinutes(1));
        add(4, "top", LocalDateTime.now().minusMinutes(10));

        JsonNode latest = get("minute=5");
        assertThat(latest).hasSize(1);
        assertThat(latest.get(0).get("adId").asLong()).isEqualTo(3);
    }

    @Test
    @Order(3)
    void countersAndReferersThroughTheFacades() {
        // Ad 5 at top is shown three times, twice from a.com and once from b.com; ad 6 at side
        // once.
        show(5, "top", "a.com");
        show(5, "top", "a.com");
        show(5, "top", "b.com");
        show(6, "side", "a.com");

        // Shows are counted under the current date, so the three ad-5 shows sum to 3.
        assertThat(counterFacade.getAdCounterByAd(5L, "top", LocalDate.now()).getCount()).isEqualTo(3);
        // Only the two shown ads, 5-top and 6-side, are listed for today; the adds from the
        // previous test are not among them.
        assertThat(counterFacade.listAdCountersByDate(LocalDate.now())).hasSize(2);

        // The map is keyed as "adId-adLocation", each value listing that ad's referers with their
        // counts.
        Map<String, List<AdRefererDTO>> all = refererFacade.getAll(1);
        assertThat(all).containsOnlyKeys("5-top", "6-side");
        assertThat(all.get("5-top")).extracting(AdRefererDTO::getReferer, AdRefererDTO::getCount)
                .containsExactlyInAnyOrder(org.assertj.core.groups.Tuple.tuple("a.com", 2L),
                        org.assertj.core.groups.Tuple.tuple("b.com", 1L));
        // Filtering by ad 6 at side leaves its single a.com referer with count 1.
        assertThat(refererFacade.getByLaunch(6L, "side", 1)).singleElement()
                .extracting(AdRefererDTO::getCount).isEqualTo(1L);
    }

    @Test
    @Order(4)
    void errorsAnswerFailInfoBodies() {
        // A non-numeric minute fails conversion in the bridge itself and comes back as a code
        // 50000 body with "参数转换错误".
        JsonNode bad = get("minute=abc");
        assertThat(bad.get("code").asInt()).isEqualTo(50000);
        assertThat(bad.get("message").asText()).isEqualTo("参数转换错误");

        // Closing the separate application here is why this test must run last; the later Feign
        // call then fails.
        stub.close();
        ResponseEntity<JsonNode> down = bridge.getForEntity("/open-api/v1/add-counters?minute=5", JsonNode.class);
        // The failed downstream call surfaces as HTTP 500 with the same code 50000 error body.
        assertThat(down.getStatusCodeValue()).isEqualTo(500);
        assertThat(down.getBody().get("code").asInt()).isEqualTo(50000);
    }
}
