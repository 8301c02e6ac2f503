/*
 * A disk cache with no size or age limit of its own: each constructor only hands its arguments to
 * BaseDiskCache, so files stay until they are removed or the cache is cleared.
 */
package cache.disk;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

public class UnlimitedDiskCache extends BaseDiskCache {

	/**
	 * @param cacheDir 文件系统上的缓存文件的目录
	 */
	public UnlimitedDiskCache(File cacheDir) {
		super(cacheDir);
	}

	/**
	 * @param cacheDir     磁盘缓存的根目录。
	 * @param reserveCacheDir  备用缓存目录。
	 */
	public UnlimitedDiskCache(File cacheDir, File reserveCacheDir) {
		super(cacheDir, reserveCacheDir);
	}

	/**
	 * 构造函数。看基本磁盘缓存类构造函数。
	 */
	public UnlimitedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator) {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
	}
}
