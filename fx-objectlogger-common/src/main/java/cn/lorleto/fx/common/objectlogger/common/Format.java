/*
 * The two output formats accepted by Snapshot's logger and map methods.
 */
package cn.lorleto.fx.common.objectlogger.common;

public enum Format {
    UPDATE,
    CREATE,
}
