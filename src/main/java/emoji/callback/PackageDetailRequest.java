package emoji.callback;

import com.ixdetec.sop.api.auth.OpenApiClient;
import com.ixdetec.sop.api.callback.ResponseCallback;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import emoji.json.ListResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the sticker service for the packages, with their emojis, whose guids are given joined by
 * "$" (e.g. "a$b$c").
 */
public class PackageDetailRequest extends OpenApiClient {

    public void request(String packageIds, ResponseCallback<EmoticonPackage> callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("package_ids", packageIds);
        sendSignedRequest("/package/detail", params,
                new ListResponseHandler<EmoticonPackage>(EmoticonPackage.class, callback));
    }
}
