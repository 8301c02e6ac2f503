/*
 * Holds BarSign, a mutable record of one bar's sign fields with public access and a toString that
 * lists every field.
 */
package com.ixsaza.candy.model.chatroom.data;

public class BarSignHolder {

	public static class BarSign {
		public long barId;
		public String appId;
		public int errorCode;
		public String channelId;
		public int stampClient;
		public int stampServer;
		public int valid;

		@Override
		public String toString() {
			// String fields are wrapped in quotes, so a null appId or channelId prints as 'null'
			// inside them.
			return "BarSign{" +
					"barId=" + barId +
					", appId='" + appId + '\'' +
					", errorCode=" + errorCode +
					", channelId='" + channelId + '\'' +
					", stampClient=" + stampClient +
					", stampServer=" + stampServer +
					", valid=" + valid +
					'}';
		}
	}

}
