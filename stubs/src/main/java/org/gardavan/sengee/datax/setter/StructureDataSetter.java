// Stand-in for the platform library org.gardavan.sengee.datax.setter, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.datax.setter;

import java.io.Serializable;

/** Builds one structured object from values set under their field paths. */
public interface StructureDataSetter extends Serializable {
    void setField(String fieldPath, Object value);

    Object getStructureObject();

    void reset();
}
