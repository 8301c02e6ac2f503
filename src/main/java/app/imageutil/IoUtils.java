package app.imageutil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides I/O operations with byte streams.
 * 
 */
public final class IoUtils {

	/** {@value} */
	public static final int DEFAULT_BUFFER_SIZE = 32 * 1024; // 32 Kb
	/** {@value} */
	public static final int DEFAULT_IMAGE_TOTAL_SIZE = 500 * 1024; // 500 Kb
	/** {@value} */
	public static final int DEFAULT_REPORT_PERCENT = 75;

	/**
	 * Returning false asks copying to stop; see shouldReportProgress for when that is honored.
	 */
	public interface CopyListener {
		/**
		 * @param current
		 *            Loaded bytes for current moment of time
		 * @param total
		 *            Total bytes of copied stream
		 * @return <b>true</b> - if copying should be continued; <b>false</b> - if copying should be interrupted
		 */
		boolean onBytesCopied(int current, int total);
	}

	private IoUtils() {
	}

	/**
	 * Copies stream, fires progress events by listener, can be interrupted by listener.
	 * 
	 * @param is
	 *            Input stream
	 * @param os
	 *            Output stream
	 * @param listener
	 *            Null-ok
	 * @param bufferSize
	 *            Buffer size for copying, also represents a step for firing progress listener callback, i.e. progress
	 *            event will be fired after every copied <b>bufferSize</b> bytes
	 * @return <b>true</b> - if stream copied successfully; <b>false</b> - if copying was interrupted by listener
	 * @throws IOException
	 */
	public static boolean copyStream(InputStream is, OutputStream os, IoUtils.CopyListener listener, int bufferSize)
			throws IOException {
		// Neither stream is closed here; the caller owns both.
		int current = 0;
		// available() is only an estimate; zero or negative falls back to 500 KB so the percentage
		// never divides by zero.
		int total = is.available();
		if (total <= 0) {
			total = DEFAULT_IMAGE_TOTAL_SIZE;
		}

		final byte[] bytes = new byte[bufferSize];
		int count;
		// Reports 0 bytes first, so the listener can cancel before anything is read.
		if (shouldReportProgress(listener, current, total)) {
			return false;
		}
		while ((count = is.read(bytes, 0, bufferSize)) != -1) {
			os.write(bytes, 0, count);
			current += count;
			if (shouldReportProgress(listener, current, total)) {
				return false;
			}
		}
		// Flushed only when the copy completes; an interrupted copy returns without flushing.
		os.flush();
		return true;
	}

	/**
	 * Copies stream, fires progress events by listener, can be interrupted by listener.
	 * <p/>
	 * Uses buffer size = {@value #DEFAULT_BUFFER_SIZE} bytes.
	 * 
	 * @param is
	 *            Input stream
	 * @param os
	 *            Output stream
	 * @param listener
	 *            Null-ok
	 * @return <b>true</b> - if stream copied successfully; <b>false</b> - if copying was interrupted by listener
	 * @throws IOException
	 */
	public static boolean copyStream(InputStream is, OutputStream os, IoUtils.CopyListener listener) throws IOException {
		return copyStream(is, os, listener, DEFAULT_BUFFER_SIZE);
	}

	/**
	 * Stops only when the listener asks and fewer than 75% of total are copied; past that point
	 * copying goes on regardless.
	 */
	private static boolean shouldReportProgress(IoUtils.CopyListener listener, int current, int total) {
		return listener != null && !listener.onBytesCopied(current, total)
				&& current * 100 / total < DEFAULT_REPORT_PERCENT;
	}

	/**
	 * Reads and discards all bytes from the given {@link InputStream} and closes it silently. If an I/O error occurs
	 * nothing happens.
	 * 
	 * @param stream
	 *            {@link InputStream} to consume and close
	 */
	public static void consumeStream(InputStream stream) {
		final byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
		int n;
		try {
			// Drains to end of stream; read errors end the loop quietly and the stream is still
			// closed.
			while ((n = stream.read(buffer, 0, DEFAULT_BUFFER_SIZE)) != -1) {
				// do nothing
			}
		} catch (IOException e) {
			// ignore
		} finally {
			closeSilently(stream);
		}
	}

	/**
	 * Closes object silently. If any error will be thrown then it will be ignored.
	 * 
	 * @param closeable
	 *            {@link Closeable} to close. Can be null
	 */
	public static void closeSilently(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (Exception e) {
				// Do nothing
			}
		}
	}

}
