/*
 * Callback handed to CoreManager.init; its onInit forwards the supplied context to
 * CandyApplication.initServices, so service setup runs whenever CoreManager invokes it.
 */
package com.ixsaza.candy;

import android.content.Context;

import app.di.CoreManager;

final class ServicesInitAction implements CoreManager.InitCallback {
    private final CandyApplication application;

    private ServicesInitAction(CandyApplication application) {
        this.application = application;
    }

    public static CoreManager.InitCallback create(CandyApplication application) {
        return new ServicesInitAction(application);
    }

    @Override
    public void onInit(Context context) {
       application.initServices(context);
    }
}
