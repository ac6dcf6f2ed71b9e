/*
 * Backs KeyPath with one mutable list, so the default add and subPath methods grow this instance
 * directly.
 */
package cn.lorleto.fx.oss.path;

import java.util.ArrayList;
import java.util.List;

public class DefaultKeyPath implements KeyPath {

    private final List<String> paths = new ArrayList<>();

    @Override
    public List<String> paths() {
        return paths;
    }

    @Override
    public String toString() {
        return this.toPath();
    }
}
