/*
 * Records one user's text message and reports that user as its only user id; the text doubles as
 * the item's content.
 */
package com.ixsaza.candy.model.chatroom.data;

public class TextChatItem extends CRChatItem {

	private long userId;
	private String text;

	/**
	 * The ChatType comes from the caller and is not fixed to IM.
	 */
	public TextChatItem(ChatType type, long userId, String text) {
		super(type);
		this.userId = userId;
		this.text = text;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getContent() {
		return text;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Long[] getUserIds() {
		// Returns a one-element array holding the author's id.
		return new Long[] { userId };
	}

}
