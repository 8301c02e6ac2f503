package com.ixsaza.candy.ui.message;

import android.view.View;

import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.model.message.session.DisplaySession;

import java.util.List;

import app.di.CoreManager;
import app.navigation.Navigator;
import rx.Observable;

/**
 * The message tab's list: the say-hello sessions folded into one row on top, then the other
 * sessions. The folded row opens the say-hello list, any other row its chat.
 */
public class SessionFragment extends SayHiSessionFragment {

    public static SessionFragment newInstance() {
        return new SessionFragment();
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The message tab shows its own top bar above this list.
        topbar.setVisibility(View.GONE);
    }

    @Override
    protected Observable<List<DisplaySession>> loadSessions() {
        return CoreManager.get(MessageService.class).getRecentSessions();
    }

    @Override
    protected void openSession(DisplaySession ds) {
        if (ds.getSessionType() == DisplaySession.SessionType.SAY_HELLO) {
            Navigator.openSayHi(getContext());
        } else {
            super.openSession(ds);
        }
    }

    /**
     * Only the say-hello list marks the say-hello sessions read.
     */
    @Override
    protected void markTopSessionsRead() {
    }
}
