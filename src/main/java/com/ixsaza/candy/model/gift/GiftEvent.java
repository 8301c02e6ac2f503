/*
 * Tags an event with one of the Event kinds plus an optional array of arguments that getArg reads
 * back by position and class.
 */
package com.ixsaza.candy.model.gift;

import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.Preconditions;

public class GiftEvent {

    public enum Event {
        NTY_RECHARGE_ORDER,
        NTY_RECEIVED_GIFT,
        NTY_SEND_DG_GIFT,
        NTY_WX_PAYRESULT
        // add new event type
    }

    public Event type;
    private Object[] args;

    public GiftEvent(Event type) {
        this.type = type;
    }

    public GiftEvent(Event type, Object... args) {
        this.type = type;
        this.args = args;
    }

    /**
     * args stays null after the type-only constructor, so this relies on Preconditions.checkIndex
     * for both null and out-of-range indexes.
     */
    public <T> T getArg(int index, Class<T> svrdata) {
        Preconditions.checkIndex(args, index);
        return AppUtils.castIfInstance(svrdata, args[index]);
    }

}
