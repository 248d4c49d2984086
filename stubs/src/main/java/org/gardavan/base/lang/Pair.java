// Stand-in for the platform library org.gardavan.base.lang, which can't be had: only the members gosooz calls.
package org.gardavan.base.lang;

import java.io.Serializable;

public class Pair<K, V> implements Serializable {
    protected K key;
    protected V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
