package cn.lorleto.fx.shardingsphere.sharding;

import com.google.common.collect.Range;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.apache.shardingsphere.api.sharding.standard.PreciseShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.PreciseShardingValue;
import org.apache.shardingsphere.api.sharding.standard.RangeShardingAlgorithm;
import org.apache.shardingsphere.api.sharding.standard.RangeShardingValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Routes exact and range conditions on a LocalDateTime column to physical tables named
 * logicTable_suffix; subclasses supply the suffix, and may narrow the minimum and the walk.
 */
public abstract class DateTimeShardingAlgorithm
        implements PreciseShardingAlgorithm<LocalDateTime>, RangeShardingAlgorithm<LocalDateTime> {
    private final static Logger             log                   = LoggerFactory.getLogger(DateTimeShardingAlgorithm.class);
    private final static String             TABLE_SEPARATOR       = "_";
    private final static Integer            DEFAULT_MIN_TABLE_SUFFIX        = 2021;

    /**
     * 精确分片
     */
    @Override
    public String doSharding(Collection<String> availableTargetNames, PreciseShardingValue<LocalDateTime> shardingValue) {
        String logicTable = shardingValue.getLogicTableName();
        // availableTargetNames is not consulted; the table name is derived from the value alone.
        return getTable(logicTable, shardingValue.getValue());
    }

    /**
     * 范围分片
     */
    @Override
    public Collection<String> doSharding(Collection<String> availableTargetNames, RangeShardingValue<LocalDateTime> shardingValue) {
        String                logicTable = shardingValue.getLogicTableName();
        Range<LocalDateTime> valueRange = shardingValue.getValueRange();
        // An unbounded side becomes null, so geTableSuffixes falls back to the minimum or maximum
        // suffix.
        LocalDateTime lowerEndpoint = valueRange.hasLowerBound() ? valueRange.lowerEndpoint() : null;
        LocalDateTime upperEndpoint = valueRange.hasUpperBound() ? valueRange.upperEndpoint() : null;
        // Whether an endpoint is open or closed is ignored; both endpoint tables are always
        // included.
        return geTableSuffixes(lowerEndpoint, upperEndpoint).stream()
                                                            .map(suffix -> logicTable + TABLE_SEPARATOR + suffix)
                                                            .collect(Collectors.toList());
    }

    /**
     * 获取物理表名
     *
     * @param logicTable 逻辑表名
     * @param dateTime   日期
     * @return 物理表名
     */
    protected String getTable(String logicTable, LocalDateTime dateTime) {
        return getTable(logicTable, getTableSuffix(dateTime));
    }

    /**
     * 获取物理表名
     *
     * @param logicTable 逻辑表名
     * @return 物理表名
     */
    protected String getTable(String logicTable, Integer tableSuffix) {
        return logicTable + TABLE_SEPARATOR + tableSuffix;
    }

    /**
     * 获取物理表后缀
     *
     * @param dateTime LocalDateTime
     * @return table suffix
     */
    protected abstract Integer getTableSuffix(LocalDateTime dateTime);

    /**
     * 查询条件 获取表后缀集合
     * 物理表名保证tableSuffix是升序
     *
     * @param lowerBound LocalDateTime 可选项
     * @param upperBound LocalDateTime 可选项
     *
     * @return table suffix array
     */
    protected Collection<Integer> geTableSuffixes(LocalDateTime lowerBound, LocalDateTime upperBound) {
        log.info("lowerBound {}, upperBound {}", lowerBound, upperBound);

        // A missing lower bound starts from getMinTableSuffix: 2021 by default, 202101 for months.
        Integer lowerSuffix = lowerBound == null ? getMinTableSuffix() : getTableSuffix(lowerBound);
        // A missing upper bound stops at the suffix for the current time.
        Integer upperSuffix = upperBound == null ? getMaxTableSuffix() : getTableSuffix(upperBound);
        log.info("lowerSuffix {}, upperSuffix {}", lowerSuffix, upperSuffix);

        // IntStream.range excludes its end, so +1 keeps upperSuffix: 2021 to 2023 gives 2021,
        // 2022, 2023. If lowerSuffix exceeds upperSuffix, the list is empty. The walk counts
        // integers: MonthShardingAlgorithm keeps only the suffixes that end in a month.
        return IntStream.range(lowerSuffix, upperSuffix + 1).boxed().collect(Collectors.toList());
    }

    protected Integer getMinTableSuffix() {
        return DEFAULT_MIN_TABLE_SUFFIX;
    }

    protected Integer getMaxTableSuffix() {
        // Depends on the clock, so an open-ended range covers more tables as time passes.
        return getTableSuffix(LocalDateTime.now());
    }
}
