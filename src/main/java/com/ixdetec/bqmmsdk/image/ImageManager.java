/*
 * Loads images by URL into local files and reports the file path to listeners. A load request is
 * posted to a background handler thread. That thread joins requests for the same URL hash into one
 * listener list, reuses a stored record whose file is still on disk, or else queues a DownloadTask
 * on the priority pool. A cache hit or a finished download goes back to the worker thread, which
 * saves the record and passes the listener list to the main thread. A failed task is re-queued
 * from the main thread until its attempts run out, and then every waiting listener gets onFailure.
 */
package com.ixdetec.bqmmsdk.image;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseArray;

import util.SqlUtil;
import com.ixdetec.bqmmsdk.bean.ImageRecord;
import com.ixdetec.bqmmsdk.utils.FileUtils;
import emoji.EmojiDatabase;
import emoji.EmojiManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;

public class ImageManager {

    /**
     * Tasks must be wrapped by newTaskFor before they are passed to execute, because the pool's
     * queue compares only wrapped tasks.
     */
    static final PriorityThreadPool executor;

    static {
        executor = new PriorityThreadPool(new DownloadThreadFactory());
    }

    /**
     * Keyed by URL hash, this holds the listeners waiting on a load. An entry lives from the first
     * request until success or final failure removes it, and later requests for the same hash join
     * that entry.
     */
    static final SparseArray<List<ImageLoadListener>> pendingCallbacks = new SparseArray<List<ImageLoadListener>>();
    /**
     * Built during class initialisation, after executor and pendingCallbacks, so its thread and
     * handlers exist before any static load call uses them.
     */
    static final ImageManager instance = new ImageManager();

    private HandlerThread workerThread;
    private Handler workerHandler;

    Handler mainHandler;

    public ImageManager() {
        // The thread is started first because getLooper below needs the thread to be running.
        workerThread = new HandlerThread("BQMMBackgroundThread", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();

        mainHandler = new MainCallbackHandler(this, Looper.getMainLooper());
        workerHandler = new WorkerRequestHandler(this, workerThread.getLooper());
    }

    public static ImageManager getInstance() {
        return instance;
    }

    public Looper getLooper() {
        return workerThread.getLooper();
    }

    public interface ImageLoadListener {
        void onSuccess(String path);

        void onFailure();
    }

    /**
     * Priority 20 lets this download leave the pool queue ahead of queued priority-10 ones. The
     * bundle keys must match the ones WorkerRequestHandler reads.
     */
    public static void loadImageHighPriority(String url, String stance, ImageLoadListener listener, String emojiGuid, String sourcePackageGuid) {
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("stance", stance);
        data.putString("emojiGuid", emojiGuid);
        data.putString("packageGuid", sourcePackageGuid);
        Message msg = new Message();
        msg.what = 110;
        msg.obj = listener;
        msg.arg1 = 20;
        msg.setData(data);
        instance.workerHandler.sendMessage(msg);
    }

    public static void loadImageLowPriority(String url, String stance, ImageLoadListener listener, String emojiGuid, String sourcePackageGuid) {
        Bundle data = new Bundle();
        data.putString("url", url);
        data.putString("stance", stance);
        data.putString("emojiGuid", emojiGuid);
        data.putString("packageGuid", sourcePackageGuid);
        Message msg = new Message();
        msg.what = 110;
        msg.obj = listener;
        msg.arg1 = 10;
        msg.setData(data);
        instance.workerHandler.sendMessage(msg);
    }

    /**
     * Deletes the local file of every record that findCachedImages returns, then removes those
     * records from the database in one call.
     */
    public static void clearCachedImages() {
        EmojiDatabase db = EmojiDatabase.getInstance();
        List<ImageRecord> cache = db.findCachedImages();
        for (ImageRecord image : cache) {
            File file = getLocalFile(image);
            if (file.exists()) {
                if (file.delete()) {
                }
            }
        }
        db.deleteObjects(cache);
    }

    /**
     * Runs on the worker thread. A malformed URL throws at the first line, before the listener is
     * registered.
     */
    static void dispatchLoad(String url, int priority, String stance,
                             ImageLoadListener listener, String emojiGuid,
                             String sourcePackageGuid) throws MalformedURLException {
        int urlHash = (new URL(url)).hashCode();

        // A load for this hash is already running, so the listener only joins its list and is
        // served by that load's result.
        if (pendingCallbacks.get(urlHash) != null) {
            pendingCallbacks.get(urlHash).add(listener);
            return;
        } else {
            List<ImageLoadListener> callbacks = new ArrayList<ImageLoadListener>();
            callbacks.add(listener);
            pendingCallbacks.put(urlHash, callbacks);
        }

        ImageRecord image = null;
        List<ImageRecord> images = EmojiDatabase.getInstance().findImagesByUrlHash(urlHash);
        if (images != null && images.size() > 0) {
            // When several records share the hash, the last one in the returned list is used.
            image = images.get(images.size() - 1);
            File file = getLocalFile(image);
            // A record whose file still exists is treated as a hit and sent through message 111
            // like a finished download, so the record is saved and listeners are notified in one
            // place.
            if (file.exists()) {
                // Only the stance values CACHE and STORAGE replace the record's stance; any other
                // value leaves it unchanged.
                if (TextUtils.equals(stance, "CACHE") || TextUtils.equals(stance, "STORAGE")) {
                    image.setStance(stance);
                }

                Message msg = new Message();
                msg.what = 111;
                msg.obj = image;
                instance.workerHandler.sendMessage(msg);
                return;
            }
        }

        if (image == null) {
            image = new ImageRecord();
        }
        image.setUrl(url);
        image.setUrlHash(urlHash);
        // Type 1 marks .png and type 2 marks .gif; any other ending leaves the type unchanged.
        // Only type 2 goes to StreamSaver after a download.
        if (url.endsWith(".png")) {
            image.setType(1);
        } else if (url.endsWith(".gif")) {
            image.setType(2);
        }
        if (TextUtils.equals(stance, "CACHE") || TextUtils.equals(stance, "STORAGE")) {
            image.setStance(stance);
        }
        DownloadTask downloadTask = new DownloadTask(image, priority);
        downloadTask.emojiGuid = emojiGuid;
        downloadTask.packageGuid = sourcePackageGuid;
        // Wrapping the task through newTaskFor attaches its priority for the pool's queue
        // ordering.
        executor.execute(executor.newTaskFor(downloadTask));
    }

    /**
     * Sends the listener itself rather than a DownloadTask, so the main handler calls onFailure at
     * once and makes no retry.
     */
    static void notifyFailure(ImageLoadListener listener) {
        Message msg = new Message();
        msg.what = 101;
        msg.obj = listener;
        instance.mainHandler.sendMessage(msg);
    }

    /**
     * Resolves the file as images/<local dir name>/<local file name> under the directory
     * FileUtils.getDir returns. Downloading, hits, clearing and success paths all use it, so they
     * agree on the location.
     */
    static File getLocalFile(ImageRecord image) {
        return new File(FileUtils.getDir(EmojiManager.getInstance().getContext(),
                "images" + File.separator + image.getLocalDirName()), image.getLocalFileName());
    }

    /**
     * Each call makes one download attempt. On failure the same object is re-queued, so its retry
     * count carries over between attempts.
     */
    static class DownloadTask implements PriorityThreadPool.Prioritized, Callable<Void> {

        ImageRecord record;

        private int priority;
        /**
         * Starts at -1 so the first attempt raises it to 0; the main handler retries while it is
         * below 3, which gives at most four attempts.
         */
        int retryCount = -1;
        private String emojiGuid;
        private String packageGuid;

        @Override
        public Void call() {
            return download();
        }

        public DownloadTask(ImageRecord record, int priority) {
            this.record = record;
            this.priority = priority;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        /**
         * Always returns null: success is reported through message 111 and failure through a
         * delayed message 101.
         */
        public Void download() {
            retryCount += 1;
            try {
                URL url = new URL(SqlUtil.formatUrl(record.getUrl()));
                // Only http and https URLs are fetched; any other scheme goes straight to the
                // failure message.
                if (TextUtils.equals(url.getProtocol(), "http") || TextUtils.equals(url.getProtocol(), "https")) {
                    InputStream inputStream = null;
                    InputStream inputStream1 = null;
                    FileOutputStream fileOutputStream = null;
                    HttpURLConnection conn = null;
                    boolean saved = false;
                    try {
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setReadTimeout(10000);
                        conn.setConnectTimeout(20000);
                        conn.setRequestMethod("GET");
                        conn.setInstanceFollowRedirects(true);
                        conn.connect();
                        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            // The length is -1 when the server sends none, and the check below
                            // accepts that. For example, if the length is 5000 but only 4096 bytes
                            // arrive, the check fails, the file is deleted in finally and the task
                            // is retried.
                            int length = conn.getContentLength();
                            inputStream = new BufferedInputStream(conn.getInputStream());
                            fileOutputStream = new FileOutputStream(getLocalFile(record));
                            byte data[] = new byte[4096];
                            int count;
                            int total = 0;
                            while ((count = inputStream.read(data)) != -1) {
                                total += count;
                                fileOutputStream.write(data, 0, count);
                            }
                            // Only a complete download counts as success
                            if (length < 0 || total == length) {
                                // A GIF is read back from the saved file and passed to StreamSaver
                                // with emojiGuid and packageGuid before success is reported.
                                if (record.getType() == 2) {
                                    inputStream1 = new FileInputStream(getLocalFile(record));
                                    new StreamSaver(EmojiManager.getInstance().getContext()).save(inputStream1, emojiGuid, packageGuid);
                                }
                                Message msg = new Message();
                                msg.what = 111;
                                msg.obj = record;
                                instance.workerHandler.sendMessage(msg);
                                saved = true;
                                // The finally block still runs after this return, but saved is
                                // already true, so the file is kept.
                                return null;
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // This runs only if the output file was opened. It deletes a partial
                            // or rejected file so that a later lookup does not take it for a
                            // complete image.
                            if (!saved) {
                                getLocalFile(record).delete();
                            }
                        }
                        if (inputStream1 != null) {
                            try {
                                inputStream1.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            msg.what = 101;
            msg.obj = this;
            // Reached after a bad status, a short body, an IOException, a malformed URL or an
            // unsupported scheme; the retry waits 50 to 149 ms.
            instance.mainHandler.sendMessageDelayed(msg, (new Random()).nextInt(100) + 50);
            return null;
        }
    }
}
