/*
 * Routes a change notification by its Method to one of three hooks, each empty by default, so
 * implementers override only the kinds they handle.
 */
package cn.lorleto.fx.dts.service;

import cn.lorleto.fx.dts.domain.Method;
import cn.lorleto.fx.dts.domain.Record;

public interface RecordListener {
    default void receive(Method method, Record... records) {
        switch (method) {
            case INSERT -> receiveInsert(records[0]);
            // UPDATE needs two records, the before image first and the after image second.
            case UPDATE -> receiveUpdate(records[0], records[1]);
            case DELETE -> receiveDelete(records[0]);
        }
    }

    default void receiveInsert(Record record) {
    }

    default void receiveUpdate(Record before, Record after) {
    }

    default void receiveDelete(Record record) {
    }
}
