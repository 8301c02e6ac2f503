/*
 * Builds caches whose entries pass through an expiring wrapper, over either a store given maxSize
 * or a hash-map store.
 */
package app.cache;

public final class CacheFactory {


    private CacheFactory(){}

    public static <K, V> KeyValueCache<K, V> createBounded(int maxSize) {
        return new ExpiringCache<>(new SizedLruCache<>(maxSize));
    }

    public static <K, V> KeyValueCache<K, V> create() {
        return new ExpiringCache<>(new HashMapCache<>());
    }

}
