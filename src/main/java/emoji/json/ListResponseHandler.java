/*
 * Bridges the signed-request client's raw reply to a typed ResponseCallback. onResponse parses the
 * body with org.json, converts each data item into the requested class with a shared Gson, and
 * hands the result on. Parse errors and transport errors both end in callback.onError, so each
 * reply reaches the callback once.
 */
package emoji.json;

import com.google.gson.Gson;
import com.ixdetec.sop.api.auth.ApiCallback;
import com.ixdetec.sop.api.callback.ResponseCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.RawResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a signed request's raw reply {error_code, message, data, extra, next_update_time} into a
 * typed ApiResponse: "data" as a list of T (an object counts as a one-item list, and is also the
 * single data). Parse failures and transport errors go to onError.
 */
public class ListResponseHandler<T> implements ApiCallback {

    /**
     * Gson holds no per-call state and is thread-safe, so every handler shares one instance.
     */
    private static final Gson GSON = new Gson();

    private final Class<T> type;
    private final ResponseCallback<T> callback;

    public ListResponseHandler(Class<T> type, ResponseCallback<T> callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override
    public void onResponse(RawResponse response) {
        ApiResponse<T> result;
        try {
            result = parse(response);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        // Calling outside the try keeps an exception thrown by the callback itself from being
        // reported back to it as a parse error.
        callback.onResponse(result);
    }

    @Override
    public void onError(Throwable e) {
        callback.onError(e);
    }

    private ApiResponse<T> parse(RawResponse raw) throws JSONException {
        ApiResponse<T> result = new ApiResponse<T>();
        // The error code and message come from the raw response, not from the parsed body.
        result.setErrorCode(raw.getErrorCode());
        result.setMessage(raw.getMessage());
        JSONObject json = new JSONObject(raw.getBody());
        List<T> list = new ArrayList<T>();
        Object data = json.opt("data");
        // When data is missing, null or a scalar, the list stays empty and the single data is left
        // unset.
        if (data instanceof JSONArray) {
            JSONArray array = (JSONArray) data;
            for (int i = 0; i < array.length(); i++) {
                list.add(GSON.fromJson(array.get(i).toString(), type));
            }
        } else if (data instanceof JSONObject) {
            T item = GSON.fromJson(data.toString(), type);
            result.setData(item);
            list.add(item);
        }
        result.setDataList(list);
        if (!json.isNull("extra")) {
            result.setExtra(json.get("extra").toString());
        }
        if (!json.isNull("next_update_time")) {
            // getLong throws when the field is not a number, which sends the whole reply to
            // onError.
            result.setNextUpdateTime(json.getLong("next_update_time"));
        }
        return result;
    }
}
