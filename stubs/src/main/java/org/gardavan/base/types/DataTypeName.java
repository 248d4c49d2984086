// Stand-in for the platform library org.gardavan.base.types, which can't be had: only the members gosooz calls.
package org.gardavan.base.types;

public enum DataTypeName {
    Null, Boolean, Integer, Long, Float, Double, BigDecimal, String, Datetime, Binary, Object, Array, Map, Struct
}
