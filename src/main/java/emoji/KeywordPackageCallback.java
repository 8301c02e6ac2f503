/*
 * Processes the keyword-package reply. With a zero code and data present, it stores the reply's
 * extra in SdkPrefs and starts a KeywordUploadThread only when the update flag is "1". Every other
 * case is only logged.
 */
package emoji;

import log.Logger;

import com.ixdetec.bqmmsdk.bean.KeywordPackage;
import com.ixdetec.bqmmsdk.utils.SdkPrefs;
import com.ixdetec.sop.api.client.ApiCallback;
import com.ixdetec.sop.api.models.ApiResponse;

class KeywordPackageCallback implements ApiCallback<KeywordPackage> {

	final EmojiManager owner;
	
	KeywordPackageCallback(EmojiManager manager)
	{
		owner=manager;
	}
	
	@Override
	public void onResponse(ApiResponse<KeywordPackage> response) {
		if (response.getCode() == 0) {
			if (response.getData() != null) {
				KeywordPackage keywordPackage = response.getData();
				// The extra is saved before the update check, so it is kept even when no upload
				// thread starts.
				SdkPrefs.getInstance().saveKeywordData(response.getExtra());
				if (keywordPackage.getUpdate().equals("1")) {
					// KeywordUploadThread is an inner class of EmojiManager, so it is created
					// through owner.
					EmojiManager.KeywordUploadThread task = owner.new KeywordUploadThread(keywordPackage);
					task.start();
				} else
					Logger.log("NOT UPDATE"
							+ "when getEmojiKeywordList");
			} else {
				Logger.log("getData() is null" + response.getCode()
						+ "when getEmojiKeywordList");
			}
		} else {
			Logger.log("errorcode=" + response.getCode() + "when getEmojiKeywordList");
		}
	}

	
	@Override
	public void onFailure(Throwable e) {
		Logger.log("onErrorwhen getEmojiKeywordList" + e.getMessage());
	}

}
