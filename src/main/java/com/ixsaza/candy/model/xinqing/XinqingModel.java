/*
 * Runs the client side of a feature built around numbered socket commands: posts with titles and
 * bodies, their comments, and zans on them. Each public method builds a protobuf request signed
 * with the current account's signature and user id and sends it under a fixed command number. The
 * reply is parsed inside that request's RequestCallback, where an error code of 200 means success
 * and anything else, or a parse exception, is reported to the caller as failure 8195. Zan state is
 * held in one XinqingZanState, which setZan updates and hasZanned reads. Logging out empties that
 * state through onRelease.
 */
package com.ixsaza.candy.model.xinqing;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CryptoUtils;
import com.ixsaza.framework.utils.TimeUtils;
import app.model.base.BaseModel;
import app.callback.RequestCallback;
import app.callback.ResultCallback;
import app.paging.PagedLoader;
import log.Logger;
import rx.Observable;
import rx.Subscriber;
import tuple.Tuples;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XinqingModel extends BaseModel implements ResponseListener, XQService {

    private final static String LOG_TAG = XinqingModel.class.getSimpleName();

    /**
     * The only zan cache for this model. setZan writes to it only after a 200 reply, hasZanned
     * reads it, and it handles the 55/56 socket traffic itself.
     */
    private XinqingZanState syncState = new XinqingZanState();

    public XinqingModel() {
        Logger.info(LOG_TAG, "construct");
    }

    @Override
    protected void initOnMain() {
        super.initOnMain();
    }

    @Override
    protected void initInBackground() {
        super.initInBackground();
        // Listeners are registered during background init, so commands that arrive before it has
        // run reach no listener here.
        this.addSocketListener(43, this);
        this.addSocketListener(44, this);

        this.addSocketListener(49, this);
        this.addSocketListener(50, this);

        this.addSocketListener(51, this);
        this.addSocketListener(52, this);

        this.addSocketListener(53, this);
        this.addSocketListener(54, this);

        this.addSocketListener(57, this);
        this.addSocketListener(58, this);
        this.addSocketListener(68, this);
        this.addSocketListener(69, this);
        this.addSocketListener(59, this);
        this.addSocketListener(60, this);
        // Command 55 is the request that requestMyZans sends, and 56 is its reply. Both go to
        // syncState, whose onSuccess parses 56 replies into the local zan id set.
        this.addSocketListener(55, syncState);
        this.addSocketListener(56, syncState);

        this.addSocketListener(86, this);
        this.addSocketListener(87, this);

        // Needed for onLoginEvent below to receive LoginEvent posts.
        this.registerEventBus();
    }

    @Override
    protected void onInitFinished() {
        super.onInitFinished();
        Logger.info(LOG_TAG, "onInitFinished");
    }

    /**
     * Clears only the cached ids. The sync page counter and finished flag keep their values;
     * resetSync is what rewinds them as well.
     */
    @Override
    public void onRelease() {
        syncState.clearZanIds();
    }

    /**
     * BACKGROUND delivers the event off the main thread. Only LOGOUTED has any effect; every other
     * LoginEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoginEvent(LoginEvent loginEvent) {
        if (loginEvent == LoginEvent.LOGOUTED) {
            onRelease();
        }
    }

    /**
     * Answers from the local cache without waiting. While the paged sync is still running, ids on
     * pages not yet loaded return false.
     */
    @Override
    public boolean hasZanned(long xinqingId) {
        return syncState.isZanned(xinqingId);
    }

    @Override
    public void fetchComments(long xqid, long xid, ResultCallback<List<XQCommentEntry>> callback) {
        // Each request builder here fetches AccountService twice, once for the signature and once
        // for the user id, so both come from the current session at send time.
        Protocol.HistoryCommentRequest request = Protocol.HistoryCommentRequest.newBuilder()
                .setSignature(get(AccountService.class).getSignature())
                .setUserId(get(AccountService.class).getUserId())
                .setXinqingId(xqid)
                .setXid(xid)
                .build();
        sendRequest(43, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                // parseCommentList returns null for a non-200 or unparseable reply, and that null
                // is passed to onSuccess as is; it is not turned into onFailure.
                List<XQCommentEntry> result = parseCommentList(codedInputStream);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void fetchXqList(Protocol.TypeXinqing type, int page, ResultCallback<List<XQEntry>> callback) {
        Protocol.XinqingListRequest request = Protocol.XinqingListRequest.newBuilder()
                .setSignature(get(AccountService.class).getSignature())
                .setUserId(get(AccountService.class).getUserId())
                .setType(type.getNumber())
                .setPage(page)
                .build();
        sendRequest(49, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                // A null from parseXinqingList goes straight into XQEntry.parseFrom, and its
                // result is passed to the caller.
                List<Protocol.Xinqing> data = parseXinqingList(codedInputStream);
                List<XQEntry> result = XQEntry.parseFrom(data);
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void publishXq(String xqTitle, String xqBody, ResultCallback<Long> callback) {
        Protocol.XinqingNewRequest request = Protocol.XinqingNewRequest.newBuilder()
                .setSignature(get(AccountService.class).getSignature())
                .setUserId(get(AccountService.class).getUserId())
                .setTitle(xqTitle)
                .setBody(xqBody)
                .build();
        sendRequest(51, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                try {
                    Protocol.XinqingNewResponse response = Protocol.XinqingNewResponse.parseFrom(codedInputStream);
                    // A non-200 server code and a local parse exception both surface as 8195. Only
                    // the message tells them apart: "errorCode:<n>" versus the exception text.
                    if (response.getErrorcode() != 200) {
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                    } else {
                        // The new post's id comes from the reply. It is boxed to match the
                        // ResultCallback<Long> type.
                        Long xqid = response.getXinqingid();
                        if (callback != null) {
                            callback.onSuccess(xqid);
                        }
                    }
                } catch (Exception e) {
                    // A parse exception is logged and reported as failure 8195.
                    Logger.error(LOG_TAG, e.getMessage());
                    if (callback != null) {
                        callback.onFailure(8195, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void setZan(long xinqingId, boolean zan, ResultCallback<Void> callback) {
        // Final copies let the anonymous callback read the arguments; the parameters themselves
        // are not declared final.
        final long fxinqingId = xinqingId;
        final boolean fzan = zan;
        Protocol.XinqingZanRequest request = Protocol.XinqingZanRequest.newBuilder()
                .setSignature(get(AccountService.class).getSignature())
                .setUserId(get(AccountService.class).getUserId())
                .setXinqingId(xinqingId)
                .setZan(zan ? 1 : 0)
                .build();
        sendRequest(53, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                try {
                    Protocol.XinqingZanResponse response = Protocol.XinqingZanResponse.parseFrom(codedInputStream);
                    if (response.getErrorcode() != 200) {
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                    } else {
                        // The cache changes only after the server confirms with 200. A failed or
                        // timed-out request leaves hasZanned reporting the earlier state.
                        if (fzan) {
                            syncState.markZanned(fxinqingId);
                        } else {
                            syncState.unmarkZanned(fxinqingId);
                        }
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e.getMessage());
                    if (callback != null) {
                        callback.onFailure(8195, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void deleteComment(long xinqingId, long commentId, ResultCallback<Void> callback) {

        Protocol.XinqingCommentDeleteRequest request = Protocol.XinqingCommentDeleteRequest.newBuilder()
                .setSignature(get(AccountService.class).getSignature())
                .setUserId(get(AccountService.class).getUserId())
                .setXinqingId(xinqingId)
                .setCommentId(commentId)
                .build();
        sendRequest(59, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                try {
                    Protocol.XinqingCommentDeleteResponse response = Protocol.XinqingCommentDeleteResponse.parseFrom(codedInputStream);
                    if (response.getErrorcode() != 200) {
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                    } else {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e.getMessage());
                    if (callback != null) {
                        callback.onFailure(8195, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void postComment(long xinqingId, long xid, boolean hiding, String body, ResultCallback<Long> callback) {
        // The comment content is a JSON string built by XQCommentEntry from xid, hiding and body.
        // The time field carries current Unix seconds.
        Protocol.XinqingCommentRequest request = Protocol.XinqingCommentRequest.newBuilder()
                .setSignature(get(AccountService.class).getSignature())
                .setUserId(get(AccountService.class).getUserId())
                .setXinqingId(xinqingId)
                .setXid(xid)
                .setTime(TimeUtils.getCurrentUnixSeconds())
                .setContent(XQCommentEntry.buildXQCommentContentJson(xid, hiding, body))
                .setTime(TimeUtils.getCurrentUnixSeconds())
                .build();
        sendRequest(57, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                try {
                    Protocol.XinqingCommentResponse response = Protocol.XinqingCommentResponse.parseFrom(codedInputStream);
                    if (response.getErrorcode() != 200) {
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                    } else {
                        Long mid = response.getMsgid();
                        if (callback != null) {
                            callback.onSuccess(mid);
                        }
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e.getMessage());
                    if (callback != null) {
                        callback.onFailure(8195, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void requestMyZans(int page) {
        Protocol.XinqingMyZanRequest request = Protocol.XinqingMyZanRequest.newBuilder()
                .setSignature(get(AccountService.class).getSignature())
                .setUserId(get(AccountService.class).getUserId())
                .setPage(page)
                .build();
        // Sent without a RequestCallback. The command-56 reply is handled only by syncState's
        // socket listener, which may call this method again for the next page.
        sendRequest(55, request);
    }

    @Override
    public void fetchUserXqIds(long userId, int page, ResultCallback<List<Long>> callback) {
        // The userId argument is placed in the request's xinqing id field. The page number selects
        // which slice of that user's ids comes back.
        Protocol.XinqingWhoRequest request = Protocol.XinqingWhoRequest.newBuilder()
                .setSignature(get(AccountService.class).getSignature())
                .setUserId(get(AccountService.class).getUserId())
                .setXinqingId(userId)
                .setPage(page)
                .build();
        sendRequest(61, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                try {
                    Protocol.XinqingWhoResponse response = Protocol.XinqingWhoResponse.parseFrom(codedInputStream);
                    if (response.getErrorcode() != 200) {
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                        return;
                    }

                    if (callback != null) {
                        // Returns the id list from the reply as is, which may be empty.
                        callback.onSuccess(response.getXinqingidsList());
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e.getMessage());
                    if (callback != null) {
                        callback.onFailure(8195, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void deleteXq(long xinqingId, ResultCallback<Void> callback) {
        Protocol.XinqingDeleteRequest request = Protocol.XinqingDeleteRequest.newBuilder()
                .setSignature(get(AccountService.class).getSignature())
                .setUserId(get(AccountService.class).getUserId())
                .setXinqingId(xinqingId)
                .build();
        // Returns early on a non-200 code so onSuccess cannot also run for the same reply.
        sendRequest(64, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                try {
                    Protocol.XinqingDeleteResponse response = Protocol.XinqingDeleteResponse.parseFrom(codedInputStream);
                    if (response.getErrorcode() != 200) {
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e.getMessage());
                    if (callback != null) {
                        callback.onFailure(8195, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void fetchXqByIds(List<Long> ids, ResultCallback<List<XQEntry>> callback) {
        Protocol.XinqingInfoRequest request = Protocol.XinqingInfoRequest.newBuilder()
                .setSignature(get(AccountService.class).getSignature())
                .setUserId(get(AccountService.class).getUserId())
                .addAllXinqingIds(ids)
                .build();
        // ids goes through addAllXinqingIds unchanged, so duplicates and ordering are whatever the
        // caller passed.
        sendRequest(66, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                try {
                    Protocol.XinqingInfoResponse response = Protocol.XinqingInfoResponse.parseFrom(codedInputStream);
                    if (response.getErrorcode() != 200) {
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                        return;
                    }

                    List<XQEntry> result = new ArrayList<XQEntry>();
                    List<Protocol.Xinqing> xinqingsList = response.getXinqingsList();
                    // An empty or missing list in a 200 reply still gives onSuccess an empty
                    // ArrayList, never null.
                    if (!CollectionUtils.isEmpty(xinqingsList)) {
                        result.addAll(XQEntry.parseFrom(xinqingsList));
                    }
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e.getMessage());
                    if (callback != null) {
                        callback.onFailure(8195, e.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public PagedLoader<Long, XQEntry> subscribeXqByIds(List<Long> ids, final ResultCallback<List<XQEntry>> callback) {
        PagedLoader<Long, XQEntry> loader = null;
        if (CollectionUtils.isEmpty(ids)) {
            if (callback != null) {
                callback.onSuccess(Collections.<XQEntry>emptyList());
            }
        } else {
            loader = new PagedLoader<Long, XQEntry>(ids, 20) {
                @Override
                protected void loadValues(final List<Long> keys) {
                    // Every page fetch is an ordinary fetchXqByIds call, so it carries the same
                    // 200/8195 handling.
                    fetchXqByIds(keys, new ResultCallback<List<XQEntry>>() {

                        @Override
                        public void onSuccess(List<XQEntry> result) {
                            // Hands the page back to PagedLoader along with the keys that were
                            // requested, so the loader can match values to keys before calling
                            // deliver.
                            onPageLoaded(keys, result);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // The first failed page cancels the loader before the error is
                            // reported, so no later pages are requested.
                            cancel();
                            if (callback != null) {
                                callback.onFailure(code, msg);
                            }
                        }
                    });
                }

                @Override
                protected void deliver(List<Long> requestKeys, List<XQEntry> receivedValues) {
                    if (callback != null) {
                        callback.onSuccess(receivedValues);
                    }
                }
            };

            // Only the first page is started here; later pages depend on the returned loader.
            loader.loadNextPage();
        }
        return loader;
    }

    @Override
    public Observable<Tuples.Pair<String, String/*localpath*/>> observeSettings() {
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<String, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<String, String>> subscriber) {
                File tmpFile = StorageDirs.getInstance().getTempDir();
                // The file is named after the current Unix second, for example 1700000000.jpg.
                final File destination = new File(tmpFile, String.valueOf(TimeUtils.getCurrentUnixSeconds()) + ".jpg");

                AsyncHttpGet request = new AsyncHttpGet(ServerUrls.getBackgroundUrl());
                AsyncHttpClient.getDefaultInstance().executeFile(request, destination.getAbsolutePath(), new AsyncHttpClient.FileCallback() {
                    @Override
                    public void onCompleted(final Exception e, AsyncHttpResponse response, File downloadedFile) {
                        // Once the subscriber has unsubscribed, the downloaded file is left on
                        // disk and nothing is emitted.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        if (e != null) {
                            e.printStackTrace();
                            subscriber.onError(new PMError(8193, e.getMessage()));
                        } else {
                            String fileName = null;
                            try {
                                // When hashing throws IOException, fileName stays null and the
                                // pair is still emitted with the path.
                                fileName = CryptoUtils.NameHasher.md5(destination);
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                            subscriber.onNext(Tuples.of(fileName, destination.getAbsolutePath()));
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });

    }

    @Override
    public Observable<Integer> observeCommentCount(final long xinqingId) {
        // Each subscription sends its own command-70 request and emits a single count followed by
        // completion, or an error.
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                Protocol.XinqingCountRequest request = Protocol.XinqingCountRequest.newBuilder()
                        .setSignature(get(AccountService.class).getSignature())
                        .setUserId(get(AccountService.class).getUserId())
                        .setXinqingId(xinqingId)
                        .build();

                // The subscriber is passed to RequestCallback's constructor, the same slot the
                // other methods use for a ResultCallback.
                sendRequest(70, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int command, CodedInputStream codedInputStream) {
                        // Replies that arrive after unsubscription are dropped without being
                        // parsed.
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        try {
                            Protocol.XinqingCountResponse response = Protocol.XinqingCountResponse.parseFrom(codedInputStream);
                            if (response.getErrorcode() != 200) {
                                // A non-200 code gives PMError 8195 with the message "error:<n>",
                                // not "errorCode:<n>".
                                subscriber.onError(new PMError(8195, "error:" + response.getErrorcode()));
                            } else {
                                subscriber.onNext(response.getCount());
                                subscriber.onCompleted();
                            }
                        } catch (Exception e) {
                            Logger.error(LOG_TAG, e.getMessage());
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null when the code is not 200 or parsing throws; the exception is logged but not
     * rethrown.
     */
    private List<XQCommentEntry> parseCommentList(final CodedInputStream codedInputStream) {
        List<XQCommentEntry> result = null;
        try {
            Protocol.HistoryCommentResponse response = Protocol.HistoryCommentResponse.parseFrom(codedInputStream);
            if (response.getErrorcode() == 200) {
                // The reply's own xinqing id is passed along with the contents, so the entries are
                // tied to what the server returned rather than to the request's xqid.
                result = XQCommentEntry.parseFrom(response.getContentsList(), response.getXinqingid());
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }

        return result;
    }

    /**
     * Like parseCommentList, this returns null rather than an empty list when the code is not 200
     * or parsing throws.
     */
    private List<Protocol.Xinqing> parseXinqingList(final CodedInputStream codedInputStream) {
        List<Protocol.Xinqing> result = null;
        try {
            Protocol.XinqingListResponse response = Protocol.XinqingListResponse.parseFrom(codedInputStream);
            if (response.getErrorcode() == 200) {
                result = response.getXinqingsList();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, e.getMessage());
        }

        return result;
    }

    /**
     * Does nothing for the commands this model registered for. Results for its requests are
     * handled in each request's RequestCallback.
     */
    @Override
    public void onSuccess(int command, int errorCode, CodedInputStream codedInputStream) {

    }

    @Override
    public void onError2(int command, GeneratedMessageLite generatedMessageLite, PMError pmError) {

    }

    @Override
    public void onTimeout(int command, GeneratedMessageLite generatedMessageLite) {

    }

}
