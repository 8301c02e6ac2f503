package com.ixsaza.candy.model.update;

import app.model.base.ModelContract;

import rx.Observable;

public interface UpdateService extends ModelContract {

    /**
     * Returns the cached update info, or checks again when none is cached or on WiFi.
     */
    Observable<UpdateInfo> getLatestUpdateInfo();

    /**
     * The result is reported through UpdateModel.UpdateEvent posts, not returned.
     */
    void downloadAndInstall(UpdateInfo info);

    /**
     * Strict check of the version; this always touches the network.
     */
    Observable<UpdateInfo> forceCheckUpdate();

    /**
     * Get last check update info, may be null.
     */
    UpdateInfo getUpdateInfo();

}
