/*
 * Adapts a raw API reply into the ResultCallback for a new-emoji-count request. It uses
 * NewEmojiCountApi's public static accessors to parse the reply and check that it carries data.
 */
package emoji.callback;

import com.ixdetec.sop.api.auth.ApiCallback;
import com.ixdetec.sop.api.auth.ResultCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.RawResponse;

import emoji.newcount.NewEmojiCountApi;

import org.json.JSONException;

class NewEmojiResponseAdapter implements ApiCallback {

    final NewEmojiCountApi owner;
    final ResultCallback callback;

    NewEmojiResponseAdapter(NewEmojiCountApi owner, ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onResponse(RawResponse response) {
        try {
            // A malformed body or a missing count field throws JSONException, which is reported
            // through onError below.
            ApiResponse responseObj = NewEmojiCountApi.parseResponseFor(owner, response);
            if (NewEmojiCountApi.hasEmojiCountDataFor(owner, responseObj)) {
                callback.onSuccess(responseObj);
            } else {
                // Reached when the reply has no non-null "data" object.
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
