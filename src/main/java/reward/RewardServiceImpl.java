/*
 * Each subscription sends one log-list request for the current account and folds the reply into a
 * (gold, diamond) pair. The reply is parsed in the stream callback, filtered to receipted entries
 * stamped today, summed, and emitted once before completion. A non-200 error code or a parse
 * failure becomes PMError 8195 instead.
 */
package reward;

import app.callback.RequestCallback;
import app.model.base.BaseModel;

import com.google.protobuf.CodedInputStream;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.huodong.data.HuodongLog;
import com.ixsaza.candy.model.protobuf.ProtocolHuodong;
import com.ixsaza.framework.utils.TimeUtils;

import rx.Observable;
import rx.Subscriber;

import tuple.Tuples;

/**
 * The daily reward from the server's log of rewards (ProtocolHuodong, 768/769): the gold and
 * diamonds of the entries received today.
 */
public class RewardServiceImpl extends BaseModel implements RewardService {

    @Override
    public void onRelease() {
    }

    @Override
    public Observable<Tuples.Pair<Integer, Integer>> getDailyReward() {
        // Observable.create defers the work, so nothing is sent until subscription and each
        // subscriber triggers its own request.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Integer, Integer>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Integer, Integer>> subscriber) {
                // The user id and token are read at subscribe time, so a later subscription uses
                // whichever account is current then.
                ProtocolHuodong.HuodongLogListRequest request = ProtocolHuodong.HuodongLogListRequest.newBuilder()
                        .setUserid(get(AccountService.class).getUserId())
                        .setToken(get(AccountService.class).getSignature())
                        .setType(0) // required; the app names no kinds of log
                        .buildChecked();
                sendRequest(768, request, new RequestCallback(subscriber) {
                    @Override
                    public void onStreamResponse(int command, CodedInputStream in) {
                        try {
                            ProtocolHuodong.HuodongLogListResponse response = ProtocolHuodong.HuodongLogListResponse.parseFrom(in);
                            if (response.getErrorcode() != 200) {
                                subscriber.onError(new PMError(8195, "errorCode:" + response.getErrorcode()));
                                return;
                            }
                            // Days are compared as yyyyMMdd strings, so an entry counts if it
                            // falls on today's calendar day, not within the last 24 hours.
                            String today = TimeUtils.formatDate(System.currentTimeMillis(), "yyyyMMdd");
                            int gold = 0;
                            int diamond = 0;
                            for (HuodongLog log : HuodongLog.from(response.getListList())) {
                                // The stamp is in seconds; multiplying by 1000L runs in long
                                // arithmetic, so the millisecond value can't overflow an int.
                                if (log.isReceipted() && today.equals(TimeUtils.formatDate(log.getStamp() * 1000L, "yyyyMMdd"))) {
                                    gold += log.getGolden();
                                    diamond += log.getDiamond();
                                }
                            }
                            // When no entry matches, the pair is (0, 0), which is still emitted
                            // before completion.
                            subscriber.onNext(Tuples.of(gold, diamond));
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            // The PMError carries the exception's message, which may be null.
                            subscriber.onError(new PMError(8195, e.getMessage()));
                        }
                    }
                });
            }
        });
    }
}
