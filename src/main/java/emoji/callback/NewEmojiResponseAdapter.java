package emoji.callback;

import com.ixdetec.sop.api.auth.ApiCallback;
import com.ixdetec.sop.api.auth.ResultCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.RawResponse;

import org.json.JSONException;

/**
 * Routes every outcome to callback once: parse errors and responses that owner.isValidResponse
 * rejects become onError, and transport failures are passed on unchanged.
 */
class NewEmojiResponseAdapter implements ApiCallback {

    final EmojiResponseApi owner;
    final ResultCallback callback;

    NewEmojiResponseAdapter(EmojiResponseApi owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(RawResponse response) {
        try {
            ApiResponse responseObj = EmojiResponseApi.parseResponseFor(owner, response);
            if (owner.isValidResponse(responseObj)) {
                callback.onSuccess(responseObj);
            } else {
                callback.onError(new Exception("response is empty or not right"));
            }
        } catch (JSONException e) {
            callback.onError(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        callback.onError(error);
    }
}
