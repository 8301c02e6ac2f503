/*
 * Wraps a BaseDiskCache so that each entry expires a fixed number of seconds after it was last
 * saved. Saving stamps the file's last-modified time and records the same time in a synchronized
 * in-memory map. get reads the age from that map, or from the file itself on the first lookup of a
 * file the map does not yet hold, and deletes the file once it is too old. remove and clear keep
 * the map in step with the disk.
 */
package cache.disk;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.BaseDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 实现{@link cache.api.DiskCache}，超过最大存活时间的缓存文件会被删除。保存时间通过调用{@link File#setLastModified(long)} 记录，并同时存储在内存中。
 */
public class TimedDiskCache extends BaseDiskCache {

	/**
	 * Keyed by the cache File rather than the URI, so remove must resolve the URI with getFile
	 * before it can drop the entry.
	 */
	private final Map<File, Long> fileTimestamps = Collections.synchronizedMap(new HashMap<File, Long>());
	private final long maxAgeMillis;

	/**
	 *构造函数。
	 * @param cacheDir     磁盘缓存的根目录。
	 * @param maxAge       文件在磁盘缓存中的最大存活时间（秒），超过后删除文件。
	 */
	public TimedDiskCache(File cacheDir, File reserveCacheDir, FileNameGenerator fileNameGenerator, long maxAge) {
		super(cacheDir, reserveCacheDir, fileNameGenerator);
		this.maxAgeMillis = maxAge * 1000; // to milliseconds
	}


	public TimedDiskCache(File cacheDir, long maxAge) {
		this(cacheDir, null, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
	}

	/**
	 *
	 * @param cacheDir     磁盘缓存的根目录。
	 * @param reserveCacheDir  备用磁盘缓存目录。
	 * @param maxAge       文件在磁盘缓存中的最大存活时间（秒），超过后删除文件。
	 */
	public TimedDiskCache(File cacheDir, File reserveCacheDir, long maxAge) {
		this(cacheDir, reserveCacheDir, DefaultConfigurationFactory.createFileNameGenerator(), maxAge);
	}

	@Override
	public File get(String imageUri) {
		File f = super.get(imageUri);
		if (f != null && f.exists()) {
			boolean cached;
			Long cachedTime = fileTimestamps.get(f);
			if (cachedTime == null) {
				cachedTime = f.lastModified();
				cached = false;
			} else {
				cached = true;
			}

			long currentTime = System.currentTimeMillis();
			// The check is strictly greater than the limit. With maxAge 60 the limit is 60000 ms,
			// so a file stamped at 1,000,000 is kept at 1,060,000 and deleted at 1,060,001.
			if (currentTime - cachedTime > maxAgeMillis) {
				f.delete();
				fileTimestamps.remove(f);
			} else if (!cached) {
				// Remembers the disk timestamp so later lookups of this file skip reading it from
				// the file system.
				fileTimestamps.put(f, cachedTime);
			}

		}
		return f;
	}

	@Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
		boolean saved = super.save(imageUri, imageStream, listener);
		// This runs even when the save failed, and stamps whatever file the URI maps to.
		rememberUsage(imageUri);
		return saved;
	}

	@Override
	public boolean save(String imageUri, Bitmap bitmap) throws IOException {
		boolean saved = super.save(imageUri, bitmap);
		rememberUsage(imageUri);
		return saved;
	}

	@Override
	public boolean remove(String imageUri) {
		fileTimestamps.remove(getFile(imageUri));
		return super.remove(imageUri);
	}

	@Override
	public void clear() {
		super.clear();
		fileTimestamps.clear();
	}

	private void rememberUsage(String imageUri) {
		File file = getFile(imageUri);
		long currentTime = System.currentTimeMillis();
		file.setLastModified(currentTime);
		fileTimestamps.put(file, currentTime);
	}
}
