/*
 * Keeps the signed-in user's current love pair and runs matching and break-up over the socket
 * channel. Match requests go out through a MatchController created on the first start. Their
 * socket responses, timeouts and errors come back through the ResponseListener methods, which
 * forward them to that controller. Match and break-up notices arrive as system message events. The
 * pair is loaded from the database when it is ready, refreshed from the server after login,
 * replaced by a match and cleared by a break-up; each change is announced on EventBus as a
 * MatchEvent or a VLEvent.
 */
package com.ixsaza.candy.model.vl;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import app.callback.RequestCallback;
import app.callback.ResultCallback;
import app.model.base.BaseModel;
import app.navigation.NotificationHelper;
import com.ixsaza.candy.model.DB.DBEvent;
import com.ixsaza.candy.model.DB.DBInterface;
import com.ixsaza.candy.model.DB.entity.LoveInfoEntity;
import com.ixsaza.candy.model.DB.entity.SystemMessageEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.model.message.event.SystemMessageEvent;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.CollectionUtils;
import log.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class VLoveService extends BaseModel implements ResponseListener, VLoveApi {

    public static final long SERVICE_ID = 0L;
    public static final String SERVICE_SECRET = "YOUR_SERVICE_SECRET";
    public static final long LOVE_SERVICE_ID = 0L;
    public static final String LOVE_SERVICE_SECRET = "YOUR_LOVE_SERVICE_SECRET";

    /**
     * Also used as the log tag by MatchController.
     */
    public static final String TAG = VLoveService.class.getSimpleName();

    private AccountService accountService;

    /**
     * The active pair, or null when there is none; hasLove and getCurrentPeer read it directly.
     */
    private VLovePeer currentPeer;

    /**
     * Stays null until the first startMatch, which is why every socket and notice handler checks
     * it before forwarding.
     */
    private MatchController matchController;

    public VLoveService() {
        super();
        Logger.e(TAG, "construct");
    }

    @Override
    protected void initInBackground() {
        super.initInBackground();
        // EventBus register throws if the subscriber is already registered, so the check keeps a
        // repeated init from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // 88/89: match enter, 92/93: match quit, 90/91: match query
        addSocketListener(88, this);
        addSocketListener(89, this);
        addSocketListener(92, this);
        addSocketListener(93, this);
        addSocketListener(90, this);
        addSocketListener(91, this);
    }

    @Override
    protected void initOnMain() {
        super.initOnMain();
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        // Every request builder reads ids and signatures from accountService, so requests must not
        // be sent before init has finished.
        accountService = get(AccountService.class);
    }

    @Override
    public void onRelease() {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDBEvent(DBEvent event) {
        switch (event) {
            case DB_READY:
                // Runs on an EventBus background thread once the database is ready; only the first
                // stored pair is taken, and it is dropped if the signed-in account is not one of
                // its two users.
                List<VLovePeer> lovePeers = DBInterface.getInstance().getLovePeers(accountService.getUserId());
                if (!CollectionUtils.isEmpty(lovePeers)) {
                    AppUtils.asBoolean(lovePeers.size() == 1);
                    currentPeer = lovePeers.get(0);
                    if (!currentPeer.isMyLove()) {
                        currentPeer = null;
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoginEvent(LoginEvent event) {
        if (event == LoginEvent.LINK_LOGIN_SUCCESS) {
            // Only a link-login success triggers a refresh; a failed lookup leaves currentPeer as
            // it was.
            requestMyLove(new ResultCallback<Protocol.LoveInfo>() {
                @Override
                public void onSuccess(Protocol.LoveInfo result) {
                    if (CollectionUtils.isEmpty(result)) {
                        currentPeer = null;
                        EventBus.getDefault().post(VLEvent.LOVE_UPDATE);
                    } else {
                        VLovePeer peer = new VLovePeer(LoveInfoEntity.from(result));
                        // The same two users mean the same pair, so the existing object is updated
                        // in place and holders of that reference see the new fields; any other
                        // pair replaces it.
                        if (currentPeer != null && currentPeer.getUserida() == peer.getUserida()
                                && currentPeer.getUseridb() == peer.getUseridb()) {
                            currentPeer.updateFrom(peer);
                        } else {
                            currentPeer = peer;
                        }
                        EventBus.getDefault().post(VLEvent.LOVE_UPDATE);
                    }
                }

                @Override
                public void onFailure(final int errorNo, final String message) {
                }
            });
        }
    }


    /*============VLoveApi=============*/
    @Override
    public boolean isMatching() {
        // False until a controller exists, which means before the first startMatch.
        return matchController != null && matchController.isMatching();
    }

    @Override
    public void startMatch() {

        if (matchController == null) {
            matchController = new MatchController(this);
        }
        matchController.startMatch();
    }

    @Override
    public void stopMatch() {
        if (matchController != null) {
            matchController.stopMatch();
        }
    }

    @Override
    public VLovePeer getCurrentPeer() {
        return currentPeer;
    }

    @Override
    public boolean hasLove() {
        return currentPeer != null;
    }

    /*=========VLoveService============*/

    void sendMatchEnter() {
        // The profile's sex comes from the cached account info; the answer arrives as response
        // type 89 in onSuccess.
        Protocol.MatchEnterRequest request = Protocol.MatchEnterRequest.newBuilder()
                .setUserid(accountService.getUserId())
                .setSignature(accountService.getSignature())
                .setTypeSex(accountService.getCachedAccountInfo().getUserInfo().getTypeSex())
                .build();
        sendRequest(88, request);
    }

    void sendMatchQuit() {
        // Answered by response type 93, which feeds onMatchQuitResult.
        Protocol.MatchQuitRequest request = Protocol.MatchQuitRequest.newBuilder()
                .setUserid(accountService.getUserId())
                .setSignature(accountService.getSignature())
                .setTypeSex(accountService.getCachedAccountInfo().getUserInfo().getTypeSex())
                .build();
        sendRequest(92, request);
    }

    /**
     * The caller supplies the sex; the answer comes back as type 91 and feeds onMatchQueryResult.
     */
    void sendMatchQuery(Protocol.TypeSex sex) {
        Protocol.MatchQueryRequest request = Protocol.MatchQueryRequest.newBuilder()
                .setSignature(accountService.getSignature())
                .setUserid(accountService.getUserId())
                .setTypeSex(sex)
                .build();
        sendRequest(90, request);
    }

    @Override
    public void requestLoveBye(long loveId, ResultCallback<Void> callback) {
        Protocol.LoveByeRequest request = Protocol.LoveByeRequest.newBuilder()
                .setSignature(accountService.getSignature())
                .setUserid(accountService.getUserId())
                .setLoveid(loveId)
                .build();
        sendRequest(96, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int requestType, CodedInputStream inputStream) {
                try {
                    Protocol.LoveByeResponse response = Protocol.LoveByeResponse.parseFrom(inputStream);
                    // Any error code other than 200 counts as failure, reported with the code in
                    // the message and without touching local state.
                    if (response.getErrorcode() != 200) {
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                        return;
                    }
                    // Local state is ended before the callback runs, so the callback already sees
                    // hasLove as false.
                    endLove();
                    if (callback != null) {
                        callback.onSuccess(null);
                    }

                } catch (Exception error) {
                    Logger.error(TAG, error.getMessage());
                    if (callback != null) {
                        // String.valueOf turns a null exception message into the text "null"
                        // rather than passing null on.
                        callback.onFailure(8195, String.valueOf(error.getMessage()));
                    }
                }
            }
        });
    }

    @Override
    public void requestMyLove(ResultCallback<Protocol.LoveInfo> callback) {
        Protocol.LoveMyRequest request = Protocol.LoveMyRequest.newBuilder()
                .setSignature(accountService.getSignature())
                .setUserid(accountService.getUserId())
                .build();
        sendRequest(94, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int requestType, CodedInputStream inputStream) {
                try {
                    Protocol.LoveMyResponse response = Protocol.LoveMyResponse.parseFrom(inputStream);
                    if (response.getErrorcode() != 200) {
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                        return;
                    }
                    // The callback receives null when the response carries no info; only a present
                    // pair is written to the database.
                    Protocol.LoveInfo info = response.hasInfo() ? response.getInfo() : null;
                    if (info != null) {
                        LoveInfoEntity entity = LoveInfoEntity.from(info);
                        DBInterface.getInstance().insertLoveInfo(entity);
                    }
                    if (callback != null) {
                        callback.onSuccess(info);
                    }

                } catch (Exception error) {
                    Logger.error(TAG, error.getMessage());
                    if (callback != null) {
                        callback.onFailure(8195, String.valueOf(error.getMessage()));
                    }
                }
            }
        });
    }



    /*=============ResponseListener===============*/
    @Override
    public void onSuccess(int requestType, int resultCode, CodedInputStream inputStream) {
        // Dispatches by response type; types other than 89, 91 and 93 are ignored, and a parse
        // exception is only logged.
        switch (requestType) {
            case 89:
                try {
                    Protocol.MatchEnterResponse response = Protocol.MatchEnterResponse.parseFrom(inputStream);
                    if (response.getErrorcode() != 200) {
                        if (matchController != null) {
                            matchController.onMatchEnterResult(false, 0, 0L, 0L);
                        }
                        return;
                    }
                    // A missing front becomes 0 and a missing user id becomes a null loverUid.
                    int front = response.hasFront() ? response.getFront() : 0;
                    Long loverUid = response.hasUserid() ? response.getUserid() : null;
                    if (matchController != null) {
                        // The love id is passed as 0 here; onMatchEnterResult uses it only in its
                        // log line.
                        matchController.onMatchEnterResult(true, front, loverUid, 0);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "onData#error:" + e.getMessage());
                }
                break;
            case 91:
                try {
                    Protocol.MatchQueryResponse response = Protocol.MatchQueryResponse.parseFrom(inputStream);
                    if (response.getErrorcode() != 200) {
                        if (matchController != null) {
                            matchController.onMatchQueryResult(false, 0);
                        }
                        return;
                    }
                    int front = response.getFront();
                    if (matchController != null) {
                        matchController.onMatchQueryResult(true, front);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "onData#error:" + e.getMessage());
                }
                break;
            case 93:
                try {
                    Protocol.MatchQuitResponse response = Protocol.MatchQuitResponse.parseFrom(inputStream);
                    if (response.getErrorcode() != 200) {
                        if (matchController != null) {
                            matchController.onMatchQuitResult(false);
                        }
                        return;
                    }
                    if (matchController != null) {
                        matchController.onMatchQuitResult(true);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "onData#error:" + e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onTimeout(int requestType, GeneratedMessageLite request) {
        // Only the enter and quit requests are mapped: a timed-out enter ends as MATCH_FAIL, while
        // a timed-out quit still resets matching and posts STOP_MATCH.
        switch (requestType) {
            case 88:
                if (matchController != null) {
                    matchController.onMatchEnterResult(false, 0, 0L, 0L);
                }
                break;
            case 92:
                if (matchController != null) {
                    matchController.onMatchQuitResult(false);
                }
                break;
        }
    }

    @Override
    public void onError2(int requestType, GeneratedMessageLite request, PMError error) {
        // Maps errors exactly as onTimeout does.
        switch (requestType) {
            case 88:
                if (matchController != null) {
                    matchController.onMatchEnterResult(false, 0, 0L, 0L);
                }
                break;
            case 92:
                if (matchController != null) {
                    matchController.onMatchQuitResult(false);
                }
                break;
        }
    }

    /*=============SystemMessageEvent==============*/
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSystemMessageEvent(SystemMessageEvent event) {
        // Routes love-match and love-bye system messages to their handlers; the log line runs
        // after the handler for every event kind.
        switch (event.getEvent()) {
            case MSG_LOVE_MATCH:
                onLoveMatchNotify(event.getEntity());
                break;
            case MSG_LOVE_BYE:
                onLoveByeNotify(event.getEntity());
                break;
        }
        Logger.d(TAG, "onSystemMessageEvent#type" + event.getEntity().getType() + ", msgId:" + event.getEntity().getMsgId());
    }


    /*============SystemMessageEvent Handler===========*/

    /**
     * 获取异步匹配结果
     *
     * @param entity
     */
    private void onLoveMatchNotify(final SystemMessageEntity entity) {
        Logger.d(TAG, "onNotifyLoveMatch");
        // Only messages of type 1 are handled here.
        if (entity.getType() == 1) {
            final long loveId;
            // Unparsable content returns without posting any match event; optLong yields 0 for a
            // missing key.
            try {
                JSONObject obj = new JSONObject(entity.getContent());
                loveId = obj.optLong("loveid");
                long loverUid = obj.optLong("lover");
            } catch (Exception e) {
                Logger.d(TAG, e.getMessage());
                return;
            }
            // The pair is fetched fresh rather than built from the notice, and the result goes
            // through the controller when one exists, so its polling is stopped as well.
            requestMyLove(new ResultCallback<Protocol.LoveInfo>() {
                @Override
                public void onSuccess(Protocol.LoveInfo result) {
                    if (CollectionUtils.isEmpty(result)) {
                        if (matchController != null) {
                            matchController.onMatchResult(false, null);
                        } else {
                            onMatchFound(false, null);
                        }
                    } else {
                        VLovePeer peer = new VLovePeer(LoveInfoEntity.from(result));
                        if (matchController != null) {
                            matchController.onMatchResult(true, peer);
                        } else {
                            onMatchFound(true, peer);
                        }
                    }
                }

                @Override
                public void onFailure(final int errorNo, final String message) {
                    // A failed lookup is still reported as a successful match, with a bare peer
                    // that carries only the notice's love id and a not-over flag.
                    VLovePeer peer = new VLovePeer();
                    peer.setOver(false);
                    peer.setLoveid(loveId);
                    if (matchController != null) {
                        matchController.onMatchResult(true, peer);
                    } else {
                        onMatchFound(true, peer);
                    }

                }
            });
        }
    }

    private void onLoveByeNotify(final SystemMessageEntity entity) {
        Logger.d(TAG, "onNotifyLoveBye");
        // Only messages of type 2 end a pair.
        if (entity.getType() == 2) {
            final long loveId;
            try {
                JSONObject obj = new JSONObject(entity.getContent());
                loveId = obj.optLong("loveid");
                String lover = obj.optString("lover");
            } catch (Exception e) {
                Logger.d(TAG, e.getMessage());
                return;
            }
            if (!CollectionUtils.isEmpty(loveId)) {
                // A bye for any pair other than the current one is ignored.
                if (currentPeer != null && currentPeer.getLoveid() == loveId) {
                    endLove();
                    // only the peer's break-up is told: one's own ends in requestLoveBye's callback
                    NotificationHelper.showBreakUpNotification(getContext());
                    EventBus.getDefault().post(VLEvent.LOVE_BYE);
                }
            }
        }
    }

    /*=========MatchController callback=========*/

    void postMatchStart() {
        EventBus.getDefault().post(new MatchEvent(MatchEvent.Event.START_MATCH));
    }

    void postMatchStop() {
        EventBus.getDefault().post(new MatchEvent(MatchEvent.Event.STOP_MATCH));
    }

    /**
     * On success, the peer is stored, persisted and announced as MATCHED; otherwise MATCH_FAIL is
     * posted.
     */
    void onMatchFound(boolean success, VLovePeer peer) {
        if (success) {
            currentPeer = peer;
            // The same insert call also stores updates, such as the over flag set in endLove.
            DBInterface.getInstance().insertLoveInfo(currentPeer);
            NotificationHelper.showMatchedNotification(getContext());
            EventBus.getDefault().post(new MatchEvent(MatchEvent.Event.MATCHED, currentPeer));
        } else {
            EventBus.getDefault().post(new MatchEvent(MatchEvent.Event.MATCH_FAIL));
        }
    }

    void postMatching(int front) {
        EventBus.getDefault().post(new MatchEvent(MatchEvent.Event.MATCHING, front));
    }

    /*==============Logic For Service============*/
    private void endLove() {
        // Without a current pair this does nothing, so a repeated bye is harmless.
        if (currentPeer == null) {
            return;
        }
        // The pair is marked over and saved, not deleted.
        currentPeer.setOver(true);
        DBInterface.getInstance().insertLoveInfo(currentPeer);
        get(MessageService.class).removeSession(currentPeer.getPeerSession());
        // Cleared last, because the session removal above builds its key from this pair's user
        // ids.
        currentPeer = null;
    }

}
