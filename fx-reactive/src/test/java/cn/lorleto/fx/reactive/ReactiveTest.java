package cn.lorleto.fx.reactive;

import cn.lorleto.demo.ReactiveApplication;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * The reactive demo application on 127.0.0.1 and a random port; its context is shared by the tests.
 */
@SpringBootTest(classes = ReactiveApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = {"spring.main.web-application-type=reactive", "server.address=127.0.0.1"})
public abstract class ReactiveTest {

    @Autowired
    protected WebTestClient client;

    protected String get(String uri, Object... variables) {
        return client.get().uri(uri, variables).exchange().expectStatus().isOk()
                .expectBody(String.class).returnResult().getResponseBody();
    }
}
