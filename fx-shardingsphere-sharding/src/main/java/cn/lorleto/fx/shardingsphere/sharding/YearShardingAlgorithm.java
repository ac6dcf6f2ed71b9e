/*
 * Shards by calendar year, so a 2023 timestamp routes to logicTable_2023, and ranges walk
 * consecutive years.
 */
package cn.lorleto.fx.shardingsphere.sharding;

import java.time.LocalDateTime;

public class YearShardingAlgorithm extends DateTimeShardingAlgorithm {
    @Override
    protected Integer getTableSuffix(LocalDateTime dateTime) {
        return dateTime.getYear();
    }
}
