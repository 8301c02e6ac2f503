/*
 * Handles the package-detail reply requested by EmojiPackageManager.loadPackageDetail. On a zero
 * error code it converts the returned packages, starts a RemovePackagesThread that writes them and
 * their emojis into EmojiDatabase, and passes the same list to the listener. Errors and failed
 * calls are only logged, so the listener is not called and nothing is staged.
 */
package emoji;

import android.content.Context;

import log.Logger;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.utils.EmoticonConverter;
import com.ixdetec.sop.api.callback.ResponseCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticonPackage;

import java.util.List;

class PackageDetailCallback implements ResponseCallback<EmoticonPackage> {

    final EmojiPackageManager manager;
    final Context context;
    final EmojiPackageManager.EmojiPackageListener listener;

    PackageDetailCallback(EmojiPackageManager manager, Context context, EmojiPackageManager.EmojiPackageListener listener) {
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(ApiResponse<EmoticonPackage> response) {
        Integer errorCode = response.getErrorCode();
        if (errorCode == 0) {
            List<EmoticonPackage> responses = response.getDataList();
            List<EmojiPackage> packages = EmoticonConverter.convert(context, responses, false);

            // The database writes run on their own thread while the listener is called right away,
            // so the merge may run before the writes finish.
            manager.new RemovePackagesThread(packages).start();

            listener.onPackagesLoaded(packages);
        } else {
            Logger.log("errorcode=" + errorCode + " when getPackageDetail");
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.log("onError when getPackageDetail");
    }
}
