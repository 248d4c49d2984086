// Stand-in for the platform library org.gardavan.moql, which can't be had: only the members gosooz calls.
package org.gardavan.moql;

import java.util.LinkedHashMap;
import java.util.Map;

public class EntityMapImpl implements EntityMap {
    protected Map<String, Object> entities = new LinkedHashMap<String, Object>();

    @Override
    public void putEntity(String name, Object entity) {
        entities.put(name, entity);
    }

    @Override
    public Object getEntity(String name) {
        return entities.get(name);
    }

    @Override
    public Object removeEntity(String name) {
        return entities.remove(name);
    }
}
