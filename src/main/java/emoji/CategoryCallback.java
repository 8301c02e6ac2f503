/*
 * Handles the result of the category query that EmojiPackageManager.refresh sends. On a zero error
 * code with a non-empty data list it hands the whole response to a new CategoryLoadThread of the
 * manager. Every outcome, including errors, clears the manager's loading flag, so a later refresh
 * can query again.
 */
package emoji;

import log.Logger;

import com.ixdetec.sop.api.callback.ResponseCallback;
import com.ixdetec.sop.api.models.ApiResponse;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;

import java.util.List;

class CategoryCallback implements ResponseCallback<PackageCategory> {

    final EmojiPackageManager manager;

    CategoryCallback(EmojiPackageManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResponse(ApiResponse<PackageCategory> response) {
        Integer errorCode = response.getErrorCode();
        if (errorCode == 0) {
            List<PackageCategory> responses = response.getDataList();

            if (responses != null && responses.size() > 0) {
                // The response is processed on its own thread, and loading is cleared right after
                // the start, not when that thread finishes.
                manager.new CategoryLoadThread(response).start();
            }
            manager.loading = false;
        } else {
            Logger.log("errorcode =" + errorCode + " when queryRecommendAndrPreloadCategoryDetail");
            manager.loading = false;
        }
    }

    @Override
    public void onError(Throwable throwable) {
        Logger.log("onError when queryRecommendAndrPreloadCategoryDetail");
        manager.loading = false;
    }
}
