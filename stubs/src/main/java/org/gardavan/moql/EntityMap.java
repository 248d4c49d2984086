// Stand-in for the platform library org.gardavan.moql, which can't be had: only the members gosooz calls.
package org.gardavan.moql;

/** Named entities that expressions read. */
public interface EntityMap {
    void putEntity(String name, Object entity);

    Object getEntity(String name);

    Object removeEntity(String name);
}
