package app.upload;

import app.di.CoreManager;
import rx.Observable;
import tuple.Tuples;

/**
 * Uploads images to the res host's image upload URL.
 */
public interface ImageUploadApi extends CoreManager.Core {

    /**
     * Emits (true, file id) once the server has stored the image; (false, "") when it refused it.
     * A missing file or an HTTP failure ends in onError.
     */
    Observable<Tuples.Pair<Boolean, String>> uploadImage(String path);

    /**
     * Emits the path of a compressed copy of the image, made in the temp dir.
     */
    Observable<String> compressImage(String path);
}
