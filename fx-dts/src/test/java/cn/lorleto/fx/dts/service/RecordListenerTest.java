/*
 * Checks that RecordListener.receive routes each change method to its callback, in call order,
 * passing before and after records for updates.
 */
package cn.lorleto.fx.dts.service;

import static org.junit.jupiter.api.Assertions.*;

import cn.lorleto.fx.dts.domain.Method;
import cn.lorleto.fx.dts.domain.Record;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class RecordListenerTest {

    /**
     * One-column record, so each callback can be told apart by its id.
     */
    static Record record(int id) {
        Record record = new Record();
        record.put("id", id);
        return record;
    }

    @Test
    void receiveDispatchesByMethod() {
        List<String> calls = new ArrayList<>();
        // Anonymous listener that logs each callback with its ids into calls.
        RecordListener listener = new RecordListener() {
            @Override
            public void receiveInsert(Record record) {
                calls.add("insert " + record.get("id"));
            }

            @Override
            public void receiveUpdate(Record before, Record after) {
                calls.add("update " + before.get("id") + " " + after.get("id"));
            }

            @Override
            public void receiveDelete(Record record) {
                calls.add("delete " + record.get("id"));
            }
        };
        listener.receive(Method.INSERT, record(1));
        // An update passes the before record, then the after record.
        listener.receive(Method.UPDATE, record(1), record(2));
        listener.receive(Method.DELETE, record(2));
        assertEquals(List.of("insert 1", "update 1 2", "delete 2"), calls);
        // An update given a single record throws ArrayIndexOutOfBoundsException instead of calling
        // back with a missing after record.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> listener.receive(Method.UPDATE, record(1)));
    }
}
