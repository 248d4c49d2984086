// Stand-in for the platform library org.gardavan.datax.sd, which can't be had: only the members gosooz calls.
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.List;

/** Named rows in memory, each an array of values in the order of the column set's columns. */
public interface RowSet extends PlRowSet {
    String getName();

    ColumnSetMetadata getColumnSetMetadata();

    int getRowsCount();

    Serializable[] getRow(int index);

    void addRow(Serializable[] row);

    void addRows(List<Serializable[]> rows);

    void addAll(RowSet rowSet);
}
