/*
 * Turns a reply body into a RawResponse, copying error_code and message when they are present. It
 * keeps the full text as the body so its data part can be parsed later.
 */
package emoji.json;

import com.ixdetec.sop.api.models.RawResponse;

import org.json.JSONException;
import org.json.JSONObject;

//this parser class parse the response body string to data objects
public class ResponseJsonParser {


    public static RawResponse parseResponse(String responseString) throws JSONException {

        // An empty body yields null rather than a response; a null string throws
        // NullPointerException here.
        if (responseString.isEmpty()) {
            return null;
        }

        RawResponse resp = new RawResponse();

        JSONObject json = new JSONObject(responseString);

        if (!json.isNull("error_code")) {
            resp.setErrorCode(Integer.valueOf(json.getInt("error_code")));
        }
        if (!json.isNull("message")) {
            resp.setMessage(json.getString("message"));
        }
        resp.setBody(responseString);

        return resp;
    }

}
