/*
 * Records one gift sent from one user to another: a gift id and a count. It has no text content,
 * and it reports both the sender and the receiver as its users.
 */
package com.ixsaza.candy.model.chatroom.data;

public class GiftChatItem extends CRChatItem {

    private long fromUserId;
    private long toUserId;
    private int giftId;
    private int count;

    /**
     * The ChatType comes from the caller and is not fixed to GIFT.
     */
    public GiftChatItem(ChatType type, long fromUserId, long toUserId, int giftId, int count) {
        super(type);
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.giftId = giftId;
        this.count = count;
    }

    public long getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(long fromUserId) {
        this.fromUserId = fromUserId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getContent() {
        // Always null, so code that shows getContent must handle a gift item having no text.
        return null;
    }

	@SuppressWarnings("unchecked")
    @Override
    public Long[] getUserIds() {
        // Sender first, then receiver; a gift a user sends to themselves gives the same id twice.
        return new Long[]{fromUserId, toUserId};
    }
}
