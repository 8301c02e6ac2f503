// Stand-in for the sticker SDK's statistics reporter (not in the tree): stores the event in the
// SDK's event table (BQMMEvent, DataStore), from which the event upload sends it.
package com.ixdetec.bqmmsdk.sdk.stats;

import android.content.Context;

import com.ixdetec.baseframe.DataStore;
import com.ixdetec.sop.api.models.open.forms.BQMMEvent;

public final class StatisticsReporter {

    public enum EventType {
        clickSendButton
    }

    private StatisticsReporter() {
    }

    public static void report(Context context, String eventName) {
        DataStore.getInstance(context).save(
                new BQMMEvent(eventName, "statistics", System.currentTimeMillis(), null));
    }
}
