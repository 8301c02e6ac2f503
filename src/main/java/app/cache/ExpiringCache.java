/*
 * Adds per-entry expiry to any key-value cache by wrapping each value in an Entry that holds an
 * expiry time in milliseconds. Reads and snapshots treat expired entries as absent, and get also
 * removes them from the underlying store. Size and maxSize come straight from that store, so they
 * still count expired entries that have not been read.
 */
package app.cache;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ExpiringCache<K, V> implements KeyValueCache<K,V> {

    private final Object lock = new Object();

    private KeyValueCache<K,Entry<V>> store;

    public ExpiringCache(KeyValueCache<K,Entry<V>> store) {
        this.store = store;
    }

    @Override
    public V get(K key) {
        V v;
        Entry<V> entry = store.get(key);
        // A missing or expired entry yields null. Within this class, only get drops expired
        // entries from the store.
        if ((entry == null) || entry.isExpired()) {
            remove(key);
            v=null;
        } else {
            v = entry.value;
        }

        return v;
    }


    @Override
    public V put(K key, V value) {
        return put(key, value, 0);
    }


    @Override
    public V putWithExpiry(K key, V value, long expireAt) {
        return put(key, value, expireAt);
    }

    @Override
    public V remove(K key) {
        Entry<V> entry = store.remove(key);
        return entry==null?null:entry.value;
    }

    @Override
    public void clear() {
        store.clear();
    }

    @Override
    public int size() {
        return store.size();
    }

    @Override
    public int maxSize() {
        return store.maxSize();
    }

    @Override
    public Map<K, V> snapshot() {
        Map<K, V> map = new HashMap<>();
        Map<K, Entry<V>> packedMap = store.snapshot();
        Iterator<Map.Entry<K, Entry<V>>> itr = packedMap.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<K, Entry<V>> mapentry= itr.next();
            Entry<V> entry = mapentry.getValue();
            // Expired entries are skipped here but stay in the store, unlike in get.
            if (entry!=null && !entry.isExpired()) {
                map.put(mapentry.getKey(), entry.value);
            }
        }
        return map;
    }

    private V put(K key, V value, long expireAt) {
        // An expiry of 0 uses the constructor without expiry, which leaves expiresAt at 0, so the
        // entry never expires. For example, expireAt 5000 expires once the clock passes 5000.
        Entry<V> entry = expireAt==0?new Entry<>(value):new Entry<>(value, expireAt);
        Entry<V> previousEntry = store.put(key, entry);
        return previousEntry==null?null:previousEntry.value;
    }



    static class Entry<T> {

        public Entry(T value) {
            this.value = value;
        }

        public Entry(T value, long expiresAt) {
            this.value = value;
            this.expiresAt = expiresAt;
        }

        public int hits;

        public T value;

        public long expiresAt;

        public Entry() {

        }

        /**
         * An expiry time of 0 or less means the entry never expires.
         */
        public boolean isExpired() {
            return expiresAt>0 && expiresAt<System.currentTimeMillis();
        }
    }
}
