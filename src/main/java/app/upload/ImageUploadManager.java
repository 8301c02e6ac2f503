package app.upload;

import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.error.PMError;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.MultipartFormDataBody;

import app.di.BaseComponent;
import app.image.ImageUtils;
import log.Logger;
import rx.Observable;
import rx.Subscriber;
import tuple.Tuples;

import java.io.File;

import org.json.JSONObject;

/**
 * Posts the image as the multipart part "file" to ServerUrls.getImageUploadUrl(). The server
 * answers {"error_code":200,"fileid":"..."}; the file id is what image URLs and messages carry.
 */
public class ImageUploadManager extends BaseComponent implements ImageUploadApi {
    private static final String TAG = ImageUploadManager.class.getSimpleName();

    /**
     * Error code for an upload that failed on the way (no file, HTTP error, unreadable answer).
     */
    private static final int ERROR_UPLOAD = 8193;

    @Override
    public Observable<Tuples.Pair<Boolean, String>> uploadImage(final String path) {
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                File file = path == null ? null : new File(path);
                if (file == null || !file.isFile()) {
                    subscriber.onError(new PMError(ERROR_UPLOAD, "no such image: " + path));
                    return;
                }
                String url = ServerUrls.getImageUploadUrl();
                Logger.info(TAG, "uploadImage#url:" + url + ", path:" + path);
                AsyncHttpPost post = new AsyncHttpPost(url);
                MultipartFormDataBody body = new MultipartFormDataBody();
                body.addFilePart("file", file);
                post.setBody(body);
                AsyncHttpClient.getDefaultInstance().executeJSONObject(post, new AsyncHttpClient.JSONObjectCallback() {
                    @Override
                    public void onCompleted(Exception e, AsyncHttpResponse response, JSONObject result) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (e != null || result == null) {
                            Logger.warn(TAG, "uploadImage#failed:" + (e == null ? "no answer" : e.getMessage()));
                            subscriber.onError(new PMError(ERROR_UPLOAD, e == null ? "no answer" : e.getMessage()));
                            return;
                        }
                        String fileId = result.optString("fileid");
                        if (result.optInt("error_code") == 200 && !fileId.isEmpty()) {
                            subscriber.onNext(Tuples.of(Boolean.TRUE, fileId));
                        } else {
                            Logger.warn(TAG, "uploadImage#refused:" + result);
                            subscriber.onNext(Tuples.of(Boolean.FALSE, ""));
                        }
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    @Override
    public Observable<String> compressImage(final String path) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                File compressed = new File(StorageDirs.getInstance().getTempDir(), System.currentTimeMillis() + ".jpg");
                if (path != null && ImageUtils.isFileExists(path)
                        && ImageUtils.compressImageFile(path, compressed.getAbsolutePath())) {
                    subscriber.onNext(compressed.getAbsolutePath());
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new PMError(ERROR_UPLOAD, "cannot compress: " + path));
                }
            }
        });
    }
}
