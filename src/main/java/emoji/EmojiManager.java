/*
 * Central singleton of the emoji SDK. init stores configuration, opens storage and starts a
 * self-rescheduling timer that uploads queued events at an interval adapted to the backlog.
 * Keyboard, edit view and send button are held through weak references set by their setters, and
 * attachViews must run after those setters to wire the keyboard and send-button listeners and to
 * trigger a keyword update check. A send-button click reads the edit view's content list, hands it
 * to the input listener if one is set, and reports the emojis it contains. fetchEmojis resolves
 * codes from the memory cache, then the database, and asks the server only for the rest, answering
 * in the caller's order.
 */
package emoji;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;

import app.emoji.ui.SdkConstants;
import event.EmojiEventReporter;
import event.EventUploader;
import fetch.EmojiFetcher;
import setup.SdkInitializer;
import task.EmojiTaskRunner;
import update.EmojiUpdater;
import util.DensityUtil;
import util.DeviceUtils;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.KeywordPackage;
import com.ixdetec.bqmmsdk.image.ImageManager;
import com.ixdetec.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardListener;
import com.ixdetec.bqmmsdk.ui.keyboard.KeyboardTabs;
import com.ixdetec.bqmmsdk.ui.store.EmojiDetail;
import com.ixdetec.bqmmsdk.utils.EmoticonConverter;
import com.ixdetec.bqmmsdk.utils.SdkPrefs;
import com.ixdetec.bqmmsdk.widget.BQMMEditView;
import com.ixdetec.bqmmsdk.widget.BQMMSendButton;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticon;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 提供绝大多数和表情操作有关的SDK方法入口
 */
public class EmojiManager {

    /**
     * Event upload intervals in milliseconds: 24 h is 86,400,000 and 48 h is 172,800,000, both
     * within int range, and scheduleDateUpdate clamps adapted intervals between minInterval and
     * maxInterval.
     */
    private final int defaultInterval = 24 * 60 * 60 * 1000; // Every 24 hours for normal event uploading
    private final int maxInterval = 48 * 60 * 60 * 1000; // Every 2 days for sparse events
    private final int minInterval = 60 * 1000; //Every minute for constant events

    private int interval = defaultInterval;
    /**
     * Replaced on every scheduleDateUpdate run, after the previous Timer is cancelled, so this
     * manager keeps a single pending upload schedule.
     */
    private Timer updateTimer;
    private TimerTask uploadTask = new ScheduledUploadTask();
    /**
     * Static, so all instances share it; it is created only inside getInstance, so getExecutor and
     * keyword saving see null until getInstance has run.
     */
    private static ExecutorService threadPool;

    /**
     * Keyed by emoji code and consulted before the database in fetchEmojis; getEmojiCache hands
     * out this same map.
     */
    private Map<String, Emoji> emojiCache = new HashMap<String, Emoji>();
    Context context;
    /**
     * Views are held weakly so the manager does not keep them alive; each getter returns null once
     * the view is collected or if it was never set.
     */
    private WeakReference<BQMMSendButton> sendButtonRef;
    private WeakReference<BQMMKeyboard> keyboardRef;
    private EmojiTextParser emojiParser;
    EmojiInputListener inputListener;
    private KeyboardListener keyboardListener;
    /**
     * Static flag shared by all instances; only setReady changes it.
     */
    private static boolean ready = false;
    private WeakReference<BQMMEditView> editViewRef;
    private String tag;

    /** 初始化结果返回标记 */
    public static boolean isReady() {
        return ready;
    }

    public EmojiManager() {}

    private static EmojiManager instance;

    /** 获取线程池 */
    public ExecutorService getExecutor() {
        return threadPool;
    }

    /**
     * 获取单例方法
     * @return EmojiManager 单例
     */
    public static synchronized EmojiManager getInstance() {
        // Lazy creation under the class lock; the fixed pool of 10 threads is created together
        // with the first instance.
        if (instance == null) {
            instance = new EmojiManager();
            threadPool = Executors.newFixedThreadPool(10);
        }
        return instance;
    }

    /**
     * SDK的重要初始化方法，使用AppKey的鉴权方式
     * @param context 上下文
     * @param appKey AppKey
     * @param appSecret 密钥
     */
    public void init(Context context, String appKey, String appSecret) {
        // Delegates with an empty user id.
        init(context, appKey, appSecret, "");
    }

    public Context getContext() {
        if (context != null) return context;
        return null;
    }

    /**
     * SDK的重要初始化方法，使用AppKey的鉴权方式
     * @param context 上下文
     * @param appKey AppKey
     * @param appSecret 密钥
     * @param userId 用户ID
     */
    @SuppressLint("NewApi")
    public void init(final Context context, final String appKey,
            final String appSecret, final String userId) {
        // The context is stored first because scheduleDateUpdate reads the default
        // SharedPreferences through it.
        this.context = context;
        SdkConfig.init(appKey, appSecret);
        SdkConfig.setChannel(DeviceUtils.getChannel(context));
        SdkConfig.setUserAgent(DeviceUtils.getUserAgent());
        SdkConfig.setUserId(userId);
        SdkConfig.setImei("sdk");
        // A short-lived WebView supplies the default user-agent string, which becomes the device
        // id; WebView objects must be used on the main thread, so init has to be called there.
        WebView web = new WebView(context);
        web.layout(0, 0, 0, 0);
        WebSettings settings = web.getSettings();
        String ua = settings.getUserAgentString();
        web.destroy();
        SdkConfig.setDeviceId(ua);
        SdkPrefs.getInstance().initPrefs();
        // The database is opened before scheduleDateUpdate, which may call
        // EmojiDatabase.getInstance to count and load pending events.
        EmojiDatabase.initDatabase(context);
        SdkInitializer.init(context);
        this.scheduleDateUpdate();
        SdkConstants.DEFAULT_PAGE_SIZE = DensityUtil.dip2px(context, 8.0F);
        EmojiPackageManager.getInstance();
        SdkPrefs.getInstance().initDefaults();
    }

    /**
     * SDK初始化方法，使用userKey的鉴权方式
     * @param context 上下文
     * @param userKey 用户key
     * @param userSecret 用户密钥
     */
    public void initWithKeys(Context context, String userKey, String userSecret) {
        SdkConfig.setNetworkType(userKey);
        SdkConfig.setScreenSize(userSecret);
        init(context, null, "", "");
    }

    /**
     * 使用userKey鉴权时，使用此方法传入一个共享key
     * @param key 用户key
     */
    public void setUserKey(String key) {
        SdkConfig.setDeviceModel(key);
    }

    /**
     * 使用userKey鉴权时，使用此方法传入一个共享密钥
     * @param secret 用户密钥
     */
    public void setUserSecret(String secret) {
        SdkConfig.setLanguage(secret);
    }

    /**
     * 自定义键盘tabs的显示
     * @param tabs
     */
    public void setKeyboardTabs(int[] tabs) {
        KeyboardTabs.setTabs(tabs);
    }

    /**
     * 设置消息通道
     * @param channel
     */
    public void setChannel(String channel) {
        // The same setter that init uses for the channel, so whichever of the two calls runs last wins.
        SdkConfig.setChannel(channel);
    }

    /**
     * Sets the prefix that EmojiMessageParser compares with "bqmm_cm" when it picks the type code
     * written for an emoji.
     */
    @Deprecated
    public void setImMode(boolean isIm) {
        if (isIm) {
            SdkConstants.IM_PREFIX_CURRENT = "bqmm_im";
        } else {
            SdkConstants.IM_PREFIX_CURRENT = "bqmm_cm";
        }
    }

    /**
     * Same effect as setImMode.
     */
    @Deprecated
    public void setIsIm(boolean isIm) {
        if (isIm) {
            SdkConstants.IM_PREFIX_CURRENT = "bqmm_im";
        } else {
            SdkConstants.IM_PREFIX_CURRENT = "bqmm_cm";
        }
    }

    /**
     * Any value other than "bqmm_cm" makes EmojiMessageParser write type "1" for every emoji.
     */
    public void setImPrefix(String prefix) {
        SdkConstants.IM_PREFIX_CURRENT = prefix;
    }

    /**
     * Uploads queued events once the stored interval has passed since the last successful upload,
     * adapts that interval to the backlog, and always schedules its own next run. The local
     * interval hides the field of the same name; the working value lives in preferences.
     */
    private void scheduleDateUpdate() {
        Log.e("dateupdate", "going to do update");
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(context);
        final long currentTime = System.currentTimeMillis();
        // Both preference values have defaults: last time 0 makes the first call overdue, and -1
        // selects the 24 h default.
        final long lastTime = prefs.getLong("event_update_last_time", 0);
        int interval = prefs.getInt("event_update_interval", -1);
        if (interval == -1) {
            interval = this.defaultInterval;
        }
        Log.e("dateupdate", "current time is: " + new Date(currentTime));
        Log.e("dateupdate",
                "scheduled time is: " + new Date(lastTime + interval));
        if (currentTime > lastTime + interval) {
            final EmojiDatabase db = EmojiDatabase.getInstance();
            long count = db.countEvents();
            Log.e("dateupdate", "pending events: " + count);
            final int maxEvents = 100;
            final float defaultDelta = 2;
            float delta = defaultDelta;
            // delta is 100 divided by the pending count, capped at 2: 400 pending gives 0.25, 50
            // pending gives 2, and with no events it stays at 2.
            if (count <= 0) {
                delta = defaultDelta;
            } else {
                delta = (float) 100 / (float) count;
                if (delta > defaultDelta) {
                    delta = defaultDelta;
                }
            }
            // Keep the old interval while the delta stays between 0.5 and 1.5
            if ((delta < 0.5) || (delta > 1.5)) {
            	// Example: a 24 h interval with 400 pending events becomes 6 h; with none it
            	// doubles to 48 h, the cap; 80 pending (delta 1.25) leaves it at 24 h.
            	interval = (int) (interval * delta);
            	if (interval < minInterval) {
            		interval = minInterval;
            	} else if (interval > maxInterval) {
            		interval = maxInterval;
            	}
            }
            Log.e("dateupdate",
                    "next event upload will happen at: "
                            + new Date(interval + currentTime));
            // The adapted interval is persisted, so the next call and the next process start use
            // it as their base.
            prefs.edit().putInt("event_update_interval", interval).commit();
            // Cancelling and replacing the Timer lets each timed run schedule the next one through
            // a fresh Timer.
            if (updateTimer != null) {
                updateTimer.cancel();
            }
            updateTimer = new Timer();
            uploadTask = new ScheduledUploadTask();
            updateTimer.schedule(uploadTask, interval);
            // At most 100 events are loaded per run. The last-upload time is written only in
            // onSuccess, so with no events or after a failure the next run finds the interval
            // elapsed again and re-enters this branch.
            if (count > 0) {
                final List<BQMMEvent> events = db.findEvents(maxEvents);
                EventUploader.upload(events, new EventUploader.EventUploadCallback() {
                    @Override
                    public void onSuccess() {
                        prefs.edit().putLong("event_update_last_time", currentTime).commit();
                    }
                    @Override
                    public void onError(Exception e) {
                        // findEvents took the batch out of the table; deleteEvents puts it back.
                        db.deleteEvents(events);
                    }
                });
            }
        } else {
            // Not yet due: the timer waits only for the time left, lastTime + interval -
            // currentTime, e.g. 14 h when the last upload was 10 h ago with a 24 h interval.
            if (updateTimer != null) {
                updateTimer.cancel();
            }
            updateTimer = new Timer();
            uploadTask = new ScheduledUploadTask();
            updateTimer.schedule(uploadTask, (lastTime + interval - currentTime));
            Log.e("dateupdate",
                    "next event upload will happen at: "
                            + new Date(lastTime
                                    + System.currentTimeMillis() + interval
                                            - currentTime));
        }
    }

    /**
     * Scheduled upload task call {@link EmojiManager#scheduleDateUpdate()}
     */
    private class ScheduledUploadTask extends TimerTask {
        /**
         * Runs on the Timer's own thread, so on every timed run the preference writes and database
         * reads of scheduleDateUpdate happen off the main thread.
         */
        @Override
        public void run() {
            Log.e("dateupdate", "doing scheduled event upload");
            scheduleDateUpdate();
        }
    };

    /**
     * 绑定键盘和发送按钮，并检查表情更新
     * 不调用此方法，将无法绑定在键盘上的用户操作
     */
    public void attachViews() {
        // The keyword update check runs on every attachViews call but contacts the server only
        // once the stored next-check time has passed.
        this.checkEmojiUpdate();
        // Only views already registered through setKeyboard and setSendButton and still reachable
        // are bound; a view set later needs another attachViews call.
        BQMMKeyboard keyboard = this.getKeyboard();
        BQMMSendButton button = this.getSendButton();
        if (keyboard != null) {
            this.bindKeyboard(keyboard);
        }
        if (button != null) {
            this.bindSendButton(button);
        }
        // Stores a default parser only when none was set through setEmojiParser.
        if (emojiParser == null) {
            emojiParser = new emoji.text.EmojiTextParser();
        }
    }

    private void bindKeyboard(BQMMKeyboard keyboard) {
        // The keyboard is initialised before its listener is attached, and the listener receives
        // this manager to call back into.
        keyboard.init();
        EmojiKeyboardListener listner = new EmojiKeyboardListener(this);
        keyboard.setKeyBoardListener(listner);
    }

    /**
     * Simulates one delete key press on the given field; only a key-down event is dispatched, and
     * a null field is ignored.
     */
    void sendBackspace(EditText v) {
        if (v == null) {
            return;
        }
        v.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6));
    }

    private void bindSendButton(BQMMSendButton button) {
        // Each call installs a new listener bound to this manager, replacing the button's previous
        // click listener.
        button.setOnClickListener(new EmojiSendButtonListener(this));
    }

    /**
     * 设置初始化结果标记
     * @param ready 初始化是否完成
     */
    public void setReady(boolean ready) {
        EmojiManager.ready = ready;
    }

    /**
     * 清除编辑表情框中的文字
     */
    public void clearEditText() {
        // Requires an edit view that is set and still reachable; otherwise getEditView returns
        // null and this throws NullPointerException.
        BQMMEditView edit = this.getEditView();
        edit.setText("");
        edit.getmEmojilist().clear();
    }

    /**
     * Does nothing without an input listener, and then no send event is reported either. Example:
     * ["hi", smile, "!"] gives contain = true and one Emoticon reported under "send"; a text-only
     * list gives contain = false and no report.
     */
    void sendEmojiMessage(List<Object> cnt) {
        if (inputListener != null) {
            boolean contain = false;
            for (int i = 0; i < cnt.size(); i++) {
                if (cnt.get(i) instanceof Emoji) {
                    contain = true;
                    break;
                }
            }
            inputListener.onContentChanged(cnt, contain);
            //report emoji events
            List<Emoticon> transList = new ArrayList<Emoticon>();
            for (int i = 0; i < cnt.size(); i++) {
                if (cnt.get(i) instanceof Emoji) {
                    final Emoji emoji = (Emoji) cnt.get(i);
                    // Only guid, code, text and package id are copied into the reporting model.
                    Emoticon e = new Emoticon();
                    e.setGuid(emoji.getGuid());
                    e.setEmoCode(emoji.getEmoCode());
                    e.setEmoText(emoji.getEmoText());
                    e.setPackage_id(emoji.getPackageId());
                    transList.add(e);
                }
            }
            if (transList.size() > 0) {
                EmojiEventReporter.report("send", transList);
            }
        }
    }

    public void clearKeyboard() {
        // Releases the keyboard but keeps its weak reference, and drops both listeners so later
        // sends no longer reach the old input listener.
        BQMMKeyboard keyboard = this.getKeyboard();
        if (keyboard != null) {
            keyboard.release();
        }
        inputListener = null;
        keyboardListener = null;
    }

    private void checkEmojiUpdate() {
        if (SdkPrefs.getInstance().getNextCheckTime() < System.currentTimeMillis()) {
            String date = SdkPrefs.getInstance().getLastUpdateTime();
            // With no stored time the check asks for everything since "0"; otherwise the current
            // time is stored up front, while the previous value is sent and kept as since for
            // restoring.
            if (date == null) {
                date = "0";
                SdkPrefs.getInstance().setLastUpdateTime("0");
            } else {
                SdkPrefs.getInstance().setLastUpdateTime(String.valueOf(System.currentTimeMillis()));
            }
            final String since = date;
            EmojiUpdater updater = new EmojiUpdater();
            updater.checkUpdate(date, new BQMMCallback() {
                @Override
                public void onSuccess(BQMMResponse response) {
                    try {
                        JSONArray array = response.optJSONArray();
                        KeywordPackage keywordPackage = KeywordPackage
                                .toPackage(array);
                        KeywordUploadThread uploadThread = new KeywordUploadThread(
                                keywordPackage);
                        // Keyword saving runs on the shared pool. On update errors the previous time is restored.
                        threadPool.submit(uploadThread);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SdkPrefs.getInstance().setLastUpdateTime(since);
                    }
                }

                @Override
                public void onError(Error e) {
                    SdkPrefs.getInstance().setLastUpdateTime(since);
                }
            });
        }
    }

    /**
     * Used only as a Runnable: it is submitted to the pool, so run executes on a pool thread and
     * the Thread itself is never started.
     */
    class KeywordUploadThread extends Thread {
        private KeywordPackage keywordPackage;

        public KeywordUploadThread(KeywordPackage keywordPackage) {
            this.keywordPackage = keywordPackage;
        }

        @Override
        public void run() {
            super.run();
            try {
                // Keyword data and its base URL are saved together; a JSONException is only
                // printed, and the update time stored earlier is not restored.
                SdkPrefs.getInstance().saveKeywords(this.keywordPackage.getDataList(),
                        this.keywordPackage.getBaseUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 国家区号
     */
    public static class CountryCodes {
        /** 中国区号 */
        public static final String CHINA_CODE = "+86";
        /** 非中国地区 */
        public static final String NONE_CODE = "-1";
    }

    /**
     * 多语言选择
     */
    public static class LanguageNames {
        /** 使用英文表情 */
        public static final String ENGLISH = "English";
        /** 使用中文表情 */
        public static final String CHINESE = "Chinese";
    }

    /**
     * 解析消息数据
     * @param chatMsg 包含表情数据的文本
     * @return 解析后的消息内容列表，文本为空时返回null
     */
    @SuppressLint("NewApi")
    public List<Object> parseMessage(String chatMsg) {
        // A null message throws NullPointerException here; an empty one returns null rather than
        // an empty list.
        if (chatMsg.isEmpty()) {
            return null;
        }
        // Parses against every stored emoji, using the custom parser when one is set or a fresh
        // default otherwise.
        List<Emoji> emojis = EmojiDatabase.getInstance().findAllEmojis();
        List<Object> list = getEmojiParser().parseText(chatMsg, emojis);
        return list;
    }

    /**
     * 在新线程中运行表情加载任务
     * @param task EmojiTaskRunner 的实例
     */
    public void runTask(EmojiTaskRunner task) {
        // Each call starts a new thread outside the shared pool.
        Thread thread = new Thread(task);
        thread.start();
    }

    /**
     * 打开一个表情详情的ativity
     * @param context 调用表情详情activity的activity
     * @param emojiCode 需要查看详情的表情的code
     */
    public void openEmojiDetail(Context context, String emojiCode) {
        // The code reaches the detail activity under the "Emoji_Detail_Code" extra.
        Intent intent = new Intent(context, EmojiDetail.class);
        Bundle b = new Bundle();
        b.putString("Emoji_Detail_Code", emojiCode);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    /**
     * 根据上下文清除和取消表情loader任务
     */
    @Deprecated
    public void cancelTasks(Context context) {
        this.cancelTasks();
    }

    /**
     * 取消表情loader任务
     */
    public void cancelTasks() {
        EmojiTaskRunner.getInstance().cancelAll();
    }

    /**
     * 加载需要显示的缩略图
     * @param context 调用表情详情activity的activity
     * @param emojiCode 需要显示的表情的code
     * @param view 需要放置表情的View
     */
    @Deprecated
    public void loadEmojiIntoView(Context context, String emojiCode, View view) {
        this.loadEmojiIntoView(emojiCode, view);
    }

    public void loadEmojiIntoView(String emojiCode, View view) {
        // Configures the single task object returned by EmojiTaskRunner.getInstance and runs it on
        // a new thread; a null code throws NullPointerException before any thread starts.
        EmojiTaskRunner task = EmojiTaskRunner.getInstance();
        task.setEmojiCode(emojiCode.toString());
        task.setView(view);
        Thread taskThread = new Thread(task);
        taskThread.start();
    }

    /**
     * 加载需要显示的表情
     * @param context 调用表情详情activity的activity
     * @param emojiCode 需要显示的表情的code
     * @param view 需要放置表情的View
     * @param reqWidth 需要显示的表格图片的宽度，单位px
     * @param reqHeight 需要显示的表格图片的高度，单位px
     */
    @Deprecated
    public void loadEmojiIntoView(Context context, String emojiCode,
            View view, int reqWidth, int reqHeight) {
        this.loadEmojiIntoView(emojiCode, view, reqWidth, reqHeight);
    }

    /**
     * Same as the two-argument form, but passes the requested pixel size on to the task.
     */
    public void loadEmojiIntoView(String emojiCode, View view, int reqWidth, int reqHeight) {
        EmojiTaskRunner task = EmojiTaskRunner.getInstance();
        task.setEmojiCode(emojiCode.toString());
        task.setView(view, reqWidth, reqHeight);
        Thread taskThread = new Thread(task);
        taskThread.start();
    }

    /** 获取表情监听接口 */
    public EmojiInputListener getInputListener() {
        return this.inputListener;
    }

    /**
     * 获取多个表情
     * @param context 调用表情详情activity的activity
     * @param codeList 需要显示的表情的code列表
     * @param listener 查找到表情的接口
     */
    public void fetchEmojis(Context context, final List<String> codeList, final EmojiListListener listener) {
        // An empty list is reported through onLoadError synchronously; a null list throws
        // NullPointerException.
        if (codeList.size() <= 0) {
            listener.onLoadError(new Exception("codelist is empty"));
            return;
        } else {
            // remove duplicate codes
            final EmojiDatabase db = EmojiDatabase.getInstance();
            // Deduplicating through a HashSet loses the caller's order; buildEmojiList restores it
            // later, duplicates included.
            List<String> uniqueCodes = new ArrayList<String>(
                    new HashSet<String>(codeList));
            List<String> cacheCodes = new ArrayList<String>();
            List<Emoji> emojis = new ArrayList<Emoji>();
            for (int i = 0; i < uniqueCodes.size(); i++) {
                String code = uniqueCodes.get(i);
                // Lookup order for each code: the memory cache, then the first database row, which
                // is accepted only if it has a thumbnail path; anything else goes into the server
                // request.
                Emoji emoji = this.getEmojiCache().get(code);
                if (emoji != null) {
                    emojis.add(emoji);
                } else {
                    List<Emoji> emojiList = db
                            .findEmojiByCode(code);
                    if (emojiList.size() > 0
                            && emojiList.get(0).getPathofThumb() != null) {
                        emojis.add(emojiList.get(0));
                    } else {
                        cacheCodes.add(code);
                    }
                }
            }
            // When every code was found locally, the listener is called synchronously. Example:
            // codeList [a, b, a] with a cached and b stored with a thumbnail gives 2 unique codes
            // and 2 found, and the listener receives [a, b, a].
            if (emojis.size() == uniqueCodes.size()) {
                List<Emoji> anotherList = buildEmojiList(codeList, emojis);
                listener.onEmojisLoaded(anotherList);
                return;
            }
            // Only the missing codes are requested; the callback keeps the original list and the
            // locally found emojis so it can merge them with the server results.
            EmojiListListener2 internalListener = new ConvertingEmojiCallback(this, listener, codeList, emojis);
            this.fetchFromServer(cacheCodes, internalListener);
        }
    }

    private void fetchFromServer(List<String> cacheCodes,
            final EmojiListListener2 listener) {
        EmojiFetcher fetcher = new EmojiFetcher();
        // The server result reaches the internal listener through EmoticonListCallback, which also
        // receives this manager.
        fetcher.fetch(cacheCodes, new EmoticonListCallback(this, listener));
    }

    /**
     * Converts one to one and keeps the input order.
     */
    protected List<Emoji> convertToEmojis(List<Emoticon> emoticons) {
        List<Emoji> emojis = new ArrayList<Emoji>();
        for (int j = 0; j < emoticons.size(); ++j) {
            Emoji emoji = EmoticonConverter.toEmoji(emoticons
                    .get(j));
            emojis.add(emoji);
        }
        return emojis;
    }

    /**
     * Maps each requested code, in order and with duplicates, to the first emoji with an equal
     * code, or else to a new Emoji carrying only that code. Example: codes [x, y] with emojis [y]
     * give [placeholder x, y]; the cost is codes times emojis.
     */
    List<Emoji> buildEmojiList(List<String> codeList,
            List<Emoji> emojis) {
        List<Emoji> anotherList = new ArrayList<Emoji>();
        for (String originalCode : codeList) {
            boolean contains = false;
            for (Emoji e : emojis) {
                if (e.getEmoCode().equals(originalCode)) {
                    anotherList.add(e);
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                Emoji emoji = new Emoji();
                emoji.setEmoCode(originalCode);
                anotherList.add(emoji);
            }
        }
        return anotherList;
    }

    /**
     * @param context 上下文
     * @param codeList
     * @param listener
     * @see EmojiManager#fetchEmojis(Context, List, EmojiListListener)
     */
    public void fetchEmojis2(Context context, List<String> codeList,
            final EmojiListListener listener) {
        this.fetchEmojis(context, codeList, listener);
    }

    /**
     * @param context 上下文
     * @param codeList
     * @param listener
     * @see EmojiManager#fetchEmojis(Context, List, EmojiListListener)
     */
    public void fetchEmojis3(Context context, List<String> codeList,
            final EmojiListListener listener) {
        this.fetchEmojis(context, codeList, listener);
    }

    /**
     * 清除表情缓存
     */
    public void clearEmojiCache() {
        // Clears the image cache, then deletes the files of every emoji returned by
        // findEmojisInPackages, then removes their rows. A failed delete does not stop the loop,
        // and a null path throws NullPointerException.
        ImageManager.clearCachedImages();
        List<Emoji> emojis = EmojiDatabase.getInstance().findEmojisInPackages();
        for(Emoji emoji : emojis){
            if (new File(emoji.getPathofThumb()).exists()) {
                if(new File(emoji.getPathofThumb()).delete()) {
                }
            }
            if (new File(emoji.getPathofImage()).exists()) {
                if(new File(emoji.getPathofImage()).delete()) {
                }
            }
        }
        EmojiDatabase.getInstance().deleteObjects(emojis);
    }

    /**
     * 简单监听和显示发送键盘上用户的操作
     */
    class EmojiSendButtonListener implements OnClickListener {
        private EmojiManager manager;

        public EmojiSendButtonListener(EmojiManager manager) {
            this.manager = manager;
        }

        @Override
        public void onClick(View v) {
            try {
                List<Object> cnt = this.manager.getEditView().getmEmojilist();
                sendEmojiMessage(cnt);
            } catch (Exception e) {
                // 未设置编辑框时不发送
            }
        }
    }

    /**
     * SDK版本显示
     * @return
     */
    public String getVersion() {
        return "1.7.2";
    }

    /** @return BQMMKeyboard 正在使用的键盘 */
    public BQMMKeyboard getKeyboard() {
        if (keyboardRef != null)
            return keyboardRef.get();
        else
            return null;
    }

    /**
     * 设置使用新的键盘控件
     * @param keyboard 被设置为新键盘的控件
     */
    public void setKeyboard(BQMMKeyboard keyboard) {
        // The previous keyboard is released before the reference is replaced; passing null only
        // releases it and clears the reference.
        BQMMKeyboard old = this.getKeyboard();
        if (old != null) {
            old.release();
        }
        if (keyboard != null)
            this.keyboardRef = new WeakReference<BQMMKeyboard>(keyboard);
        else
            this.keyboardRef = null;
    }

    /** 获取正在使用的编辑输入框 */
    public BQMMEditView getEditView() {
        if (editViewRef != null) {
            return editViewRef.get();
        }
        return null;
    }

    /**
     * 设置使用新的编辑输入框
     * @param edit 新的编辑输入框
     */
    @SuppressLint("NewApi")
    public void setEditView(BQMMEditView edit) {
        // Each call with a non-null view registers another layout listener on it; null just clears
        // the reference.
        if (edit != null) {
            this.editViewRef = new WeakReference<BQMMEditView>(edit);
            //添加监听（当相关属性变时，重置内容)
            edit.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                
                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                        int bottom, int oldLeft, int oldTop, int oldRight,
                        int oldBottom) {
                    BQMMEditView editView = (BQMMEditView)v;
                    // Only horizontal changes trigger layoutChange: right moving from 720 to 1080
                    // does, a height-only change does not.
                    if(left!=oldLeft||right!=oldRight) {
                        editView.layoutChange();
                    }
                }
            });
        } else {
            this.editViewRef = null;
        }
    }

    /** 获取正在使用的发送按钮 */
    public BQMMSendButton getSendButton() {
        if (sendButtonRef != null) {
            return sendButtonRef.get();
        }
        return null;
    }

    /**
     * 设置使用新的发送按钮
     * @param sendButton 新的发送按钮
     */
    public void setSendButton(BQMMSendButton sendButton) {
        if (sendButton != null) {
            this.sendButtonRef = new WeakReference<BQMMSendButton>(sendButton);
        } else {
            this.sendButtonRef = null;
        }
    }

    /**
     * 设置自定义的表情文本解析器
     * @param parser 设置解析器
     */
    public void setEmojiParser(EmojiTextParser parser) {
        // Passing null makes getEmojiParser fall back to the default.
        this.emojiParser = parser;
    }

    /**
     * @return 当前的表情解析器，未设置时返回SDK内部的默认实现
     */
    public EmojiTextParser getEmojiParser() {
        // Returns a new default parser on each call without storing it; only attachViews stores
        // one.
        if (emojiParser == null) {
            return new emoji.text.EmojiTextParser();
        }
        return emojiParser;
    }

    /**
     * 设置表情输入的监听
     * @param inputListener 监听表情输入的监听器
     */
    public void setInputListener(EmojiInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public KeyboardListener getKeyboardListener() {
        return this.keyboardListener;
    }

    public Map<String, Emoji> getEmojiCache() {
        return emojiCache;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
