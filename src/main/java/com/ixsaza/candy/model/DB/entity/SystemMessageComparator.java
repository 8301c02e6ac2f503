/*
 * Orders chat items by the message id of their wrapped message, for use through the raw Comparator
 * interface.
 */
package com.ixsaza.candy.model.DB.entity;

import chat.ChatItem;

import java.util.Comparator;

public class SystemMessageComparator implements Comparator {


    @Override
    public int compare(Object o1, Object o2) {
        // Arguments that are not ChatItem instances throw ClassCastException here.
        return compareByMsgId( (ChatItem) o1, (ChatItem) o2);
    }

    // Sorts by message id, largest first.
    public int compareByMsgId(ChatItem lhs, ChatItem rhs) {
        long idLeft = lhs.getMessage().getMsgId();
        long idRight = rhs.getMessage().getMsgId();
        return idLeft > idRight ? -1 : idLeft == idRight ? 0 : 1;
    }
}
