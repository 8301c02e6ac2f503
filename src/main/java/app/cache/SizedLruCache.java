package app.cache;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most maxSize entries; putting one more drops the least recently used. Values don't
 * expire here (ExpiringCache wraps it for that), so an expiry given to putWithExpiry is not kept.
 */
class SizedLruCache<K, V> implements KeyValueCache<K, V> {

    private final int maxSize;
    private final LinkedHashMap<K, V> map;

    SizedLruCache(final int maxSize) {
        this.maxSize = maxSize;
        this.map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > SizedLruCache.this.maxSize;
            }
        };
    }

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
        return maxSize;
    }

    @Override
    public synchronized Map<K, V> snapshot() {
        return new HashMap<K, V>(map);
    }
}
