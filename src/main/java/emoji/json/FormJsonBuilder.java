/*
 * Serializes one of three request forms (emoji usage, code list or event list) into a JSON string.
 * The form type is chosen by instanceof; null gives an empty string and any other type gives "{}".
 * Each list key is always written, as an empty array when the list is null or empty. Optional ids
 * and parameters are written only when they are non-blank.
 */
package emoji.json;

import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.forms.CodesForm;
import com.ixdetec.sop.api.models.open.forms.EmojiUsageForm;
import com.ixdetec.sop.api.models.open.forms.EmoticionUsage;
import com.ixdetec.sop.api.models.open.forms.EventsForm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormJsonBuilder{

    private static final String PROP_PACKAGE_ID = "package_id";
    private static final String PROP_USAGES = "usages";
    private static final String PROP_EMOJI_ID = "emoji_id";
    private static final String PROP_EMOJI_TEXT = "emoji_text";
    private static final String PROP_ACTION = "action";
    private static final String PROP_CODES = "codes";
    private static final String PROP_SDK_MODE = "sdk_mode";
    private static final String PROP_EVENTS = "events";
    private static final String PROP_EVENT_TITLE = "event_title";
    private static final String PROP_EVENT_TYPE = "event_type";
    private static final String PROP_TIMESTAMP = "timestamp";
    private static final String PROP_EVENT_PARAM = "event_param";

    public static String toJson(Object formData){

        if (formData == null) {
            return "";
        }

        JSONObject rootJson = new JSONObject();
        try{
            if(formData instanceof EmojiUsageForm){
                EmojiUsageForm form = (EmojiUsageForm)formData;  // package form

                // A null or empty package id leaves the top-level package_id key out entirely. For
                // example, a form with id "" and one usage yields only {"usages":[{...}]}.
                if(!isBlank(form.getPackageId()))
                    rootJson.put(PROP_PACKAGE_ID, form.getPackageId());

                if (form.getUsages() != null && form.getUsages().size() != 0) {
                    JSONArray usagesArray  = new JSONArray();
                    for (EmoticionUsage usage : form.getUsages()) {
                        JSONObject usageJson = new JSONObject();
                        // If any of these getters returns null, org.json's put removes the key
                        // instead of writing a null, so that field is absent from the usage
                        // object.
                        usageJson.put(PROP_EMOJI_ID, usage.getEmojiId());
                        usageJson.put(PROP_EMOJI_TEXT, usage.getEmojiText());
                        usageJson.put(PROP_ACTION, usage.getAction());
                        if(!isBlank(usage.getPackage_id()))
                            usageJson.put(PROP_PACKAGE_ID, usage.getPackage_id());
                        usagesArray.put(usageJson);
                    }
                    rootJson.put(PROP_USAGES, usagesArray);
                } else {
                    rootJson.put(PROP_USAGES, new JSONArray());
                }

            } else if (formData instanceof CodesForm) {
                CodesForm form = (CodesForm)formData;  // codes form
                if (form.getCodes() != null && form.getCodes().size() != 0) {
                    JSONArray  codesArray = new JSONArray();
                    for (String code : form.getCodes()) {
                        // Codes are copied in list order without any check for blanks or
                        // duplicates.
                        codesArray.put(code);
                    }
                    rootJson.put(PROP_CODES, codesArray);
                } else {
                    rootJson.put(PROP_CODES, new JSONArray());
                }
            } else if(formData instanceof EventsForm){
                EventsForm form = (EventsForm)formData;
                // sdk_mode is written before the list check, so it is present even when there are
                // no events.
                rootJson.put(PROP_SDK_MODE, form.getSdkMode());
                if (form.getEvents() != null && form.getEvents().size() != 0) {
                    JSONArray eventsArray = new JSONArray();
                    for (BQMMEvent event : form.getEvents()) {
                        JSONObject eventJson = new JSONObject();
                        eventJson.put(PROP_EVENT_TITLE, event.getEvent_title());
                        eventJson.put(PROP_EVENT_TYPE, event.getEvent_type());
                        eventJson.put(PROP_TIMESTAMP, event.getTimestamp());
                        if(!isBlank(event.getEvent_param())) {
                            try {
                                // The parameter string is parsed so that it nests as an object
                                // rather than a quoted string. For example, the text {"k":1}
                                // becomes "event_param":{"k":1}.
                                eventJson.put(PROP_EVENT_PARAM, new JSONObject(event.getEvent_param()));
                            } catch (JSONException e) {
                                // A parameter string that is not a JSON object is left out; the event is still sent.
                                e.printStackTrace();
                            }
                        }
                        eventsArray.put(eventJson);
                    }
                    rootJson.put(PROP_EVENTS, eventsArray);
                } else {
                    rootJson.put(PROP_EVENTS, new JSONArray());
                }
            }

        }catch(JSONException e){

            // The first JSONException ends the build, but the object is still returned with
            // whatever fields were added before it.
            e.printStackTrace();
        }

        return rootJson.toString();
    }

    private static boolean isBlank(String str) {
        // Only null and the empty string count as blank; whitespace such as " " is kept and
        // written.
        return str == null || str.equals("");
    }



}
