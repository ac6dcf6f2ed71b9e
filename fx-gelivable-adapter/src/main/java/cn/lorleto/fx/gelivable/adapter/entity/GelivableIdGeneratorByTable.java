package cn.lorleto.fx.gelivable.adapter.entity;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.sql.DataSource;

/**
 * Hands out the ids of a table's column: the first call per column reads the column's current
 * maximum through the DataSource, and every call then returns the previous id plus the step.
 */
public class GelivableIdGeneratorByTable implements GelivableIdGenerator {

    private final Map<String, AtomicLong> ids = new ConcurrentHashMap<>();

    private DataSource idDataSource;

    public void setIdDataSource(DataSource idDataSource) {
        this.idDataSource = idDataSource;
    }

    @Override
    public long generate(String tableName, String columnName) {
        return generate(tableName, columnName, 1);
    }

    @Override
    public long generate(String tableName, String columnName, int step) {
        // computeIfAbsent reads the maximum once, and addAndGet keeps ids unique across threads.
        return ids.computeIfAbsent(tableName + "." + columnName, key -> new AtomicLong(max(tableName, columnName)))
                .addAndGet(step);
    }

    private long max(String tableName, String columnName) {
        try (Connection connection = idDataSource.getConnection();
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery("SELECT MAX(" + columnName + ") FROM " + tableName)) {
            return resultSet.next() ? resultSet.getLong(1) : 0L;
        } catch (SQLException e) {
            throw new IllegalStateException("max id of " + tableName + "." + columnName + " not read", e);
        }
    }
}
