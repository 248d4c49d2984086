// Stand-in for the platform library org.gardavan.sengee.datax.mapper, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.datax.mapper;

import java.io.Serializable;
import java.util.List;

/** Output columns, each taken from the input column its entry names, once bound to the input. */
public class OutputColumnsMapper implements Serializable {
    protected List<OutputColumnMappingEntry> entries;

    public OutputColumnsMapper(List<OutputColumnMappingEntry> entries) {
        this.entries = entries;
    }

    public void bind(String[] inputColumnNames) {
        for (OutputColumnMappingEntry entry : entries) {
            entry.bind(inputColumnNames);
        }
    }

    public boolean isBinded() {
        return !entries.isEmpty() && entries.get(0).isBinded();
    }

    public Object[] calc(Object[] row) {
        Object[] out = new Object[entries.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = entries.get(i).calc(row);
        }
        return out;
    }
}
