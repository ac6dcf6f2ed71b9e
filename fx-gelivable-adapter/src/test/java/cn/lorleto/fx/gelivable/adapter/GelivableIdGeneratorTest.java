/*
 * Spring Boot test of the injected GelivableIdGenerator against tables created through
 * JdbcTemplate. One test checks that ids continue from a table's existing maximum by the given
 * step; the other checks that four threads drawing at once get every id exactly once. Each test
 * recreates its own table, so neither sees the other's rows.
 */
package cn.lorleto.fx.gelivable.adapter;

import cn.lorleto.fx.gelivable.adapter.entity.GelivableIdGenerator;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.LongStream;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SpringBootTest
class GelivableIdGeneratorTest {

    /**
     * Nested boot configuration that the test context starts from.
     */
    @SpringBootApplication
    static class App {
    }

    @Autowired
    GelivableIdGenerator generator;

    @Autowired
    JdbcTemplate jdbc;

    /**
     * Drops and recreates the table so a test sees only the given ids; with none, the first id
     * drawn is 1.
     */
    private void createTable(String table, long... ids) {
        jdbc.execute("DROP TABLE IF EXISTS " + table);
        jdbc.execute("CREATE TABLE " + table + " (id BIGINT PRIMARY KEY)");
        for (long id : ids) {
            jdbc.update("INSERT INTO " + table + " (id) VALUES (?)", id);
        }
    }

    @Test
    void idsContinueFromTheTableMaximumByStep() {
        createTable("fx_gelivable_order", 1, 7);
        // Maximum 7 plus step 1 gives 8; step 5 then gives 13, and the default step gives 14.
        assertEquals(8, generator.generate("fx_gelivable_order"));
        assertEquals(13, generator.generate("fx_gelivable_order", "id", 5));
        assertEquals(14, generator.generate("fx_gelivable_order", "id"));
    }

    @Test
    void threadsNeverGetTheSameId() throws Exception {
        createTable("fx_gelivable_ticket");
        Set<Long> ids = ConcurrentHashMap.newKeySet();
        Callable<Void> draw = () -> {
            // Four tasks of 250 draws each make 1000 ids.
            for (int i = 0; i < 250; i++) {
                ids.add(generator.generate("fx_gelivable_ticket"));
            }
            return null;
        };
        ExecutorService pool = Executors.newFixedThreadPool(4);
        // invokeAll waits for every task, and get rethrows any task's failure.
        for (var future : pool.invokeAll(List.of(draw, draw, draw, draw))) {
            future.get();
        }
        pool.shutdown();
        // The set equals 1 to 1000 only if no id repeats and none is skipped.
        assertEquals(LongStream.rangeClosed(1, 1000).boxed().collect(Collectors.toSet()), ids);
    }
}
