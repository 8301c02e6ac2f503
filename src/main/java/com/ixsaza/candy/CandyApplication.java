/*
 * Application entry point that sets up logging in every process of the app, and sets up analytics,
 * the static instance and dependency injection only in the main process. CoreManager.init receives
 * a ServicesInitAction whose onInit calls initServices. initServices attaches storage, initializes
 * the socket channel model, and registers and binds the service models. It then reaches
 * initStorage through DatabaseInitAction on a computation thread, and initEmojiSdk through
 * EmojiInitAction after a 3 second timer. Call-state and headset-plug changes are reposted as
 * ApplicationEvent on the default EventBus, and the class also holds a lazily built chatroom
 * floating window and an optional debug window.
 */
package com.ixsaza.candy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginModel;
import com.ixsaza.candy.model.application.ApplicationEvent;
import com.ixsaza.candy.model.comfig.ImageLoaderConfig;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.emotion.EmotionMusicManager;
import com.ixsaza.candy.model.emotion.EmotionService;
import com.ixsaza.candy.model.family.FamilyModel;
import com.ixsaza.candy.model.family.FamilyService;
import com.ixsaza.candy.model.gift.GiftPresenter;
import com.ixsaza.candy.model.gift.GiftService;
import com.ixsaza.candy.model.message.MessageService;
import com.ixsaza.candy.model.message.MessageServiceImpl;
import com.ixsaza.candy.model.socketchannel.SocketChannelModel;
import com.ixsaza.candy.model.update.UpdateModel;
import com.ixsaza.candy.model.update.UpdateService;
import com.ixsaza.candy.model.user.UserModel;
import com.ixsaza.candy.model.user.UserRepository;
import com.ixsaza.candy.model.vl.VLoveApi;
import com.ixsaza.candy.model.vl.VLoveService;
import com.ixsaza.candy.model.xinqing.XQService;
import com.ixsaza.candy.model.xinqing.XinqingModel;
import com.ixsaza.candy.ui.chatroom.view.ChatroomWindow;
import com.ixsaza.candy.ui.common.widget.DebugWindow;
import com.ixsaza.framework.utils.ProcessUtils;
import com.umeng.analytics.MobclickAgent;

import app.chatroom.ChatRoomPresenter;
import app.chatroom.ChatroomService;
import app.di.CoreManager;
import emoji.EmojiManager;
import app.event.NetworkMonitor;
import log.Logger;
import org.greenrobot.eventbus.EventBus;
import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import reward.RewardService;
import reward.RewardServiceImpl;
import scheduler.MainThreadScheduler;
import service.ServiceApi;
import service.ServiceImpl;
import tuple.NoopSubscriber;
import app.upload.ImageUploadApi;
import app.upload.ImageUploadManager;

import java.util.concurrent.TimeUnit;

public class CandyApplication extends MultiDexApplication {
    public static final String TAG = CandyApplication.class.getSimpleName();

    /**
     * Assigned in onCreate only in the main process, so it stays null before onCreate and in every
     * other process of the app.
     */
    private static CandyApplication instance;
    public static CandyApplication getInstance() {
        return instance;
    }

    /**
     * Logger setup runs first and in every process, so each one gets a tag and level; everything
     * after it is limited to the main process by the check below.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.setTag("CandyApp");

        // AppConfig.DEBUG is a Boolean and is unboxed here; in debug builds StrictMode detects all
        // thread and VM violations and only logs them.
        if (AppConfig.DEBUG) {
            Logger.setLevel(2);
            Logger.init(this, 3);
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        } else {
            Logger.setLevel(4);
            Logger.init(this, 4);
        }

        // The result depends on ProcessUtils.isMainProcess; any other process of the app stops
        // after the logger setup.
        if (ProcessUtils.isMainProcess(this)) {
            Logger.d(TAG, "###############  UI process just return  ############");

            if (AppConfig.DEBUG) {
                MobclickAgent.setDebugMode(true);
            }else {
                MobclickAgent.setDebugMode(false);
            }

            MobclickAgent.setCatchUncaughtExceptions(true);

            // Stored before the debug window and dependency setup, so getInstance and
            // showDebugMessage already see this instance while they run.
            instance = this;

            initDebugWindow();
            initDependencies();

            registerHeadsetReceiver();
            registerPhoneStateListener();
        }else {
            Logger.d(TAG, "###############  daemon process just return  ############");
        }
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by the time onCreate executes.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * CoreManager gets a callback instead of a direct call; ServicesInitAction.onInit forwards its
     * context to initServices on this instance.
     */
    private void initDependencies() {
        CoreManager.init(this, ServicesInitAction.create(this));
    }

    /**
     * Package-private so ServicesInitAction can reach it. Storage directories and the socket
     * channel model are set up before the models are registered; database and emoji setup are
     * asynchronous, so neither is finished when this returns.
     */
    void initServices(Context context) {
        StorageDirs.getInstance().attach(context);
        SocketChannelModel.getInstance().init(context);

        // register and bind the service models
        registerModels();

        Observable.create(DatabaseInitAction.create(context))
                .subscribeOn(Schedulers.computation())
                .subscribe(new NoopSubscriber());

        // init the emoji sdk after a 3 second delay
        Observable.timer(3000L, TimeUnit.MILLISECONDS)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(EmojiInitAction.create(context));
    }

    /**
     * Reached off the main thread through DatabaseInitAction; initializes the network monitor and
     * the image loader configuration with the given context.
     */
    static void initStorage(Context context, Subscriber subscriber) {
        NetworkMonitor.getInstance().init(context);
        ImageLoaderConfig.init(context);
    }

    /**
     * Reads the SDK credentials from the manifest meta-data keys bqmm_app_id and bqmm_app_secret
     * and passes them to EmojiManager together with the context.
     */
    static void initEmojiSdk(Context context, Long tick) {
        try {
            Bundle bundle = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String appId  = bundle.getString("bqmm_app_id");
            String appSecret  = bundle.getString("bqmm_app_secret");
            EmojiManager.getInstance().init(context, appId, appSecret);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the stack trace is printed and EmojiManager is not
            // initialized.
            e.printStackTrace();
        }
    }

    /**
     * Each interface is registered with its implementation only when not yet registered, so a
     * repeated call keeps existing registrations. Binding starts only after all thirteen
     * registrations, so a new service needs a register block above and a bind call below.
     */
    private void registerModels() {
        // register model
        if (!CoreManager.isRegistered(AccountService.class)) {
            CoreManager.register(AccountService.class, LoginModel.class);
        }

        if (!CoreManager.isRegistered(UserRepository.class)) {
            CoreManager.register(UserRepository.class, UserModel.class);
        }

        if (!CoreManager.isRegistered(MessageService.class)) {
            CoreManager.register(MessageService.class, MessageServiceImpl.class);
        }

        if (!CoreManager.isRegistered(XQService.class)) {
            CoreManager.register(XQService.class, XinqingModel.class);
        }

        if (!CoreManager.isRegistered(ImageUploadApi.class)) {
            CoreManager.register(ImageUploadApi.class, ImageUploadManager.class);
        }

        if (!CoreManager.isRegistered(VLoveApi.class)) {
            CoreManager.register(VLoveApi.class, VLoveService.class);
        }

        if (!CoreManager.isRegistered(ChatroomService.class)) {
            CoreManager.register(ChatroomService.class, ChatRoomPresenter.class);
        }

        if (!CoreManager.isRegistered(GiftService.class)) {
            CoreManager.register(GiftService.class, GiftPresenter.class);
        }

        if (!CoreManager.isRegistered(UpdateService.class)) {
            CoreManager.register(UpdateService.class, UpdateModel.class);
        }

        if (!CoreManager.isRegistered(EmotionService.class)) {
            CoreManager.register(EmotionService.class, EmotionMusicManager.class);
        }

        if (!CoreManager.isRegistered(ServiceApi.class)) {
            CoreManager.register(ServiceApi.class, ServiceImpl.class);
        }

        if (!CoreManager.isRegistered(FamilyService.class)) {
            CoreManager.register(FamilyService.class, FamilyModel.class);
        }

        if (!CoreManager.isRegistered(RewardService.class)) {
            CoreManager.register(RewardService.class, RewardServiceImpl.class);
        }

        // bind model
        CoreManager.bind(AccountService.class);
        CoreManager.bind(UserRepository.class);
        CoreManager.bind(MessageService.class);
        CoreManager.bind(XQService.class);
        CoreManager.bind(VLoveApi.class);
        CoreManager.bind(ChatroomService.class);
        CoreManager.bind(ImageUploadApi.class);
        CoreManager.bind(GiftService.class);
        CoreManager.bind(UpdateService.class);
        CoreManager.bind(EmotionService.class);
        CoreManager.bind(ServiceApi.class);
        CoreManager.bind(FamilyService.class);
        CoreManager.bind(RewardService.class);
    }

    /**
     * Undoes onCreate: CoreManager first, then the headset receiver and the call-state listener.
     * The platform calls onTerminate only in emulated process environments, so on real devices
     * this cleanup does not run.
     */
    @Override
    public void onTerminate() {
        Logger.e(TAG, "onTerminate");
        CoreManager.terminate();
        unregisterHeadsetReceiver();
        unregisterPhoneStateListener();
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    //
    // system audio
    //
    private void registerPhoneStateListener() {
        ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Listening with LISTEN_NONE on the same listener object that was registered stops its
     * call-state callbacks.
     */
    private void unregisterPhoneStateListener() {
        ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Created along with the Application object, before onCreate. Each call-state change is posted
     * as a PHONE_STATE_CHANGE ApplicationEvent carrying the TelephonyManager state int; the
     * incoming number is not forwarded.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            Logger.e(TAG, "onCallStateChanged#state:" + state);
            EventBus.getDefault().post(new ApplicationEvent(ApplicationEvent.Event.PHONE_STATE_CHANGE, state));
        }
    };

    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver gets the current plug state right
     * after registering, as well as later changes.
     */
    private void registerHeadsetReceiver() {
        headsetReceiver = new HeadsetReceiver();

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);

        registerReceiver(headsetReceiver, intentFilter);
    }

    /**
     * The null check covers processes where registerHeadsetReceiver never ran, since onTerminate
     * calls this unconditionally.
     */
    private void unregisterHeadsetReceiver() {
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
        }
    }

    private HeadsetReceiver headsetReceiver;

    private class HeadsetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The platform's state extra is 0 when unplugged and 1 when plugged, which gives
            // HEADSET_CHANGE false or true; an intent without the extra, or with any other value,
            // posts nothing.
            if (intent.hasExtra("state")){
                int state = intent.getIntExtra("state", 0);

                if (state == 0) {
                    Logger.d(TAG, "earpiece disconnected");
                    EventBus.getDefault().post(new ApplicationEvent(ApplicationEvent.Event.HEADSET_CHANGE, false));
                } else if (state == 1) {
                    Log.d(TAG, "earpiece connected , turnoff speaker ");
                    EventBus.getDefault().post(new ApplicationEvent(ApplicationEvent.Event.HEADSET_CHANGE, true));
                }
            }

        }
    }

    //
    // chatroom floating window
    //
    private ChatroomWindow chatroomWindow;

    /**
     * The window is built only on the first call, with the not-online icon; later calls reuse it
     * and only show it, so an icon changed elsewhere is kept.
     */
    public void showChatroomWindow() {
        if (chatroomWindow == null) {
            chatroomWindow = new ChatroomWindow(this);
            chatroomWindow.getIconView().setImageResource(R.drawable.icon_notonline);
        }

        chatroomWindow.show();
    }

    public void hideChatroomWindow() {
        if (chatroomWindow != null) {
            chatroomWindow.hide();
        }
    }

    public ChatroomWindow getChatroomWindow() {
        return chatroomWindow;
    }

    /**
     * Pausing starts the window's pulse and resumeChatroomWindow stops it; both do nothing until
     * showChatroomWindow has created the window.
     */
    public void pauseChatroomWindow() {
        if (chatroomWindow != null) {
            chatroomWindow.startPulse();
        }
    }

    public void resumeChatroomWindow() {
        if (chatroomWindow != null) {
            chatroomWindow.stopPulse();
        }
    }

    private boolean debugEnabled = false;
    private DebugWindow debugWindow;
    private Handler debugHandler;

    /**
     * Builds the window only when both AppConfig.DEBUG and debugEnabled are true; its getHandler
     * override hands it a Handler on the main looper.
     */
    private void initDebugWindow() {
        if (AppConfig.DEBUG && debugEnabled) {
            debugHandler = new Handler(getMainLooper());

            if (debugWindow == null) {
                debugWindow = new DebugWindow(this) {
                    @Override
                    public Handler getHandler() {
                        return debugHandler;
                    }
                };
            }
        }
    }

    /**
     * Static so any code can write to the debug window; the message is dropped when there is no
     * instance or no debug window.
     */
    public static void showDebugMessage(String message) {
        if (instance != null && instance.debugWindow != null) {
            instance.debugWindow.appendText(message);
        }
    }
}
