/*
 * Runs on the manager's background thread and handles two requests. Message 110 unpacks the bundle
 * written by the load methods and calls dispatchLoad, reporting a malformed URL as a failure.
 * Message 111 stamps and saves an image record, then sends its waiting listeners and local path to
 * the main handler as message 100.
 */
package com.ixdetec.bqmmsdk.image;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixdetec.bqmmsdk.bean.ImageRecord;
import emoji.EmojiDatabase;

import java.net.MalformedURLException;
import java.util.Date;
import java.util.List;

class WorkerRequestHandler extends Handler {

    final ImageManager manager;

    WorkerRequestHandler(ImageManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 110: {
                ImageManager.ImageLoadListener listener = (ImageManager.ImageLoadListener) msg.obj;
                try {
                    Bundle data = msg.getData();
                    ImageManager.dispatchLoad(data.getString("url"), msg.arg1,
                            data.getString("stance"), listener, data.getString("emojiGuid"),
                            data.getString("packageGuid"));
                } catch (MalformedURLException e) {
                    ImageManager.notifyFailure(listener);
                }
            }
            break;
            case 111: {
                ImageRecord image = (ImageRecord) msg.obj;
                // Each hit or finished download sets the access time to now before the record is
                // saved.
                image.setAccessTime(new Date());
                EmojiDatabase.getInstance().saveImageRecord(image);

                Message callback = new Message();
                // The listener list is removed under the lock the main handler also takes, so a
                // later request for this URL starts a new lookup instead of joining a finished
                // one.
                synchronized (ImageManager.pendingCallbacks) {
                    List<ImageManager.ImageLoadListener> callbacks = ImageManager.pendingCallbacks.get(image.getUrlHash());
                    ImageManager.pendingCallbacks.delete(image.getUrlHash());
                    callback.obj = callbacks;
                }

                callback.what = 100;
                Bundle bundle = new Bundle();
                // The path comes from the same getLocalFile used when the download wrote the file.
                bundle.putString("path", ImageManager.getLocalFile(image).getAbsolutePath());
                callback.setData(bundle);

                ImageManager.instance.mainHandler.sendMessage(callback);
            }
            break;
            default:
                break;
        }
    }
}
