/*
 * Type returned by Snapshot.getHandler. Its only default, handler, throws
 * UnsupportedOperationException.
 */
package cn.lorleto.fx.common.objectlogger.common;

public interface SnapshotHandler<T> {
    default SnapshotHandler<T> handler() {
        throw new UnsupportedOperationException();
    }
}
