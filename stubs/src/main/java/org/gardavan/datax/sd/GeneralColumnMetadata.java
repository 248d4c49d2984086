// Stand-in for the platform library org.gardavan.datax.sd, which can't be had: only the members gosooz calls.
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.gardavan.base.types.DataType;

public class GeneralColumnMetadata implements ColumnMetadata {
    protected String name;
    protected DataType type;
    protected Map<String, Serializable> tags = new LinkedHashMap<String, Serializable>();
    protected List<ColumnMetadata> childColumns = new LinkedList<ColumnMetadata>();

    public GeneralColumnMetadata(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public DataType getType() {
        return type;
    }

    @Override
    public void setType(DataType type) {
        this.type = type;
    }

    @Override
    public Map<String, Serializable> getAllTags() {
        return tags;
    }

    @Override
    public List<ColumnMetadata> getChildColumns() {
        return childColumns;
    }
}
