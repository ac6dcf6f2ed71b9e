package cn.lorleto.demo;

import static org.springframework.web.reactive.function.server.RequestPredicates.GET;
import static org.springframework.web.reactive.function.server.RouterFunctions.route;

import cn.lorleto.fx.reactive.util.CookieUtils;
import cn.lorleto.fx.web.WebAutoConfiguration;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;

import org.slf4j.MDC;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.reactive.function.server.RouterFunction;
import org.springframework.web.reactive.function.server.ServerResponse;

/**
 * The WebFlux application the tests run: it has the fx-reactive jar, and with it fx-web and Spring MVC,
 * so it is started with spring.main.web-application-type=reactive and leaves out fx-web's Spring MVC
 * configuration.
 */
@SpringBootApplication(exclude = WebAutoConfiguration.class)
@RestController
public class ReactiveApplication {

    @GetMapping("/bind")
    public String bind(@RequestParam(required = false) LocalDate day,
                       @RequestParam(required = false) LocalDateTime at,
                       @RequestParam(required = false) Long[] ids) {
        return day + " " + at + " " + Arrays.toString(ids);
    }

    @GetMapping("/request-id")
    public String requestId() {
        return String.valueOf(MDC.get("req_id"));
    }

    @Bean
    RouterFunction<ServerResponse> cookieRoute() {
        return route(GET("/cookie"), request -> ServerResponse.ok()
                .bodyValue(CookieUtils.get(request, "sid").orElse("none")));
    }
}
