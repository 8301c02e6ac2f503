package app.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * An unbounded cache on a HashMap. Values don't expire here (ExpiringCache wraps it for that), so
 * an expiry given to putWithExpiry is not kept.
 */
class HashMapCache<K, V> implements KeyValueCache<K, V> {

    private final Map<K, V> map = new HashMap<K, V>();

    @Override
    public synchronized V get(K key) {
        return map.get(key);
    }

    @Override
    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public V putWithExpiry(K key, V value, long expireAt) {
        return put(key, value);
    }

    @Override
    public synchronized V remove(K key) {
        return map.remove(key);
    }

    @Override
    public synchronized void clear() {
        map.clear();
    }

    @Override
    public synchronized int size() {
        return map.size();
    }

    @Override
    public int maxSize() {
        return Integer.MAX_VALUE;
    }

    @Override
    public synchronized Map<K, V> snapshot() {
        return new HashMap<K, V>(map);
    }
}
