/*
 * Requests the count of new emoji from the /checkpackage/new endpoint through the inherited
 * sendRequest. Its handler turns the raw reply into an ApiResponse<NewEmojiCount>. The private
 * parsing and data check are exposed through public static wrappers so callback classes can reuse
 * them. A reply counts as successful only when its "data" object parses.
 */
package emoji.newcount;

import com.ixdetec.sop.api.auth.OpenApiClient;
import com.ixdetec.sop.api.auth.ResultCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.open.modelinfos.NewEmojiCount;

import org.json.JSONException;
import org.json.JSONObject;

public class NewEmojiCountApi extends OpenApiClient{

    // accessors used by NewEmojiCountResponseHandler
    public static ApiResponse<NewEmojiCount> parseResponseFor(NewEmojiCountApi api, RawResponse response) throws JSONException {
        return api.parseResponse(response);
    }

    public static Boolean hasEmojiCountDataFor(NewEmojiCountApi api, ApiResponse<NewEmojiCount> responseObj) {
        return api.hasEmojiCountData(responseObj);
    }

    public void requestNewEmojiCount(ResultCallback<NewEmojiCount> callback){
        sendRequest("/checkpackage/new", new NewEmojiCountResponseHandler(this, callback));
    }

    private Boolean hasEmojiCountData(ApiResponse<NewEmojiCount> responseObj) {
        return responseObj.getData() != null;
    }

    private ApiResponse<NewEmojiCount> parseResponse(RawResponse responseString) throws JSONException {
        ApiResponse<NewEmojiCount> responseObj = new ApiResponse<NewEmojiCount>();
        responseObj.setErrorCode(responseString.getErrorCode());
        responseObj.setMessage(responseString.getMessage());

        // The body text is parsed again to reach the data object.
        JSONObject json = new JSONObject(responseString.getBody());

        JSONObject data = null;
        // Absent or JSON-null data gives a null NewEmojiCount, which hasEmojiCountData then
        // reports as no data.
        if (!json.isNull("data")) {
            data = json.getJSONObject("data");
        }

        responseObj.setData(parseNewEmojiCount(data));
        return responseObj;
    }

    private NewEmojiCount parseNewEmojiCount(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        NewEmojiCount emojiCount = new NewEmojiCount();
        // Both fields are required: a missing key throws JSONException instead of leaving a
        // default value.
        emojiCount.setNewEmojiCount(json.getInt("newEmojiCount"));
        emojiCount.setNewEmojiCountTimestamp(json.getString("newEmojiCountTimestamp"));
        return emojiCount;
    }
}
