/*
 * Base class for app models that hooks into a shared socket channel, EventBus and alert reporting.
 * The constructor starts two RxJava chains: one runs initOnMain on the main-thread scheduler, the
 * other runs initInBackground on a computation thread and then calls onInitFinished back on the
 * main thread. onInitFinished is what sets the initialized flag. Socket methods delegate to the
 * SocketChannelModel singleton; every sendRequest overload funnels into the four-argument form,
 * which first checks the connection.
 */
package app.model.base;

import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.model.alertmonitor.AlertEvent;
import com.ixsaza.candy.model.alertmonitor.AlertManager;
import com.ixsaza.candy.model.alertmonitor.FuncAlertEvent;
import com.ixsaza.candy.model.alertmonitor.ProtocolAlertEvent;
import com.ixsaza.candy.model.socketchannel.NoRetryPolicy;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.candy.model.socketchannel.SocketCallback;
import com.ixsaza.candy.model.socketchannel.SocketChannelModel;

import app.callback.RequestCallback;
import app.di.BaseComponent;
import rx.functions.Action1;
import log.Logger;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import scheduler.MainThreadScheduler;

public abstract class BaseModel extends BaseComponent implements ModelContract {
    private static final String TAG = BaseModel.class.getSimpleName();
    /**
     * Stays false until the background init chain finishes and onInitFinished runs on the main
     * thread.
     */
    private boolean initialized = false;

    /**
     * Subclass overrides of initOnMain, initInBackground and onInitFinished are invoked from this
     * constructor through schedulers, so they run on those scheduler threads.
     */
    public BaseModel() {
        Logger.e(TAG, "BaseModel");
        // Main-thread init and background init run independently; only the background one reports completion.
        Observable.create(new Observable.OnSubscribe<Void>() {
            public void call(Subscriber<? super Void> subscriber) {
				BaseModel.this.runInitOnMain(subscriber);
            }
        }).subscribeOn(MainThreadScheduler.get()).subscribe();
        // subscribeOn moves initInBackground to a computation thread, and observeOn hands the
        // emitted null back to the main thread before onInitCompleted runs.
        Observable.create(new Observable.OnSubscribe<Void>() {
            public void call(Subscriber<? super Void> subscriber) {
				BaseModel.this.runInitInBackground(subscriber);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(MainThreadScheduler.get()).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
			BaseModel.this.onInitCompleted(aVoid);
            }
        });
    }

    private void runInitOnMain(Subscriber<? super Void> subscriber) {
        initOnMain();
        // The single onNext(null) is the completion signal; the main-thread chain subscribes with
        // no action, so nothing observes it there.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    private void runInitInBackground(Subscriber<? super Void> subscriber) {
        initInBackground();
        // Without this onNext the Action1 below never fires, and onInitFinished and the
        // initialized flag would never be reached.
        subscriber.onNext(null);
        subscriber.onCompleted();
    }

    private void onInitCompleted(Void result) {
        onInitFinished();
    }

    /**
     * Do init operations on main thread.
     */
    protected void initOnMain() {
        Logger.e(TAG, "initOnMain");
    }

    /**
     * Runs on a background computation thread during construction. Consider moving time-consuming
     * work here.
     * <p/>
     * Work on other tasks except UI-related is strongly OK. Such as Database, Network, I/O, BitmapHandling, too.
     */
    protected void initInBackground() {
    }

    /**
     * called on the main thread after the background init work has finished.
     */
    protected void onInitFinished() {
        Logger.e(TAG, "onInitFinished");
        // Subclasses that override onInitFinished must call super, or isInitialized keeps
        // returning false.
        initialized = true;
    }

    /**
     * Posts an event on the default EventBus.
     */
    public void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * register event bus.
     */
    protected void registerEventBus() {
        // The isRegistered check makes repeat calls harmless; EventBus throws if the same
        // subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * unregister event bus.
     */
    protected void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void addSocketListener(int cmd, ResponseListener listener) {
        SocketChannelModel.getInstance().addListener(cmd, listener);
    }

    @Override
    public void removeSocketListener(int cmd, ResponseListener listener) {
        SocketChannelModel.getInstance().removeListener(cmd, listener);
    }

    @Override
    public boolean isSocketConnected() {
        return SocketChannelModel.getInstance().isConnected();
    }

    @Override
    public boolean isSocketAvailable() {
        return !SocketChannelModel.getInstance().isDisconnected();
    }

    /**
     * 发送数据
     * @param msgId
     * @param request
     */
    @Override
    public boolean sendRequest(int msgId, GeneratedMessageLite request) {
        // Which three-argument overload this reaches depends on which callback type NoRetryPolicy
        // implements.
        return sendRequest(msgId, request, new NoRetryPolicy());
    }

    /**
     * 发送数据
     * @param cmd
     * @param request
     * @param action
     */
    @Override
    public boolean sendRequest(int cmd, GeneratedMessageLite request, RequestCallback action) {
        return sendRequest(cmd, request, null, action);
    }

    /**
     * 发送数据
     * @param cmd
     * @param request
     * @param action
     */
    @Override
    public boolean sendRequest(int cmd, GeneratedMessageLite request, SocketCallback action) {
        return sendRequest(cmd, request, action, null);
    }

    /**
     * 发送数据
     * @param cmd
     * @param request
     * @param socketAction
     * @param requestAction
     */
    @Override
    public boolean sendRequest(int cmd, GeneratedMessageLite request,
                            SocketCallback socketAction, RequestCallback requestAction) {
        // When not connected, the call fails at once: only requestAction is told, with code 4097
        // and "not linked", socketAction gets no callback, and nothing reaches the channel.
        if (!isSocketConnected()) {
            if (requestAction != null) {
                requestAction.onFailure(4097, "not linked");
            }
            return false;
        } else {
            return SocketChannelModel.getInstance().sendRequest(cmd, request, socketAction, requestAction);
        }
    }

    /**
     * 取消msgId的所有请求
     * @param msgId
     */
    @Override
    public void sendRaw(String msgId) {
        // Nothing is sent here; pending requests tagged with msgId are cancelled on the channel.
        SocketChannelModel.getInstance().cancelRequestsByTag(msgId);
    }

    @Override
    public void reportAlertEvent(boolean isImmediate, int cmd, AlertEvent.AlertEventErrorType errorType, String desc) {
        // Protocol events are keyed by command number, while the overload below keys events by a
        // function value instead.
        ProtocolAlertEvent event = new ProtocolAlertEvent(cmd, errorType);
        event.setDesc(desc);
        event.setImmediate(isImmediate);
        AlertManager.getInstance().submitEvent(event);
    }

    @Override
    public void reportAlertEvent(boolean immediate, FuncAlertEvent.Function function, AlertEvent.AlertEventErrorType errorType, String desc) {
        FuncAlertEvent event = new FuncAlertEvent(function, errorType);
        event.setDesc(desc);
        event.setImmediate(immediate);
        AlertManager.getInstance().submitEvent(event);
    }

    /**
     * Each subclass must provide its own teardown, for example unregistering listeners it added.
     */
    @Override
    public abstract void onRelease();
}
