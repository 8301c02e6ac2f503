/*
 * Runs on the main looper and delivers load results. Message 100 passes one path to every listener
 * in the list it carries. Message 101 either re-queues a failed DownloadTask or reports the
 * failure.
 */
package com.ixdetec.bqmmsdk.image;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

class MainCallbackHandler extends Handler {

    final ImageManager manager;

    MainCallbackHandler(ImageManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 101: {
                if (msg.obj instanceof ImageManager.DownloadTask) {
                    ImageManager.DownloadTask task = (ImageManager.DownloadTask) msg.obj;
                    // Counts 0, 1 and 2 are re-queued on the pool; at 3 the task gives up. The
                    // same task object is queued again, so its count keeps growing.
                    if (task.retryCount < 3) {
                        ImageManager.executor.execute(ImageManager.executor.newTaskFor(task));
                    } else {
                        List<ImageManager.ImageLoadListener> callbacks;
                        // The listener list is taken and removed under the same lock the worker
                        // uses, so the next request for this hash starts a fresh load.
                        synchronized (ImageManager.pendingCallbacks) {
                            callbacks = ImageManager.pendingCallbacks.get(task.record.getUrlHash());
                            ImageManager.pendingCallbacks.delete(task.record.getUrlHash());
                        }
                        for (ImageManager.ImageLoadListener listener : callbacks) {
                            listener.onFailure();
                        }
                    }
                } else {
                    // This listener came from notifyFailure, so it fails at once without a retry.
                    ImageManager.ImageLoadListener listener = (ImageManager.ImageLoadListener) msg.obj;
                    listener.onFailure();
                }
            }
            break;
            case 100: {
                String path = msg.getData().getString("path");

                List<ImageManager.ImageLoadListener> listeners = (List<ImageManager.ImageLoadListener>) msg.obj;
                for (ImageManager.ImageLoadListener listener : listeners) {
                    listener.onSuccess(path);
                }
            }
            break;
            default:
                break;
        }
    }
}
