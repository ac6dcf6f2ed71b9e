/*
 * Uses one row whose before-image has a single key column and whose after-image has two, then
 * checks key-column lookup, column printing and which image is picked for each event type.
 */
package cn.lorleto.fx.canal.client.util;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.otter.canal.protocol.CanalEntry.Column;
import com.alibaba.otter.canal.protocol.CanalEntry.EventType;
import com.alibaba.otter.canal.protocol.CanalEntry.RowChange;
import com.alibaba.otter.canal.protocol.CanalEntry.RowData;

import java.util.List;

import org.junit.jupiter.api.Test;

class ColumnUtilsTest {

    private static Column column(String name, String value, boolean key) {
        // The updated flag is the inverse of isKey, so printed non-key columns show update=true.
        return Column.newBuilder().setName(name).setValue(value).setIsKey(key).setUpdated(!key).build();
    }

    private static final List<Column> BEFORE = List.of(column("name", "old", false), column("id", "1", true));

    /**
     * Two key columns, id then tenant, show that lookups return the first key column in order.
     */
    private static final List<Column> AFTER =
            List.of(column("name", "new", false), column("id", "2", true), column("tenant", "t", true));

    private static final RowData ROW = RowData.newBuilder().addAllBeforeColumns(BEFORE).addAllAfterColumns(AFTER).build();

    @Test
    void firstKeyColumnOfAfterImage() {
        // Row lookups read the after-image: value 2 and column id, not tenant; the list overload
        // reads whatever list it is given.
        assertThat(ColumnUtils.findIdValue(ROW)).contains("2");
        assertThat(ColumnUtils.findIdColumn(ROW)).contains("id");
        assertThat(ColumnUtils.findIdValue(BEFORE)).contains("1");
        List<Column> noKey = List.of(column("name", "x", false));
        // A list without a key column gives empty results rather than null.
        assertThat(ColumnUtils.findIdValue(noKey)).isEmpty();
        assertThat(ColumnUtils.findIdColumn(noKey)).isEmpty();
    }

    @Test
    void printColumn() {
        // Each column prints as "name:value update=flag", in list order.
        assertThat(ColumnUtils.printColumn(BEFORE)).containsExactly("name:old update=true", "id:1 update=false");
    }

    private static List<Column> select(EventType type) {
        return ColumnUtils.finallyColumnSelect(RowChange.newBuilder().setEventType(type).build(), ROW);
    }

    @Test
    void finallyColumnSelectByEventType() {
        // DELETE takes the before-image, INSERT and UPDATE the after-image, and other types such
        // as TRUNCATE give an empty list.
        assertThat(select(EventType.DELETE)).isEqualTo(BEFORE);
        assertThat(select(EventType.INSERT)).isEqualTo(AFTER);
        assertThat(select(EventType.UPDATE)).isEqualTo(AFTER);
        assertThat(select(EventType.TRUNCATE)).isEmpty();
    }
}
