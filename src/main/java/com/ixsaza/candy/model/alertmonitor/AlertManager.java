/*
 * Collects alert events, counts repeats per key, and sends batched reports by HTTP GET on a
 * throttled timer. The public submit, remove and clear calls only schedule tasks on one
 * computation worker, and every scheduled task, expiry and report timer runs on that same worker
 * in turn. That is what lets the plain HashMaps and lists here be shared without locks. Events
 * move from pendingEvents (counting buckets with per-event expiry) into waitingReports (groups
 * keyed by buildJson text) once a bucket reaches the threshold or an immediate event arrives, and
 * onReportFired drains waitingReports into a single report.
 */
package com.ixsaza.candy.model.alertmonitor;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpGet;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.comfig.ServerUrls;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.NetworkUtils;
import com.ixsaza.framework.utils.ProcessUtils;

import app.di.CoreManager;
import log.Logger;
import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;
import tuple.NoopSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * <h2>告警事件监控</h2>
 *
 */
public class AlertManager {

    /**
     * A bucket needs this many live events with the same key before it is flushed toward a report;
     * a lone event just expires.
     */
    private static final int TRIGGER_THRESHOLD = 2;
    
    private static final String TAG = AlertManager.class.getSimpleName();
    /**
     * Sent as rversion in every report body.
     */
    private static int reportVersion = 1;
    private static AlertManager instance;
    /**
     * The single RxJava worker; every state change below happens in an action scheduled on it.
     */
    private Scheduler.Worker worker;
    /**
     * The pending delayed ReportTask; at most one exists, because scheduleReport cancels the
     * previous one first.
     */
    private Subscription reportTimer;
    /**
     * Counting buckets keyed by AlertEvent.getKey; a key is removed once its list empties or is
     * flushed.
     */
    private Map<String, List<AlertEvent>> pendingEvents = new HashMap<>();
    /**
     * Keyed by event identity, because AlertEvent does not override equals or hashCode, so two
     * events with identical content get separate expiry timers.
     */
    private Map<AlertEvent, Subscription> expireSubscriptions = new HashMap<>();
    /**
     * Groups here are matched by key, and the list is emptied after each dispatched report.
     */
    private List<AlertReportGroup> waitingReports = new ArrayList<>(); // 待上报队列
    /**
     * Uptime of the last report, zero until the first one, so the first delay computes to 0
     * whenever uptime already exceeds the configured delay.
     */
    private long lastReportTime;
    private AlertConfig config = new AlertConfig();

    /**
     * Created lazily under the class lock so that concurrent first calls share one instance.
     */
    public static synchronized AlertManager getInstance() {
        if (instance == null) {
            instance = new AlertManager();
        }
        return instance;
    }

    private AlertManager() {
        worker = Schedulers.computation().createWorker();
    }
    
    /**
     * 是否可以上报
     * 
     * @return true 此刻可以上报，否则false
     */
    public boolean canReport(){
        // Returns true unconditionally; reportByHttp checks it before building a report.
        return true;
    }

    /**
     * 上报事件入队，并启动上报检查
     * 
     * @param event 告警事件，事件信息填充完毕
     */
    public void submitEvent(AlertEvent event) {
        // Only queues the event; it is processed later on the worker, so callers must finish
        // filling it in before this call.
        worker.schedule(AddEventTask.create(this, event));
    }

    /**
     * Immediate events skip counting and expiry. Others are bucketed, get an expiry timer unless
     * setExpirable(false) was called, and cause a flush when any bucket reaches the threshold.
     * Example: two PROTOCOL_NOT_ACK events for cmd 100 within 5000 ms make that bucket's size 2,
     * so both move to waitingReports and a report is scheduled.
     */
    final void handleEvent(AlertEvent event) {
        if (event.isImmediate()) {
            triggerImmediately(event);
            return;
        }
        addAlertEvent(event);
        if(event.isExpirable()) {
            scheduleExpire(event);
        }
        if (shouldTriggerAlert()) {
            flushWaitingAlerts();
        }
    }

    public void postRemoveEvent(AlertEvent event){
        worker.schedule(RemoveEventTask.create(this, event));
    }
    
    /**
     * Removes the event from its bucket and stops its expiry timer, so it can no longer count
     * toward the threshold.
     */
    final void removeAndCancel(AlertEvent event) {
        removeAlertEvent(event);
        cancelExpire(event);
    }

    /**
     * 清空所有事件数据
     */
    public void postClearAll() {
        worker.schedule(ClearAllTask.create(this));
    }
    
    /**
     * Cancels the report timer and every expiry timer, then drops all pending and waiting data;
     * lastReportTime is kept, so throttling still applies afterwards.
     */
    final void clearAll() {
        logCacheState("clearAllAlertEvent before");

        if (reportTimer != null) {
            reportTimer.unsubscribe();
            reportTimer = null;
        }

        clearWaiting();
        
        Set<AlertEvent> events = expireSubscriptions.keySet();
        for(AlertEvent event : events) {
            expireSubscriptions.get(event).unsubscribe();;
        }
        
        expireSubscriptions.clear();
        pendingEvents.clear();

        logCacheState("clearAllAlertEvent after");
    }

    /**
     * Flushes any buckets already at the threshold together with this event, then restarts the
     * report timer; the delay still follows the throttle, so "immediate" means no counting, not
     * zero delay.
     */
    private void triggerImmediately(AlertEvent event) {
        Logger.e(TAG, "triggerAlertImmediately : eventKey = " + event.getKey());
        mergeWaiting(collectReports());
        addToWaitingReport(event);
        scheduleReport();
    }

    /**
     * Example: on Wi-Fi the base is 30000 ms. If the last report was 12000 ms ago the timer waits
     * 18000 ms, and once 30000 ms or more have passed it fires at once, because max clamps the
     * result to 0.
     */
    private long computeReportDelay() {
        long now = SystemClock.uptimeMillis();
        long t = Math.max(0, config.getReportDelay(StorageDirs.getInstance().getContext()) - (now - lastReportTime));
        Logger.e(TAG, "getReportDelay:t:" + t);
        return t;
    }

    /**
     * Groups by the event's buildJson text, so an immediate event joins an existing waiting group
     * with the same type, error and name instead of creating a duplicate.
     */
    private void addToWaitingReport(AlertEvent event) {
        if(CollectionUtils.isEmpty(event)) {
            return;
        }
        try{
            String key = event.buildJson();
            if(TextUtils.isEmpty(key)) {
                return;
            }
            AlertReportItem item = new AlertReportItem();
            item.imContent = event.getParamsString();
            item.description = event.desc;
            
            AlertReportGroup existGroup = null;
            for(AlertReportGroup group : waitingReports) {
                if(TextUtils.equals(group.key, key)) {
                    existGroup = group;
                    break;
                }
            }
            if(existGroup == null) {
                existGroup = new AlertReportGroup();
                existGroup.key = key;
                existGroup.addItem(item);
                waitingReports.add(existGroup);
            } else {
                existGroup.addItem(item);
            }
        } catch(JSONException e) {
            Logger.e(TAG, "addToWaitingReportList error", e);
        }
    }

    /**
     * True as soon as one bucket holds at least TRIGGER_THRESHOLD events; findKeysToTrigger
     * applies the same test to list every such key.
     */
    private boolean shouldTriggerAlert() {
        boolean triggerAlert = false;

        Set<String> keys = pendingEvents.keySet();
        List<AlertEvent> events;
        for (String key : keys) {
            events = pendingEvents.get(key);
            if (!CollectionUtils.isEmpty(events) && (events.size() >= TRIGGER_THRESHOLD)) {
                Logger.e(TAG, "shouldTriggerAlert#triggerAlert, eventKey:" + key);
                triggerAlert = true;
                break;
            }
        }

        if (!triggerAlert) {
            Logger.e(TAG, "shouldTriggerAlert# but not trigger");
        }

        return triggerAlert;
    }

    private void flushWaitingAlerts() {
        mergeWaiting(collectReports());
        scheduleReport();
    }

    /**
     * Each call restarts the timer, but the delay is measured from lastReportTime rather than from
     * now, so rescheduling keeps the same fire time and does not push a report past the throttle
     * window.
     */
    private void scheduleReport() {
        if(reportTimer != null) {
            reportTimer.unsubscribe();
            reportTimer = null;
        }
        reportTimer = worker.schedule(ReportTask.create(this), computeReportDelay(), TimeUnit.MILLISECONDS);
    }

    /**
     * lastReportTime is stamped after the request is dispatched, not when it completes, and
     * clearing reportTimer lets the next scheduleReport start fresh.
     */
    final void onReportFired(){
        reportByHttp();
        lastReportTime = SystemClock.uptimeMillis();
        reportTimer = null;
    }
    
    /**
     * The request is sent asynchronously and waitingReports is cleared right after dispatch, so
     * the outcome only reaches the log and the groups are not kept for another attempt.
     */
    private void reportByHttp(){
        Logger.e(TAG, "reportByHttp");
        if(!canReport()) {
            clearWaiting();
            Logger.e(TAG, "reportByHttp but should not report");
            return;
        }
        String json = buildReportJson();
        // On this path waitingReports is left intact for the next report.
        if(CollectionUtils.isEmpty(json)) {
            Logger.e(TAG, "reportByHttp but report imContent null");
            return;
        }
        Logger.e(TAG, "reportByHttp#reportJson:" + json);

        // The report text goes to ServerUrls along with the user id to form the request URL.
        String url = ServerUrls.getLogUploadUrl(CoreManager.get(AccountService.class).getUserId(), json);
        Logger.e(TAG, "url:" + url);
        AsyncHttpGet get = new AsyncHttpGet(url);
        AsyncHttpClient.getDefaultInstance().executeString(get, new AsyncHttpClient.StringCallback() {
            @Override
            public void onCompleted(Exception e, AsyncHttpResponse source, String result) {
                Logger.e(TAG, "result:" + result);
                if (e != null || result == null) {
                    Logger.w(TAG, "reportByHttp#faile");
                }
            }
        });
        clearWaiting();
    }

    /**
     * Any exception, including one from the account or network lookups, is logged and yields null.
     */
    private String buildReportJson() {
        String jsonStr = null;
        try {
            JSONObject json = new JSONObject();
            json.put("os", "android");
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("cversion", ProcessUtils.getVersionCode(StorageDirs.getInstance().getContext()));
            json.put("netType", String.valueOf(NetworkUtils.getNetworkType(StorageDirs.getInstance().getContext())));
            json.put("uid", String.valueOf(CoreManager.get(AccountService.class).getUserId()));
            json.put("deviceid", CoreManager.get(AccountService.class).getToken());
            json.put("rversion", reportVersion);
            json.put("alertevents", buildAlertEventsJson());

            jsonStr = json.toString();
        } catch (Exception e) {
            Logger.e(TAG, "buildReportJson", e);
        }
        return jsonStr;
    }

    /**
     * Takes groups in list order and stops after config.getMaxReportCount (15) non-empty ones;
     * groups past the cap are still cleared by reportByHttp afterwards.
     */
    private JSONArray buildAlertEventsJson() throws JSONException {
        int maxCount = config.getMaxReportCount();
        JSONArray array = new JSONArray();
        int count = 0;
        Iterator<AlertReportGroup> iterator = waitingReports.iterator();
        while(iterator.hasNext() && count < maxCount) {
            AlertReportGroup group = iterator.next();
            String json = group.toJson();
            if(!CollectionUtils.isEmpty(json)) {
                array.put(new JSONObject(json));
                count++;
            }
        }
        return array;
    }
    
    private void clearWaiting(){
        waitingReports.clear();
    }
    
    /**
     * Groups equal by key have their items appended to the matching waiting group, and new keys
     * are added at the end. Example: if waiting holds key A with 2 items and the incoming list has
     * A with 3, A ends with 5.
     */
    private void mergeWaiting(List<AlertReportGroup> newReports){
        if(CollectionUtils.isEmpty(newReports)) {
            return;
        }

        for(AlertReportGroup group : newReports) {
            if(!waitingReports.contains(group)) {
                waitingReports.add(group);
                continue;
            }
            
            AlertReportGroup sameGroup = null;
            for(AlertReportGroup inAnother : waitingReports) {
                if(inAnother.equals(group)) {
                    sameGroup = inAnother;
                }
            }
            if(sameGroup != null) {
                sameGroup.addItems(group.items);
            }
        }
    }

    /**
     * Builds groups for every bucket at the threshold, then removes those buckets and cancels
     * their events' expiry timers so the same events are not reported twice. Returns null when no
     * bucket qualifies; if building throws, the buckets are still removed.
     */
    private List<AlertReportGroup> collectReports() {
        List<AlertReportGroup> toReportDatas = null;
        List<String> triggerKeys = findKeysToTrigger();
        if (CollectionUtils.isEmpty(triggerKeys)) {
            Logger.e(TAG, "doAlert but waiting report alert event lists size 0");
            return toReportDatas;
        }

        try {
            toReportDatas = buildReportsFor(triggerKeys);
        } catch (Exception e) {
            Logger.e(TAG, "triggerAlert : error ", e);
        }

        Logger.e(TAG, "triggerAlert : toReportDatas.size = " + (toReportDatas != null ? toReportDatas.size() : 0));

        removeReportedKeys(triggerKeys);
        logCacheState("reportAlertEventInternal");
        return toReportDatas;
    }

    private void removeReportedKeys(List<String> keys) {
        if (CollectionUtils.isEmpty(keys)) {
            return;
        }
        List<AlertEvent> removeEvents;
        for (String key : keys) {
            removeEvents = pendingEvents.remove(key);
            cancelExpireAll(removeEvents);
        }
    }
    
    private void cancelExpireAll(List<AlertEvent> events){
        if (CollectionUtils.isEmpty(events)) {
            return;
        }
         for(AlertEvent event : events){
            cancelExpire(event);
        }
    }

    /**
     * The group key comes from the first event's buildJson; every event in a bucket shares class,
     * type, error type and name, so each would give the same key.
     */
    private List<AlertReportGroup> buildReportsFor(List<String> keys) throws JSONException {
        List<AlertReportGroup> toReportDatas = null;
        if (CollectionUtils.isEmpty(keys)) {
            return toReportDatas;
        }
        toReportDatas = new ArrayList<>();

        AlertReportGroup group;
        AlertReportItem item;
        List<AlertEvent> events;
        for (String name : keys) {
            events = pendingEvents.get(name);
            if (!CollectionUtils.isEmpty(events)) {
                group = new AlertReportGroup();
                group.key = events.get(0).buildJson();

                for (AlertEvent event : events) {
                    item = new AlertReportItem();
                    item.description = event.desc;
                    item.imContent = event.getParamsString();
                    group.addItem(item);
                }
                toReportDatas.add(group);
            }
        }

        return toReportDatas;
    }

    private List<String> findKeysToTrigger() {
        List<String> triggerKeys = new ArrayList<>();
        List<AlertEvent> eventList;
        Set<String> keys = pendingEvents.keySet();
        for (String name : keys) {
            eventList = pendingEvents.get(name);
            if (!CollectionUtils.isEmpty(eventList) && eventList.size() >= TRIGGER_THRESHOLD) {
                triggerKeys.add(name);
            }
        }
        return triggerKeys;
    }
    
    /**
     * Debug-only snapshot of bucket sizes, expiry timers and waiting groups; it reads state and
     * changes nothing.
     */
    private void logCacheState(String prefix){
        int cacheAlertEventSize = pendingEvents.size();
        List<AlertEvent> eventList;
        StringBuilder sb = new StringBuilder();
        sb.append("size:").append(cacheAlertEventSize).append(", [");
        if (cacheAlertEventSize > 0) {
            Set<String> keys = pendingEvents.keySet();
            Iterator<String> iterator = keys.iterator();
            String key;
            while(iterator.hasNext()) {
                key = iterator.next();
                eventList = pendingEvents.get(key);
                sb.append(key).append(":").append(eventList.size());
                if(iterator.hasNext()){
                    sb.append(",");
                }
            }
        }
        sb.append("]");
        int expireRunnableSize = expireSubscriptions.size();
        int waitingReportAlertSize = waitingReports.size();
        Logger.e(TAG, "printCacheSize : " + prefix + " : cacheAlertEventSize = " + sb.toString() + ", expireRunnableSize = "
                + expireRunnableSize + ", waitingReportAlertSize = " + waitingReportAlertSize);
    }

    /**
     * A new list is created the first time a key appears; putting an existing list again is
     * harmless.
     */
    private void addAlertEvent(AlertEvent event) {
        logCacheState("addAlertEventInterval before");

        String key = event.getKey();
        List<AlertEvent> eventList = pendingEvents.get(key);
        if (eventList == null) {
            eventList = new ArrayList<>();
        }
        eventList.add(event);
        pendingEvents.put(key, eventList);

        logCacheState("addAlertEventInterval after");
    }

    /**
     * After getExpireDelay() ms (5000 by default), onExpired removes the event. The delayed
     * callback runs on worker, like the other tasks.
     */
    private void scheduleExpire(AlertEvent event){
        logCacheState("scheduleExpire start");
        // Worker.schedule takes an Action0, so the lambda adapts the one-argument
        // ExpireEventAction and captures the event.
        Subscription subScript = worker.schedule(() -> ExpireEventAction.create(this).call(event),
                event.getExpireDelay(), TimeUnit.MILLISECONDS);
        expireSubscriptions.put(event, subScript);
        logCacheState("scheduleExpire end");
    }
    
    /**
     * Runs when the timer fires; only the map entry needs removing, because the subscription has
     * already done its work.
     */
    final void onExpired(AlertEvent event) {
        expireSubscriptions.remove(event);
        removeAlertEvent(event);
    }

    private void cancelExpire(AlertEvent event) {
        if(event == null) {
            return;
        }
        logCacheState("cancelExpire before");
        
        // Absent when the event was created non-expirable or its timer already fired or was
        // cancelled.
        Subscription subcription = expireSubscriptions.get(event);
        if (subcription != null) {
            subcription.unsubscribe();
            expireSubscriptions.remove(event);
        }

        logCacheState("cancelExpire after");
    }

    private void removeAlertEvent(AlertEvent event) {
        logCacheState("RemoveAlertEventRunnable before");

        if (event != null) {
            String key = event.getKey();
            List<AlertEvent> eventList = pendingEvents.get(key);
            if (!CollectionUtils.isEmpty(eventList)) {
                // List.remove compares by identity here because AlertEvent keeps Object.equals; an
                // emptied bucket is removed so that the map does not keep empty lists.
                eventList.remove(event);
                if (CollectionUtils.isEmpty(eventList)) {
                    pendingEvents.remove(key);
                }
                logCacheState("RemoveAlertEventRunnable after");
            }
        }
    }

    /**
     * One reported occurrence: the event description plus its params text.
     */
    private static class AlertReportItem {

        String description;
        String imContent;

        /**
         * Produces "{description:...,k1:v1}" style text and drops whichever part is empty; returns
         * null when both are empty.
         */
        public String toJson() throws JSONException {
            boolean hasDesc = !CollectionUtils.isEmpty(description);
            boolean hasImContent = !CollectionUtils.isEmpty(imContent);
            if (!hasDesc && !hasImContent) {
                return null;
            }
            StringBuilder sb = new StringBuilder();

            sb.append("{");
            if (hasDesc) {
                sb.append("description").append(":").append(description);
            }

            if (hasImContent) {
                if (hasDesc) {
                    sb.append(",");
                }
                sb.append(imContent);
            }

            sb.append("}");
            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            if (getClass() != o.getClass()) {
                return false;
            }
            AlertReportItem other = (AlertReportItem) o;
            boolean equals = true;
            if (!TextUtils.equals(description, other.description)) {
                equals = false;
            } else if (!TextUtils.equals(imContent, other.imContent)) {
                equals = false;
            }
            return equals;
        }

        /**
         * Hashes the concatenated fields, which agrees with equals because equal items concatenate
         * to the same string.
         */
        @Override
        public int hashCode() {
            String content = (description == null ? "" : description) + (imContent == null ? "" : imContent);
            return 31 + content.hashCode();
        }
    }

    /**
     * A batch of items that share one buildJson key; equality and hashing use only the key, which
     * mergeWaiting relies on to find the matching waiting group.
     */
    private static class AlertReportGroup {

        String key;
        List<AlertReportItem> items;

        public void addItem(AlertReportItem item) {
            if (items == null) {
                items = new ArrayList<>();
            }
            items.add(item);
        }
        
        public void addItems(List<AlertReportItem> newItems){
            if (items == null) {
                items = new ArrayList<>();
            }
            items.addAll(newItems);
        }
        
        /**
         * imContent lists each distinct item once, but count is the full size including repeats.
         * Example: items [x, x, y] give two entries in imContent and count 3. Returns null only
         * when both key and items are empty.
         */
        public String toJson() throws JSONException{
            boolean hasKey = !CollectionUtils.isEmpty(key);
            boolean hasItems = !CollectionUtils.isEmpty(items);
            if (!hasKey && !hasItems) {
                return null;
            }

            JSONObject json = new JSONObject();
            if (hasKey) {
                json.put("alert_key", key);
            }

            if (hasItems) {
                // skip duplicate items
                Set<AlertReportItem> mergedItems = new HashSet<>();
                StringBuilder buider = new StringBuilder();
                Iterator<AlertReportItem> iterator = items.iterator();
                AlertReportItem item;
                boolean first = true;

                buider.append("[");
                while (iterator.hasNext()) {
                    item = iterator.next();
                    if(!mergedItems.contains(item)) {
                        mergedItems.add(item);
                        if(!first) {
                            buider.append(",");
                        }
                        buider.append(item.toJson());
                        first = false;
                    }
                }
                buider.append("]");
                json.put("imContent", buider.toString());
                mergedItems.clear();
                
                int count = items.size();
                json.put("count", count);
            }

            return json.toString();
        }
        
        @Override
        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o == this) {
                return true;
            }
            if (getClass() != o.getClass()) {
                return false;
            }

            AlertReportGroup other = (AlertReportGroup) o;

            return TextUtils.equals(key, other.key);
        }
        
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((key == null) ? 0 : key.hashCode());
            return result;
        }

    }

}
