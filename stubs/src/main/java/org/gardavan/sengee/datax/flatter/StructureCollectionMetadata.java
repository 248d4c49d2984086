// Stand-in for the platform library org.gardavan.sengee.datax.flatter, which can't be had: only the members gosooz calls.
package org.gardavan.sengee.datax.flatter;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/** A structure (named, at a dotted path) whose fields and nested collections are flattened. */
public class StructureCollectionMetadata implements Serializable {
    protected String name;
    protected String path;
    protected List<StructureFieldMetadata> fields = new LinkedList<StructureFieldMetadata>();
    protected List<StructureCollectionMetadata> collections = new LinkedList<StructureCollectionMetadata>();

    public StructureCollectionMetadata(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<StructureFieldMetadata> getFields() {
        return fields;
    }

    public List<StructureCollectionMetadata> getCollections() {
        return collections;
    }
}
