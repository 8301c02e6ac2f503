/*
 * Base for chat entries: each carries a ChatType and a chat id, and subclasses supply their text
 * through getContent and their users through getUserIds.
 */
package com.ixsaza.candy.model.chatroom.data;

import com.ixsaza.candy.model.user.UserIdsHolder;

public abstract class CRChatItem implements UserIdsHolder {

	public enum ChatType {
		IM, GIFT, INFO;
	}

	private ChatType type;
	/**
	 * Stays 0 until setChatId is called.
	 */
	private long chatId;

	public CRChatItem(ChatType type) {
		this.type = type;
	}

	public ChatType getType() {
		return type;
	}

	public void setType(ChatType type) {
		this.type = type;
	}

	public long getChatId() {
		return chatId;
	}

	public void setChatId(long chatId) {
		this.chatId = chatId;
	}

	public abstract String getContent();

}
