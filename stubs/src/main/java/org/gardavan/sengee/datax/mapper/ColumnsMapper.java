// Stand-in for the platform library org.gardavan.sengee.datax.mapper, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.datax.mapper;

import java.util.LinkedList;
import java.util.List;

/** Picks the named input columns, in the given order. */
public class ColumnsMapper extends OutputColumnsMapper {
    public ColumnsMapper(String... columnPaths) {
        super(toEntries(columnPaths));
    }

    private static List<OutputColumnMappingEntry> toEntries(String[] columnPaths) {
        List<OutputColumnMappingEntry> entries = new LinkedList<OutputColumnMappingEntry>();
        for (String columnPath : columnPaths) {
            entries.add(new OutputColumnMappingEntry(columnPath));
        }
        return entries;
    }

    public Object[] operate(Object[] row) {
        return calc(row);
    }
}
