package query;

import com.ixdetec.sop.api.auth.OpenApiClient;
import com.ixdetec.sop.api.callback.ResponseCallback;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;

import emoji.json.ListResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the sticker service for the package categories the keyboard shows: "recommend" (the store's
 * picks) and "preloads" (packages to hold without a download).
 */
public class QueryRequest extends OpenApiClient {

    public void query(ResponseCallback<PackageCategory> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("codes", "recommend$preloads");
        sendSignedRequest("/package/categories", params,
                new ListResponseHandler<PackageCategory>(PackageCategory.class, callback));
    }
}
