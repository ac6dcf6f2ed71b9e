/*
 * Creates eight physical tables before each test, then wraps the Hikari pool in a ShardingSphere
 * data source. That source exposes the logical tables fx_sharding_year and fx_sharding_month,
 * which route on create_time through YearShardingAlgorithm and MonthShardingAlgorithm. Rows are
 * inserted through the sharding source and read back two ways: straight from the physical tables,
 * and through the logical tables. Each test also plants a row with a mismatching time in a
 * physical table the router should skip, so the result shows which tables a query reached.
 */
package cn.lorleto.fx.shardingsphere.sharding;

import com.zaxxer.hikari.HikariConfig;
import com.zaxxer.hikari.HikariDataSource;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.shardingsphere.api.config.sharding.ShardingRuleConfiguration;
import org.apache.shardingsphere.api.config.sharding.TableRuleConfiguration;
import org.apache.shardingsphere.api.config.sharding.strategy.StandardShardingStrategyConfiguration;
import org.apache.shardingsphere.shardingjdbc.api.ShardingDataSourceFactory;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Routes a year-sharded and a month-sharded table through ShardingSphere-JDBC on MariaDB.
 */
class ShardingAlgorithmTest {

    /**
     * Physical table suffixes; the prefix ("year" or "month") decides in table() which logical
     * table each one becomes a node of.
     */
    private static final List<String> TABLES = List.of("year_2023", "year_2024",
            "month_202101", "month_202102", "month_202311", "month_202312", "month_202401", "month_202402");

    /**
     * Raw pool, used both under the sharding source and directly to read and plant rows in
     * physical tables.
     */
    private HikariDataSource dataSource;

    private DataSource sharding;

    @BeforeEach
    void createTables() throws SQLException {
        // HikariConfig loads its settings from the properties file named by this path.
        dataSource = new HikariDataSource(new HikariConfig("/datasource.properties"));
        // Every physical table is dropped and recreated, so each test starts empty and a row
        // planted by an earlier test cannot show up.
        for (String table : TABLES) {
            execute(dataSource, "DROP TABLE IF EXISTS fx_sharding_" + table);
            execute(dataSource, "CREATE TABLE fx_sharding_" + table + " (id BIGINT PRIMARY KEY, create_time DATETIME)");
        }
        ShardingRuleConfiguration rule = new ShardingRuleConfiguration();
        rule.getTableRuleConfigs().add(table("year", new YearShardingAlgorithm()));
        rule.getTableRuleConfigs().add(table("month", new MonthShardingAlgorithm()));
        // The key "ds" must match the "ds." prefix of the node names built in table().
        sharding = ShardingDataSourceFactory.createDataSource(Map.of("ds", dataSource), rule, new Properties());
    }

    @AfterEach
    void close() {
        dataSource.close();
    }

    /**
     * Builds a logical table whose nodes are the TABLES entries starting with kind; for "year"
     * that gives "ds.fx_sharding_year_2023,ds.fx_sharding_year_2024".
     */
    private static TableRuleConfiguration table(String kind, DateTimeShardingAlgorithm algorithm) {
        String nodes = String.join(",", TABLES.stream().filter(t -> t.startsWith(kind)).map(t -> "ds.fx_sharding_" + t).toList());
        TableRuleConfiguration table = new TableRuleConfiguration("fx_sharding_" + kind, nodes);
        // The same algorithm instance serves as the precise algorithm (inserts and "=") and as the
        // range algorithm (BETWEEN, "<") on create_time.
        table.setTableShardingStrategyConfig(new StandardShardingStrategyConfiguration("create_time", algorithm, algorithm));
        return table;
    }

    private static void execute(DataSource dataSource, String sql) throws SQLException {
        try (Connection connection = dataSource.getConnection(); Statement statement = connection.createStatement()) {
            statement.execute(sql);
        }
    }

    /**
     * Binds the values to positional parameters and returns column 1 of the result as longs. A
     * statement without a result set, such as an insert, gives an empty list. Sorting into natural
     * order keeps assertions independent of the order in which rows from several physical tables
     * are merged.
     */
    private List<Long> ids(DataSource dataSource, String sql, Object... values) throws SQLException {
        List<Long> ids = new ArrayList<>();
        try (Connection connection = dataSource.getConnection(); PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            if (!statement.execute()) {
                return ids;
            }
            try (ResultSet resultSet = statement.getResultSet()) {
                while (resultSet.next()) {
                    ids.add(resultSet.getLong(1));
                }
            }
        }
        ids.sort(null);
        return ids;
    }

    /**
     * Goes through the sharding source, so create_time picks the physical table.
     */
    private void insert(String kind, long id, LocalDateTime time) throws SQLException {
        ids(sharding, "INSERT INTO fx_sharding_" + kind + " (id, create_time) VALUES (?, ?)", id, time);
    }

    /**
     * Day 10 at 08:00 keeps each value well inside its month and year.
     */
    private static LocalDateTime at(int year, int month) {
        return LocalDateTime.of(year, month, 10, 8, 0);
    }

    @Test
    void yearTableRouting() throws SQLException {
        insert("year", 1, at(2023, 5));
        insert("year", 2, at(2024, 2));
        // Direct reads show where the inserts landed: id 1 (May 2023) in year_2023 and id 2
        // (February 2024) in year_2024.
        assertEquals(List.of(1L), ids(dataSource, "SELECT id FROM fx_sharding_year_2023"));
        assertEquals(List.of(2L), ids(dataSource, "SELECT id FROM fx_sharding_year_2024"));

        // a row of 2024 left in the table of 2023 is not read when the routing is right
        ids(dataSource, "INSERT INTO fx_sharding_year_2023 (id, create_time) VALUES (3, ?)", at(2024, 2));
        // Row 3 matches this time but sits in year_2023; the equality routes only to year_2024, so
        // only id 2 is returned.
        assertEquals(List.of(2L), ids(sharding, "SELECT id FROM fx_sharding_year WHERE create_time = ?", at(2024, 2)));
        assertEquals(List.of(2L), ids(sharding, "SELECT id FROM fx_sharding_year WHERE create_time BETWEEN ? AND ?",
                at(2024, 1), at(2024, 12)));
        // This range spans both years, so both tables are queried and row 3's February 2024 time
        // passes the SQL condition.
        assertEquals(List.of(1L, 2L, 3L), ids(sharding, "SELECT id FROM fx_sharding_year WHERE create_time BETWEEN ? AND ?",
                at(2023, 1), at(2024, 12)));
    }

    @Test
    void monthTableRouting() throws SQLException {
        // One row per month, each expected in its month table: November 2023, December 2023,
        // January 2024, February 2024 and January 2021.
        insert("month", 1, at(2023, 11));
        insert("month", 2, at(2023, 12));
        insert("month", 3, at(2024, 1));
        insert("month", 4, at(2024, 2));
        insert("month", 5, at(2021, 1));
        assertEquals(List.of(2L), ids(dataSource, "SELECT id FROM fx_sharding_month_202312"));
        assertEquals(List.of(3L), ids(dataSource, "SELECT id FROM fx_sharding_month_202401"));

        // Row 6 carries a January 2024 time but is placed in the November 2023 table.
        ids(dataSource, "INSERT INTO fx_sharding_month_202311 (id, create_time) VALUES (6, ?)", at(2024, 1));
        assertEquals(List.of(3L), ids(sharding, "SELECT id FROM fx_sharding_month WHERE create_time = ?", at(2024, 1)));
        // The range runs from 10 December 2023 08:00 to 11 January 2024 08:00, so it reaches
        // month_202312 and month_202401, and rows 2 and 3 fall inside it; row 6 sits in a table
        // outside the range.
        assertEquals(List.of(2L, 3L), ids(sharding, "SELECT id FROM fx_sharding_month WHERE create_time BETWEEN ? AND ?",
                at(2023, 12), at(2024, 1).plusDays(1)));
        // With no lower bound, routing must still reach month_202101, where row 5 (10 January
        // 2021) is stored; every other row is later than the bound.
        assertEquals(List.of(5L), ids(sharding, "SELECT id FROM fx_sharding_month WHERE create_time < ?", at(2021, 2)));
    }
}
