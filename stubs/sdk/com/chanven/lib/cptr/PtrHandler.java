/*
 * Stand-in for PtrHandler of chanven's pull-to-refresh library (com.chanven.lib.cptr), which is not
 * served to this build: what a PtrFrameLayout asks before a pull and calls when a refresh begins.
 */
package com.chanven.lib.cptr;

import android.view.View;

public interface PtrHandler {

    /** Whether a downward pull on content may start a refresh now. */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** The refresh has begun; the owner loads and then calls frame.refreshComplete(). */
    void onRefreshBegin(PtrFrameLayout frame);
}
