package com.ixsaza.candy.model.vl;

/**
 * 恋爱服务发出的事件
 */
public enum VLEvent {
    /**
     * Posted after endLove has cleared the current peer.
     */
    LOVE_BYE, // 失恋
    /**
     * Posted after the current peer was refreshed or cleared at login.
     */
    LOVE_UPDATE, // 恋爱状态更新
}
