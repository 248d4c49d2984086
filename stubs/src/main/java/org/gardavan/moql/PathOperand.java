// Stand-in for the expression language of the platform library org.gardavan.moql, which can't be
// had: the one kind of expression gosooz's callers use, a dotted path. A full language would
// outgrow all its callers.
package org.gardavan.moql;

import java.io.Serializable;
import java.util.Map;

/** "entity.key.key": the first part names an entity, the others are keys of nested maps. */
public class PathOperand implements Serializable {
    protected String name;
    protected String[] parts;

    public PathOperand(String path) throws MoqlException {
        if (path == null || path.trim().isEmpty()) {
            throw new MoqlException("The path is empty!");
        }
        this.name = path.trim();
        this.parts = name.split("\\.");
    }

    public String getName() {
        return name;
    }

    /** An unknown part gives null. */
    public Object operate(EntityMap entityMap) {
        Object value = entityMap.getEntity(parts[0]);
        for (int i = 1; i < parts.length && value != null; i++) {
            value = value instanceof Map ? ((Map) value).get(parts[i]) : null;
        }
        return value;
    }
}
