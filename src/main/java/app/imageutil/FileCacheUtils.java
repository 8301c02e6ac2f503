package app.imageutil;

import cache.api.DiskCache;

import java.io.File;

/**
 * Utility class for {@link DiskCache disk cache}
 */
public final class FileCacheUtils {

	/**
	 * Static helpers only; never instantiated.
	 */
	private FileCacheUtils() {
	}
	
	/**
	 * 获取图片的缓存文件
	 * 
	 * @param imageUri
	 * @return cache file
	 * @throws NullPointerException
	 *             if argument is null
	 */
	public static File getCachedFile(String imageUri, DiskCache diskCache) {
		// A missing mapping or a file that is not on disk both yield null.
		File file = diskCache.getFile(imageUri);
		return file != null && file.exists() ? file : null;
	}
	
	/**
	 * 删除图片缓存文件
	 * 
	 * @param imageUri
	 * @return
	 * @throws NullPointerException
	 *             if argument is null
	 */
	public static boolean deleteCachedFile(String imageUri, DiskCache diskCache) {
		// False when no file is mapped, it does not exist, or deletion fails.
		File file = diskCache.getFile(imageUri);
		return file != null && file.exists() && file.delete();
	}
	
}
