/*
 * Builds an EventsForm tagged with the current sdk mode and posts it through a fresh client
 * instance. The reply is mapped to EventUploadCallback: onSuccess only for ResponseCode.SUCCESS,
 * otherwise one Exception carrying the code and message.
 */
package event;

import app.emoji.ui.SdkConstants;

import com.ixdetec.sop.api.auth.ApiCallback;
import com.ixdetec.sop.api.auth.OpenApiClient;
import com.ixdetec.sop.api.models.RawResponse;
import com.ixdetec.sop.api.models.ResponseCode;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.EventsForm;

import java.util.List;

/**
 * Sends a batch of stored usage events to the sticker service as a JSON
 * {sdk_mode, events:[{event_title, event_type, timestamp, event_param}]} body.
 */
public class EventUploader extends OpenApiClient {

    /** The outcome of one upload. */
    public interface EventUploadCallback {
        void onSuccess();

        void onError(Exception e);
    }

    public static void upload(List<BQMMEvent> events, final EventUploadCallback callback) {
        EventsForm form = new EventsForm();
        form.setSdkMode(SdkConstants.IM_PREFIX_CURRENT);
        form.setEvents(events);
        new EventUploader().sendJsonRequest("/events/upload", form, new ApiCallback() {
            @Override
            public void onResponse(RawResponse response) {
                // Calling equals on the constant tolerates a null error code, which counts as a
                // failure.
                if (ResponseCode.SUCCESS.equals(response.getErrorCode())) {
                    callback.onSuccess();
                } else {
                    callback.onError(new Exception("error_code " + response.getErrorCode() + ": "
                            + response.getMessage()));
                }
            }

            @Override
            public void onError(Throwable e) {
                // Throwables that are not Exceptions, such as Errors, are wrapped so they fit the
                // callback's Exception parameter.
                callback.onError(e instanceof Exception ? (Exception) e : new Exception(e));
            }
        });
    }
}
