/*
 * Handles the reply to an event upload for one batch. A zero code records the upload time in
 * preferences under event_update_last_time. A non-zero code or a transport failure hands the batch
 * to EmojiDatabase.deleteEvents instead, and both outcomes are logged.
 */
package emoji;

import android.content.SharedPreferences;

import com.ixdetec.sop.api.client.ApiCallback;
import com.ixdetec.sop.api.models.ApiResponse;

import log.Logger;

import java.util.List;

class EventUploadCallback implements ApiCallback<String> {

	final EmojiManager owner;
	final SharedPreferences preferences;
	final long lastUploadTime;
	final EmojiDatabase emojiDb;
	final List pendingEvents;
	
	EventUploadCallback(EmojiManager manager,SharedPreferences prefs,long uploadTime,EmojiDatabase db,List events)
	{
		owner=manager;
		preferences=prefs;
		lastUploadTime = uploadTime;
		emojiDb = db;
		pendingEvents = events;
	}
	
	@Override
	public void onResponse(ApiResponse<String> data) {
		if(data.getCode()==0){
			Logger.log("BQMMSDK onEventUpload success");
			// commit writes synchronously on the thread running this callback.
			preferences.edit().putLong(
					"event_update_last_time", lastUploadTime).commit();
		}else{
			removeEvents();
			Logger.log("BQMMSDK onEventUpload fail");
		}
	}
	
	@Override
	public void onFailure(Throwable e) {
		removeEvents();
		Logger.log("BQMMSDK onEventUpload fail");
	}
	
	private void removeEvents()
	{
		emojiDb.deleteEvents(pendingEvents);
	}
}
