package cn.lorleto.fx.shardingsphere.sharding;

import java.time.LocalDateTime;

public class MonthShardingAlgorithm extends DateTimeShardingAlgorithm {
    @Override
    protected Integer getTableSuffix(LocalDateTime dateTime) {
        // Zero-pads the month to give yyyyMM, e.g. March 2024 gives 202403.
        return Integer.parseInt(dateTime.getYear() + (dateTime.getMonthValue() < 10 ? "0" : "") + dateTime.getMonthValue());
    }
}
