/*
 * Event object carrying one Event kind plus optional positional arguments that listeners read back
 * by index, cast to a requested type.
 */
package com.ixsaza.candy.model.user;

import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.Preconditions;

public class UserEvent {
    public Event event;
    private Object[] args;

    public UserEvent(Event event) {
        this.event = event;
    }

    /**
     * Args use indexes.
     */
    public UserEvent(Event event, Object... args) {
        this.event = event;
        this.args = args;
    }

    /**
     * new UserEvent(e) picks the non-varargs constructor and leaves args null, so this call relies
     * on Preconditions.checkIndex for that case.
     */
    public <T> T getArg(int index, Class<T> t) {
        Preconditions.checkIndex(args, index);
        return AppUtils.castIfInstance(t, args[index]);
    }

    public static enum Event {
        SELF_USER_INFO_CHANGED,
        // 自己信息刷新
        SELF_USER_INFO_REFRESH,
        FOLLOW_CHANGED
    }
}
