/*
 * Pairs each filtering quality level with an integer that differs from its declaration order.
 * fromValue resolves integers back through a map that the static block fills at class load.
 */
package com.jallalor.logic.filters;

import java.util.HashMap;
import java.util.Map;

public enum FilteringQuality {
    FULL(2),
    SIMPLE(0),
    SPEEDY(1);
    
    private static Map<Integer, FilteringQuality> lookup = new HashMap();
    private final int value;
    
    private FilteringQuality(final int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
    
    public static FilteringQuality fromValue(int value)
    {
        // Yields null for an integer with no level, such as 3.
        return FilteringQuality.lookup.get(value);
    }
    
    static
    {
        for (FilteringQuality value : values())
            lookup.put(value.getValue(), value);
    }
}
