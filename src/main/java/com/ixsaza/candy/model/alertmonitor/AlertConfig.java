/*
 * Supplies the reporting policy that AlertManager reads: a report delay that depends on whether
 * the device is on Wi-Fi, a cap on groups per report, and an on/off switch persisted through
 * ConfigPrefs.
 */
package com.ixsaza.candy.model.alertmonitor;

import android.content.Context;

import com.ixsaza.candy.model.comfig.ConfigPrefs;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.framework.utils.NetworkUtils;

/**
 *
 * <h2>监控配置</h2>
 *
 */
public class AlertConfig {

    private static final int SHORT_REPORT_DELAY_MS = 30 * 1000;
    private static final int LONG_REPORT_DELAY_MS = 5 * 60 * 1000;
    private static final int MAX_REPORT_COUNT = 15;
    
    /**
     * 获取当前上报延迟时间
     * 
     * @param context 应用上下文
     * @return 延迟毫秒数
     */
    public long getReportDelay(Context context){
        // 30000 ms on Wi-Fi and 300000 ms on any other connection or none; AlertManager subtracts
        // the time since the last report from this.
        long delay = NetworkUtils.isWifi(context) ? SHORT_REPORT_DELAY_MS
                : LONG_REPORT_DELAY_MS;
        return delay;
    }
    
    /**
     * 开启/关闭监控
     * @param flag true开启，否则false
     */
    public void setReportEnabled(boolean flag){
        ConfigPrefs.getInstance(StorageDirs.getInstance().getContext()).setReportEnable(flag);
    }

    /**
     * 综合网络状态、告警配置判断当前是否可以上报
     * 
     * @param context 应用上下文
     * @return true可以上报，否则false
     */
    public boolean isReportAllowed(Context context) {
        // Both the persisted switch and an active network are required; because of short-circuit
        // evaluation, the network is checked only when reporting is enabled.
        return isReportEnabled() && NetworkUtils.isNetworkActive(context);
    }

    /**
     * 最大上报数量
     * 
     * @return 限定的上报数量
     */
    public int getMaxReportCount(){
        return MAX_REPORT_COUNT;
    }

    /**
     * 当前是否开启了监控
     * 
     * @return true开启，否则false 
     */
    private boolean isReportEnabled(){
        return ConfigPrefs.getInstance(StorageDirs.getInstance().getContext()).isReportEnable();
    }
}
