/*
 * Stand-in for PtrDefaultHandler of chanven's pull-to-refresh library (com.chanven.lib.cptr), which
 * is not served to this build: a PtrHandler that allows a pull while the content is at its top.
 */
package com.chanven.lib.cptr;

import android.view.View;

public abstract class PtrDefaultHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return content != null && !content.canScrollVertically(-1);
    }
}
