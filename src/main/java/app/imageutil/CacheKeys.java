package app.imageutil;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageSize;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class CacheKeys {


	private static final String SIZE_SEPARATOR = "_";

	private static final String DIMENSION_SEPARATOR = "x";

	private CacheKeys() {
	}

	/**
	 * Build image's memory cache key. These cache keys will be used to easy retrieve a sequence of the same images with
	 * different sizes.
	 * 
	 * @param imageUri
	 * @param targetSize
	 * @return the default cache key.
	 */
	public static String buildKey(String imageUri, ImageSize targetSize) {
		// Example: "img" with 200x100 gives "img_200x100".
		return new StringBuilder(imageUri).append(SIZE_SEPARATOR).append(targetSize.getWidth())
				.append(DIMENSION_SEPARATOR).append(targetSize.getHeight()).toString();
	}

	/**
	 * 根据cache key进行排序
	 */
	public static Comparator<String> keyComparator() {
		return new Comparator<String>() {
			@Override
			public int compare(String s, String t1) {
				// Compares only the part before the last "_", so one URI at different sizes
				// compares equal. A key without "_" throws StringIndexOutOfBoundsException.
				String s1 = s.substring(0, s.lastIndexOf(SIZE_SEPARATOR));
				String s2 = t1.substring(0, t1.lastIndexOf(SIZE_SEPARATOR));
				return s1.compareTo(s2);
			}
		};
	}
	
	/**
	 * 列出指定key前缀的图片
	 * 
	 * @param prefix
	 * @param imageStore
	 * @return
	 */
	public static List<Bitmap> listBitmapsWithPrefix(String prefix, MemoryCache imageStore) {
		List<Bitmap> values = new ArrayList<Bitmap>();
		for (String key : imageStore.keys()) {
			// Plain prefix match: "img" also matches "img2_200x100"; add the separator to restrict
			// it to one URI.
			if (key.startsWith(prefix)) {
				values.add(imageStore.get(key));
			}
		}
		return values;
	}
	
	/**
	 * 列出指定key前缀的图片的键
	 * 
	 * @param prefix
	 * @param imageStore
	 * @return
	 */
	public static List<String> listKeysWithPrefix(String prefix, MemoryCache imageStore) {
		List<String> keys = new ArrayList<String>();
		for (String key : imageStore.keys()) {
			if (key.startsWith(prefix)) {
				keys.add(key);
			}
		}
		return keys;
	}
	
	/**
	 * 删除指定key前缀的图片
	 * 
	 * @param prefix
	 * @param imageStore
	 */
	public static void removeKeysWithPrefix(String prefix, MemoryCache imageStore) {
		// Matching keys are collected first so the store is not changed while its keys are
		// iterated.
		List<String> keys = new ArrayList<String>();
		for (String key : imageStore.keys()) {
			if (key.startsWith(prefix)) {
				keys.add(key);
			}
		}
		for (String key : keys) {
			imageStore.remove(key);
		}
	}

}
