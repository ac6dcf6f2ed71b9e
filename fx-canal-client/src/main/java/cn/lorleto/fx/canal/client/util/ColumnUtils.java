/*
 * Static helpers over Canal row-change columns: find the key column's value or name, format
 * columns for logging, and pick which column image fits an event type. The RowData overloads
 * search only the after-image.
 */
package cn.lorleto.fx.canal.client.util;

import com.alibaba.otter.canal.protocol.CanalEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class ColumnUtils {

    /**
     * Returns the value of the first column flagged as key; with a composite key the others are
     * ignored, and no key column yields empty.
     */
    public static Optional<String> findIdValue(final List<CanalEntry.Column> columns) {
        for (final CanalEntry.Column column : columns) {
            if (column.getIsKey()) {
                return Optional.of(column.getValue());
            }
        }
        return Optional.empty();
    }

    /**
     * Only the after-image is searched, so a row whose after-image is empty yields empty.
     */
    public static Optional<String> findIdValue(final CanalEntry.RowData row) {
        return findIdValue(row.getAfterColumnsList());
    }

    public static Optional<String> findIdColumn(final List<CanalEntry.Column> columns) {
        for (final CanalEntry.Column column : columns) {
            if (column.getIsKey()) {
                return Optional.ofNullable(column.getName());
            }
        }
        return Optional.empty();
    }

    public static Optional<String> findIdColumn(final CanalEntry.RowData row) {
        return findIdColumn(row.getAfterColumnsList());
    }

    /**
     * One string per column in input order, e.g. "id:42 update=true".
     */
    public static List<String> printColumn(final List<CanalEntry.Column> columns) {
        return columns.stream()
                .map(column -> String.format("%s:%s update=%s",
                        column.getName(),
                        column.getValue(),
                        column.getUpdated()))
                .collect(Collectors.toList());
    }

    /**
     * DELETE reads the before-image because the row no longer exists afterwards; INSERT and UPDATE
     * read the after-image.
     */
    public static List<CanalEntry.Column> finallyColumnSelect(final CanalEntry.RowChange rowChange,
            final CanalEntry.RowData rowData) {
        switch (rowChange.getEventType()) {
            case DELETE -> {
                return rowData.getBeforeColumnsList();
            }
            case UPDATE, INSERT -> {
                return rowData.getAfterColumnsList();
            }
        }
        // Every other event type gets a new empty list.
        return new ArrayList<>();
    }

    private ColumnUtils() {
    }
}
