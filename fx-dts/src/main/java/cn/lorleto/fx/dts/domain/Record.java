package cn.lorleto.fx.dts.domain;

import java.util.LinkedHashMap;

/**
 * 变动的记录, 列名 -> 值
 */
public class Record extends LinkedHashMap<String, Object> {
}
