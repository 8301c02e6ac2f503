package app.cache;

/**
 * An unbounded cache: the sized cache without a bound. Values don't expire here (ExpiringCache
 * wraps it for that).
 */
class HashMapCache<K, V> extends SizedLruCache<K, V> {

    HashMapCache() {
        super(Integer.MAX_VALUE);
    }
}
