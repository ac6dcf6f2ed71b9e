package cn.lorleto.fx.shardingsphere.sharding;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.stream.Collectors;

public class MonthShardingAlgorithm extends DateTimeShardingAlgorithm {
    @Override
    protected Integer getTableSuffix(LocalDateTime dateTime) {
        // Zero-pads the month to give yyyyMM, e.g. March 2024 gives 202403.
        return Integer.parseInt(dateTime.getYear() + (dateTime.getMonthValue() < 10 ? "0" : "") + dateTime.getMonthValue());
    }

    @Override
    protected Integer getMinTableSuffix() {
        return 202101;
    }

    /**
     * The inherited walk counts integers, so only the suffixes that end in a month are kept:
     * 202311 to 202402 gives 202311, 202312, 202401, 202402.
     */
    @Override
    protected Collection<Integer> geTableSuffixes(LocalDateTime lowerBound, LocalDateTime upperBound) {
        return super.geTableSuffixes(lowerBound, upperBound).stream()
                .filter(suffix -> suffix % 100 >= 1 && suffix % 100 <= 12).collect(Collectors.toList());
    }
}
