/*
 * Handles the reply of a platform-signed form-field request. A TOKEN_EXPIRED code clears the
 * shared cache and sends the same path again with the saved original params; that goes back
 * through the token fetch and signs afresh. Any other code goes to the caller's ApiCallback
 * unchanged.
 */
package com.ixdetec.sop.api.auth;

import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.ResponseCode;
import emoji.json.ResponseJsonParser;

import java.util.Map;

import org.json.JSONException;

class PlatformSignedResponseHandler implements HttpClient.ResponseCallback {

	final PlatformSignedRequest parent;
	final Map params;

	PlatformSignedResponseHandler(PlatformSignedRequest parent, Map params) {
		this.parent = parent;
		this.params = params;
	}

	@Override
	public void onSuccess(String data) {
		try {
			RawResponse apiResponse = ResponseJsonParser.parseResponse(data);
			if (apiResponse == null || apiResponse.getCode() == null) {
				parent.callback.onError(new Exception("response is empty"));
			} else {
				// Codes are compared by int value, so two distinct Integer objects holding the
				// same number still match.
				if (apiResponse.getCode().intValue() == ResponseCode.TOKEN_EXPIRED
						.intValue()) {
					parent.client.tokenCache.clearToken();
					parent.client.sendSignedRequest(parent.path, params,
							parent.callback);
				} else {
					parent.callback.onResponse(apiResponse);
				}
			}
		} catch (JSONException e) {
			parent.callback.onError(e);
		}
	}

	@Override
	public void onError(Throwable e) {
		parent.callback.onError(e);
	}

}
