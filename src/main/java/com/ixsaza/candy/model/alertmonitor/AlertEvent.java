/*
 * Base for alert events. It holds the category, the error kind, a description and optional string
 * parameters, plus flags that tell AlertManager whether to report the event at once or to hold it
 * in an expiring per-key bucket. getKey groups events for counting, while buildJson produces the
 * text key that report groups are merged on. Subclasses supply the event name and the trailing
 * field for both. Each event records its creation time from SystemClock.uptimeMillis, which does
 * not advance during deep sleep.
 */
package com.ixsaza.candy.model.alertmonitor;

import android.os.SystemClock;

import com.ixsaza.framework.utils.CollectionUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 *
 * <h2>报警事件</h2>
 *
 */
public abstract class AlertEvent {

    /**
     * Milliseconds a pending event stays counted before AlertManager drops it, unless
     * setExpireDelay changes it.
     */
    private static final int DEFAULT_EXPIRE_MS = 5000;
    
    protected final AlertEventType type;
    protected final AlertEventErrorType errorType;
    protected String desc;
    protected Map<String, String> params;
    protected boolean immediate;
    protected boolean expirable = true;
    protected long expireDelay = DEFAULT_EXPIRE_MS;
    protected long createTime = SystemClock.uptimeMillis();

    public AlertEvent(AlertEventType type, AlertEventErrorType errorType) {
        this.type = type;
        this.errorType = errorType;
    }

    /**
     * Example: a ProtocolAlertEvent for cmd 100 with PROTOCOL_NOT_ACK gives
     * "ProtocolAlertEvent-PROTOCOL-PROTOCOL_NOT_ACK-100"; events with equal keys share one
     * counting bucket.
     */
    public String getKey() {
        return getTypeKey() + "-" + getEventName();
    }

    private String getTypeKey() {
        return getClass().getSimpleName() + "-" + type.name() + "-" + errorType.name();
    }

    public AlertEventType getType() {
        return type;
    }

    public AlertEventErrorType getErrorType() {
        return errorType;
    }
    
    public long getCreateTime(){
        return createTime;
    }

    public long getExpireDelay() {
        return expireDelay;
    }
    
    public void setExpireDelay(long expireMs){
        expireDelay = expireMs;
    }

    public void setExpirable(boolean flag){
        expirable = flag;
    }
    
    public boolean isExpirable(){
        return expirable;
    }
    
    public void setImmediate(boolean flag){
        immediate = flag;
    }
    
    public boolean isImmediate() {
        return immediate;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A pair with an empty key or value is dropped, the map is created on first use, and a
     * repeated key overwrites the earlier value.
     */
    public void addParam(String key, String value) {
        if(CollectionUtils.isEmpty(key) || CollectionUtils.isEmpty(value)) {
            return;
        }
        if(params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
    }
    
    public void setDesc(String s){
        desc = s;
    }

    /**
     * Yields colon-and-comma text such as
     * "alert_type:PROTOCOL,alert_error_type:PROTOCOL_NOT_ACK,cmd:100", which AlertManager uses as
     * the report group key.
     */
    public String buildJson() throws JSONException {
        StringBuilder buider = new StringBuilder();
        buider.append("alert_type").append(":").append(type.name());
        buider.append(",");

        buider.append("alert_error_type").append(":").append(errorType.name());
        buider.append(","); // so if subclass extends, no need to add "," at head
        appendJson(buider);

        return buider.toString();
    }

    protected abstract void appendJson(StringBuilder builder) throws JSONException;

    public abstract String getEventName();
    
    /**
     * Returns null when there are no params, otherwise "k1:v1,k2:v2" in HashMap iteration order,
     * so the order of the pairs is not fixed.
     */
    public String getParamsString() throws JSONException {
        String jsonStr = null;
        if(!CollectionUtils.isEmpty((Object) params)) {
            StringBuilder buider = new StringBuilder();
            Set<String> keys = params.keySet();
            Iterator<String> keyIterator = keys.iterator();
            String key;
            String value;
            while(keyIterator.hasNext()) {
                key = keyIterator.next();
                value = params.get(key);
                
                buider.append(key);
                buider.append(":");
                buider.append(value);
                if(keyIterator.hasNext()) {
                    buider.append(",");
                }
            }
            jsonStr = buider.toString();
        }
        return jsonStr;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Prints the enum ordinals, not their names.
        result.append("mAlertEventType:").append(type.ordinal()).append(", mAlertEventErrorType:")
                .append(errorType.ordinal()).append(", mAlertEventDesc:").append(desc);
        return result.toString();
    }

    public enum AlertEventType {
        PROTOCOL // 协议调用
        ,
        FUNCTION 
    }

    public enum AlertEventErrorType {
        FUNCTION_ABNORMAL // 功能异常
        , 
        PROTOCOL_NOT_ACK // 协议没有回包
        , 
        PROTOCOL_RESULT_ABNORMAL // 协议调用返回结果异常
    }

}
