package cache.api;

import android.graphics.Bitmap;

import app.imageutil.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Disk cache for images keyed by URI. Both save methods report failure either by returning false
 * or by throwing IOException, so callers must handle both.
 */
public interface DiskCache {
    /**
     * @return 缓存的root的目录，用于缓存文件。
     */
    File getDirectory();

    /**
     * 返回缓存文件。
     * @param imageUri 用于标识图片的URI。
     *
     * @return {@link File}缓存文件。
     */
    File getFile(String imageUri);

     /**
      * 保存图像文件到磁盘缓存。
      * 
      * @param imageUri 图像的URI。
      * @param imageStream 图像流。
      * @param listener 监听器监听复制过程。
      * @return <i>true</i> - 如果文件成功保存;<i>false</i> - 如果图像不能被保存。
      */
     boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

	/**
	 * 保存{@link Bitmap}到磁盘缓存。
	 * 
	 * @param imageUri 图像的URI。
	 * @param bitmap 要保存的图像。
	 */
	boolean save(String imageUri, Bitmap bitmap) throws IOException;

	/**
	 * 从缓存中删除图像文件。
	 */
	boolean remove(String imageUri);

	/*
	 *关闭缓存，释放资源。
	 */
	void close();

	/*
	 * 清除缓存。
	 */
	void clear();
}
