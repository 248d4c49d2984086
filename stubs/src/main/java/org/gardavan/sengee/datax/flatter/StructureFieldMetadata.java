// Stand-in for the platform library org.gardavan.sengee.datax.flatter, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.datax.flatter;

import java.io.Serializable;

/** A flat field: its name and the dotted path of its value. */
public class StructureFieldMetadata implements Serializable {
    protected String name;
    protected String path;

    public StructureFieldMetadata(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
