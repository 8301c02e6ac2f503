/*
 * Tags a session change with an event kind and optional positional arguments, which are read back
 * by index and target class.
 */
package com.ixsaza.candy.model.message.event;

import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.AppUtils;

public class SessionEvent {

    public enum Event {
        SESSION_LIST_UPDATE,

    }

    public SessionEvent(Event event) {
        this.event = event;
    }

    /**
     * Only this constructor fills args; the one-argument form leaves it null.
     */
    public SessionEvent(Event event, Object...args) {
        this.event = event;
        this.args = args;
    }

    /**
     * Runs args and idx through the index check before indexing, then hands that element and dest
     * to the cast helper.
     */
    public <T> T getArg(int idx, Class<T> dest) {
        Preconditions.checkIndex(args, idx);
        return AppUtils.castIfInstance(dest, args[idx]);
    }

    public Event event;
    private Object[] args;
}
