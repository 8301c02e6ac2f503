/*
 * Drives the matching flow as a small state machine. startMatch sets the matching flag and queues
 * an enter request on the main thread. Each enter or query result either reports the queue
 * position and re-sends enter after one second, or ends the match. stopMatch cancels pending
 * enters and queues a quit. VLoveService builds the requests and routes socket and notification
 * results back into the package-private result methods. Both ending paths, finishMatch and
 * onMatchQuitResult, clear every pending message and the flag.
 */
package com.ixsaza.candy.model.vl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.callback.ResultCallback;
import com.ixsaza.candy.model.DB.entity.LoveInfoEntity;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.framework.utils.CollectionUtils;
import log.Logger;

public class MatchController {

    private static final int MSG_MATCH_ENTER = 0x1001;
    private static final int MSG_MATCH_QUIT = MSG_MATCH_ENTER + 1;

    /**
     * True from startMatch until finishMatch or a quit result calls resetMatch; stopMatch alone
     * leaves it set, so a new startMatch before the quit answer arrives does nothing.
     */
    private boolean matching = false;

    private VLoveService service;

    /**
     * Bound to the main looper, so enter and quit requests always go out on the main thread,
     * whichever thread scheduled them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MATCH_ENTER:
                    service.sendMatchEnter();
                    break;
                case MSG_MATCH_QUIT:
                    service.sendMatchQuit();
                    break;
            }
        }
    };

    public MatchController(VLoveService service) {
        super();
        this.service = service;
    }

    public void startMatch() {
        Logger.d(VLoveService.TAG, "startMatch");
        // Repeated calls while matching post no second enter and no second START_MATCH event.
        if (!matching) {
            matching = true;
            handler.sendEmptyMessage(MSG_MATCH_ENTER);
            service.postMatchStart();
        }
    }

    public void stopMatch() {
        Logger.d(VLoveService.TAG, "stopMatch");
        if (matching) {
            // Dropping a pending delayed enter keeps a scheduled re-send from going out behind the
            // quit.
            handler.removeMessages(MSG_MATCH_ENTER);
            handler.sendEmptyMessage(MSG_MATCH_QUIT);
        }
    }

    public boolean isMatching() {
        return matching;
    }

    /**
     * On success with a lover, the pair is fetched before reporting; a failed lookup still reports
     * success with a bare peer marked not over. Any failed enter ends as MATCH_FAIL through
     * finishMatch.
     */
    void onMatchEnterResult(boolean success, int front, Long loverUid, long loveId) {
        Logger.d(VLoveService.TAG, "onRequestMatchResult#success:" + success + ", front:" + front + ", userId:" + loverUid + ", loveId:" + loveId);
        if (success) {
            if (!CollectionUtils.isEmpty(loverUid)) {
                service.requestMyLove(new ResultCallback<Protocol.LoveInfo>() {
                    @Override
                    public void onSuccess(Protocol.LoveInfo result) {
                        VLovePeer peer = new VLovePeer(LoveInfoEntity.from(result));
                        finishMatch(true, peer);
                    }

                    @Override
                    public void onFailure(final int errorNo, final String message) {
                        VLovePeer peer = new VLovePeer();
                        peer.setOver(false);
                        finishMatch(true, peer);
                    }
                });
            } else {
                keepMatching(front);
            }
        } else {
            finishMatch(false, null);
        }
    }

    void onMatchQueryResult(boolean success, int front) {
        if (success) {
            keepMatching(front);
        }
    }

    /**
     * The flag is reset and STOP_MATCH posted whether or not the quit succeeded.
     */
    void onMatchQuitResult(boolean success) {
        Logger.d(VLoveService.TAG, "onStopMatchResult#success:" + success);
        resetMatch();
        service.postMatchStop();
    }

    void onMatchResult(boolean success, VLovePeer peer) {
        finishMatch(success, peer);
    }

    private void finishMatch(boolean success, VLovePeer peer) {
        resetMatch();
        service.onMatchFound(success, peer);
    }

    /**
     * Example: front 3 posts MATCHING with front 3, and if the flag is still set, another enter
     * goes out 1000 ms later, so polling continues until a result ends it.
     */
    private void keepMatching(int front) {
        service.postMatching(front);
        if (matching) {
            handler.sendEmptyMessageDelayed(MSG_MATCH_ENTER, 1000);
        }
    }

    private void resetMatch() {
        // A null token removes every pending message, including a queued quit, not just delayed
        // enters.
        handler.removeCallbacksAndMessages(null);
        matching = false;
    }
}
