// Stand-in for the platform library org.gardavan.sengee.datax.mapper, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.datax.mapper;

import java.io.Serializable;
import java.util.Arrays;

/** One output value, taken from the input column that its path names. */
public class OutputColumnMappingEntry implements Serializable {
    protected String columnPath;
    protected int columnIndex = -1;

    public OutputColumnMappingEntry(String columnPath) {
        this.columnPath = columnPath;
    }

    public void bind(String[] inputColumnNames) {
        columnIndex = Arrays.asList(inputColumnNames).indexOf(columnPath);
        if (columnIndex == -1) {
            throw new IllegalArgumentException(String.format("There is no input column '%s'!", columnPath));
        }
    }

    public boolean isBinded() {
        return columnIndex != -1;
    }

    public Object calc(Object[] row) {
        return row[columnIndex];
    }
}
