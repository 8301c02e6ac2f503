/*
 * Fetches the sticker keyword changes with one signed request and ends each path of the reply in
 * one call on the caller's callback. That call is either a BQMMResponse built from the parsed body
 * or an Error.
 */
package update;

import com.ixdetec.sop.api.auth.ApiCallback;
import com.ixdetec.sop.api.auth.OpenApiClient;
import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.ResponseCode;

import emoji.BQMMCallback;
import emoji.BQMMResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the sticker service for the emoji keywords changed since the given time ("0" for all);
 * the reply's data is [{update, base_url, data:[keyword...]}].
 */
public class EmojiUpdater extends OpenApiClient {

    public void checkUpdate(String date, final BQMMCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("update_time", date);
        sendSignedRequest("/keyword/update", params, new ApiCallback() {
            @Override
            public void onResponse(RawResponse response) {
                // Any error code other than SUCCESS is reported with the code and the server's
                // message in the Error text, and the method returns before the body is read, so a
                // failed reply's body is never parsed.
                if (!ResponseCode.SUCCESS.equals(response.getErrorCode())) {
                    callback.onError(new Error("error_code " + response.getErrorCode() + ": "
                            + response.getMessage()));
                    return;
                }
                JSONObject json;
                try {
                    // A body that isn't a JSON object becomes an Error wrapping the JSONException
                    // instead of a BQMMResponse.
                    json = new JSONObject(response.getBody());
                } catch (JSONException e) {
                    callback.onError(new Error(e));
                    return;
                }
                callback.onSuccess(new BQMMResponse(json));
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures of the signed request reach the same callback onError as
                // server-side failures, also wrapped in an Error.
                callback.onError(new Error(e));
            }
        });
    }
}
