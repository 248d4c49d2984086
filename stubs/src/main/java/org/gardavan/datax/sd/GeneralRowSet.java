// Stand-in for the platform library org.gardavan.datax.sd, which can't be had: only the members gosooz calls.
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeneralRowSet implements RowSet {
    protected String name;
    protected ColumnSetMetadata columnSetMetadata;
    protected List<Serializable[]> rows = new ArrayList<Serializable[]>();

    public GeneralRowSet(String name, ColumnSetMetadata columnSetMetadata) {
        this.name = name;
        this.columnSetMetadata = columnSetMetadata;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public ColumnSetMetadata getColumnSetMetadata() {
        return columnSetMetadata;
    }

    @Override
    public int getRowsCount() {
        return rows.size();
    }

    @Override
    public Serializable[] getRow(int index) {
        return rows.get(index);
    }

    @Override
    public List<Serializable[]> getRows() {
        return rows;
    }

    @Override
    public void addRow(Serializable[] row) {
        rows.add(row);
    }

    @Override
    public void addRows(List<Serializable[]> rows) {
        this.rows.addAll(rows);
    }

    @Override
    public void addAll(RowSet rowSet) {
        rows.addAll(rowSet.getRows());
    }
}
