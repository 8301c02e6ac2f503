package emoji;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A successful reply of the sticker service, {error_code, message, data}.
 */
public class BQMMResponse {

    private final JSONObject json;

    public BQMMResponse(JSONObject json) {
        this.json = json;
    }

    /** The reply's "data" as an array, or null when it is missing or not an array. */
    public JSONArray optJSONArray() {
        return json.optJSONArray("data");
    }
}
