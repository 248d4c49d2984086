// Stand-in for the platform library org.gardavan.datax.sd, which can't be had: only the members gosooz calls.
package org.gardavan.datax.sd;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.gardavan.base.types.DataType;

/** A column: its name, its type (null for a nested column of child columns) and its tags. */
public interface ColumnMetadata extends Serializable {
    String getName();

    DataType getType();

    void setType(DataType type);

    Map<String, Serializable> getAllTags();

    List<ColumnMetadata> getChildColumns();
}
