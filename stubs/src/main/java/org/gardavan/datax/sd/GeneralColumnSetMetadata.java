// Stand-in for the platform library org.gardavan.datax.sd, which can't be had: only the members gosooz calls.
package org.gardavan.datax.sd;

import java.util.ArrayList;
import java.util.List;

public class GeneralColumnSetMetadata implements ColumnSetMetadata {
    protected String name;
    protected List<ColumnMetadata> columns = new ArrayList<ColumnMetadata>();

    public GeneralColumnSetMetadata(String name) {
        this.name = name;
    }

    /** Copies the name and the list of columns; the columns themselves are shared. */
    public GeneralColumnSetMetadata(ColumnSetMetadata columnSetMetadata) {
        this(columnSetMetadata.getName());
        columns.addAll(columnSetMetadata.getColumns());
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void addColumn(ColumnMetadata columnMetadata) {
        columns.add(columnMetadata);
    }

    @Override
    public List<ColumnMetadata> getColumns() {
        return columns;
    }

    @Override
    public int getColumnsCount() {
        return columns.size();
    }
}
