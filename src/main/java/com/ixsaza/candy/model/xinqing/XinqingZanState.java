/*
 * Keeps the set of post ids the current user has zanned and fills it from the server one page at a
 * time. The first isZanned call starts the sync through XQService.requestMyZans. Each non-empty
 * command-56 reply adds its ids and asks for the next page, and an empty page ends the sync.
 * setZan in the model edits the same set directly.
 */
package com.ixsaza.candy.model.xinqing;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.protobuf.ProtobufHelper;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.framework.utils.CollectionUtils;
import app.di.CoreManager;
import log.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class XinqingZanState implements ResponseListener {

    /**
     * Starts at -1. requestNextPage pre-increments it, so the first request asks for page 0, then
     * page 1, and so on.
     */
    private int currentSyncPage = -1;
    private boolean syncFinished = false;
    private Set<Long> zanIds = new HashSet<Long>();

	void requestNextPage() {
		Logger.debug("syncFromNetwork#currentSyncPage:"+currentSyncPage);
		// Goes through CoreManager, so the request is sent by whichever XQService is registered
		// there.
		CoreManager.get(XQService.class).requestMyZans(++currentSyncPage);
	}

	void resetSync() {
		clearZanIds();
		currentSyncPage = -1;
		// Rewinds the counter to -1, so this request asks for page 0 again. syncFinished is not
		// cleared here.
		requestNextPage();
	}


    void clearZanIds() {
        zanIds.clear();
    }

    boolean isZanned(long xinqingId) {
		// The first query starts the sync; each non-empty reply then asks for the next page.
		if (!syncFinished && currentSyncPage < 0) {
			requestNextPage();
		}
        return zanIds.contains(xinqingId);
    }

    void markZanned(long xinqingId) {
        zanIds.add(xinqingId);
    }

    void unmarkZanned(long xinqingId) {
        zanIds.remove(xinqingId);
    }

    @Override
    public void onSuccess(int command, int errorCode, CodedInputStream codedInputStream) {
        if (command == 56 && errorCode == 200) {
            try {
                Protocol.XinqingMyZanResponse response = Protocol.XinqingMyZanResponse.parseFrom(codedInputStream);
                List<Long> loadedZan = response.getXinqingsList();
				Logger.debug("zan.size:"+loadedZan.size());
                // An empty page is the only thing that marks the sync finished. Errors and
                // timeouts are only logged, so the sync stops there without being marked finished.
                if (CollectionUtils.isEmpty(loadedZan)) {
					Logger.debug("isSyncFinished:true");
                    syncFinished = true;
                } else {
                    zanIds.addAll(loadedZan);
					requestNextPage();
                }
            } catch (Exception e) {
                Logger.warn(e.getMessage());
            }
        }
    }

    @Override
    public void onError2(int command, GeneratedMessageLite generatedMessageLite, PMError pmError) {
        Logger.warn("onError:command:"+ProtobufHelper.describeCommand(command));
    }

    @Override
    public void onTimeout(int command, GeneratedMessageLite generatedMessageLite) {
        Logger.warn("onTimeout:command:"+ ProtobufHelper.describeCommand(command));
    }

}
