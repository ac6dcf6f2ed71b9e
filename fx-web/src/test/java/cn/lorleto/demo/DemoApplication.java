/*
 * Test-only Spring Boot application whose endpoints drive the library. They cover handlers that
 * throw business or plain exceptions, handlers that bind query parameters, bodies with and without
 * @ResponseResult, an image, and an echo of the incoming request. Tests reach it through MockMvc
 * or over the random port with HttpTemplate.
 */
package cn.lorleto.demo;

import cn.lorleto.fx.common.exception.business.impl.TokenExpiredException;
import cn.lorleto.fx.common.lang.annotation.EnumDefinition;
import cn.lorleto.fx.web.api.FailInfo;
import cn.lorleto.fx.web.api.ResultInfo;
import cn.lorleto.fx.web.api.annotation.ResponseResult;

import java.awt.image.BufferedImage;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.Data;

import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The application the tests run: it only has the fx-web jar and app.enums.package=cn.lorleto.demo.
 */
@SpringBootApplication
@RestController
public class DemoApplication {

    @EnumDefinition
    public enum PayStatusEnum {
        PAID, UNPAID
    }

    @Data
    public static class Stamp {
        private LocalDateTime at;
        private LocalDate day;
    }

    /**
     * Plain public fields, which fastjson fills back in HttpTemplateTest.
     */
    public static class Echo {
        public String method, host, type, query, body;
    }

    @Bean
    Clock utcClock() {
        return Clock.systemUTC();
    }

    @Bean
    Clock zoneClock() {
        return Clock.systemDefaultZone();
    }

    /**
     * Mapped under both /fail and /rpc so tests can compare the two bodies, and only the /rpc path
     * adds the exception class name.
     */
    @GetMapping({"/fail/expired", "/rpc/expired"})
    public void expired() {
        throw new TokenExpiredException("expired");
    }

    @GetMapping("/fail/boom")
    public void boom() {
        throw new IllegalStateException("boom");
    }

    /**
     * Binds Stamp from query parameters, so a value such as day=someday fails in binding rather
     * than in body parsing.
     */
    @GetMapping("/fail/bind")
    public Stamp bind(Stamp stamp) {
        return stamp;
    }

    @GetMapping("/fail/param")
    public int param(@RequestParam int n) {
        return n;
    }

    @ResponseResult
    @PostMapping("/stamp")
    public Stamp stamp(@RequestBody Stamp stamp) {
        return stamp;
    }

    @ResponseResult
    @GetMapping("/hello")
    public String hello() {
        return "hi";
    }

    @ResponseResult
    @GetMapping("/info")
    public ResultInfo info() {
        return FailInfo.builder().code(50001).message("kept").build();
    }

    @GetMapping(value = "/image", produces = "image/png")
    public BufferedImage image() {
        return new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * No method is set, so every HTTP method is accepted, and the body is optional, so GETs reach
     * it too. The fields report what the caller actually sent.
     */
    @RequestMapping("/echo")
    public Echo echo(HttpServletRequest request, @RequestBody(required = false) String body) {
        Echo echo = new Echo();
        echo.method = request.getMethod();
        echo.host = request.getHeader("Host");
        echo.type = request.getContentType();
        echo.query = request.getQueryString();
        echo.body = body;
        return echo;
    }

    @GetMapping("/list")
    public List<Echo> list(HttpServletRequest request) {
        return List.of(echo(request, null));
    }
}
