/*
 * A callback that turns a raw reply to the new-emoji-count request into a typed ApiResponse and
 * forwards it to the caller's ResultCallback. Parsing and the data check go through
 * NewEmojiCountApi's static accessors. Both parse failures and replies without data end in
 * onError.
 */
package emoji.newcount;

import com.ixdetec.sop.api.auth.ApiCallback;
import com.ixdetec.sop.api.auth.ResultCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiCount;

import org.json.JSONException;

class NewEmojiCountResponseHandler implements ApiCallback{

    final NewEmojiCountApi owner;
    final ResultCallback callback;

    NewEmojiCountResponseHandler(NewEmojiCountApi owner, ResultCallback callback){

        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public void onResponse(RawResponse response) {
        try {
            ApiResponse<NewEmojiCount> responseObj = NewEmojiCountApi.parseResponseFor(owner, response);
            if (NewEmojiCountApi.hasEmojiCountDataFor(owner, responseObj)) {
                callback.onSuccess(responseObj);
            } else {
                // Covers replies whose "data" is missing or JSON null.
                callback.onError(new Exception("response is empty or not right"));
            }
        } catch (JSONException e) {
            callback.onError(e);
        }
    }

    @Override
    public void onError(Throwable error) {
        // Errors raised before any reply is parsed are passed on unchanged.
        callback.onError(error);
    }
}
