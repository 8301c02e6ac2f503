/*
 * Sends the given emoji codes to the sticker service as a JSON request and relays the parsed list
 * reply to an ApiCallback. The anonymous ResponseCallback adapts one callback shape to the other,
 * passing each response through unchanged.
 */
package fetch;

import com.ixdetec.sop.api.auth.OpenApiClient;
import com.ixdetec.sop.api.callback.ResponseCallback;
import com.ixdetec.sop.api.client.ApiCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.open.forms.CodesForm;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import emoji.json.ListResponseHandler;

import java.util.List;

/**
 * Asks the sticker service for the emojis with the given codes (a JSON {codes:[...]} body).
 */
public class EmojiFetcher extends OpenApiClient {

    public void fetch(List<String> codes, final ApiCallback<Emoticon> callback) {
        sendJsonRequest("/emojis/codes", new CodesForm(codes),
                new ListResponseHandler<Emoticon>(Emoticon.class, new ResponseCallback<Emoticon>() {
                    @Override
                    public void onResponse(ApiResponse<Emoticon> response) {
                        callback.onResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ResponseCallback.onError maps to ApiCallback.onFailure here, so callers
                        // implement only the ApiCallback pair and get the same Throwable.
                        callback.onFailure(e);
                    }
                }));
    }
}
