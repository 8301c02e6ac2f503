package app.cache;

import java.util.Map;

/**
 * A cache of values by key. Created through CacheFactory.
 */
public interface KeyValueCache<K, V> {

    /** The value under key, or null. */
    V get(K key);

    /** Stores the value and returns the one it replaces, or null. */
    V put(K key, V value);

    /** Stores the value until the time expireAt (ms); returns the one it replaces, or null. */
    V putWithExpiry(K key, V value, long expireAt);

    /** Removes the key and returns its value, or null. */
    V remove(K key);

    void clear();

    int size();

    int maxSize();

    /** A copy of the entries. */
    Map<K, V> snapshot();
}
