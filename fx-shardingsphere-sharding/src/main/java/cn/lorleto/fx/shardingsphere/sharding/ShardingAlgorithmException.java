/*
 * Unchecked exception that wraps a cause, so callers need not declare it.
 */
package cn.lorleto.fx.shardingsphere.sharding;

public class ShardingAlgorithmException extends RuntimeException {

    public ShardingAlgorithmException(Throwable cause) {
        super(cause);
    }
}
