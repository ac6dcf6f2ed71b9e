/*
 * Exposes one parameterless schedule entry point for record change notification.
 */
package cn.lorleto.fx.dts.service;

/**
 * 记录变动通知
 */
public interface RecordService {
    void schedule();
}
