/*
 * An IM message that carries a ticket URI and a room id, stored as a JSON object under the keys
 * "ticket" and "room". Whenever a ticket URI is set, whether through the setter or while parsing
 * stored content, parseUri reads ownId and roomName from its query parameters. Both factory
 * methods fill the base fields and the ticket fields first, then call genMessageContent(false) so
 * the generated content matches those fields. A Parcel round trip writes the base fields and then
 * ticketUri, and reads them back in the same order.
 */
package com.ixsaza.candy.model.message.immessage;

import com.ixsaza.framework.utils.AppUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.message.MessageUtils;

import log.Logger;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class TicketRoomImMessage extends IMMessage implements Serializable {
    private static final String TAG = TicketRoomImMessage.class.getCanonicalName();

    private static final String KEY_CONTENT_TOCKET = "ticket";
    private static final String KEY_ROOM_ID = "room";

    private Uri ticketUri;

    private long roomId;

    private long ownId;

    private String roomName;

    public TicketRoomImMessage() {
        super();
    }

    public TicketRoomImMessage(IMMessageEntity entity) {
        super(entity);
    }

    public static TicketRoomImMessage buildForSend(Uri ticketUri,
                                                   long roomId,
                                                   long sender,
                                                   long peerId) {
        TicketRoomImMessage msg = new TicketRoomImMessage();
        // The current time is taken in whole seconds, cut to int, and used for both the updated
        // and the stamp values.
        int now = (int) (System.currentTimeMillis() / 1000);
        msg.setFromId(sender);
        msg.setToId(peerId);
        msg.setUpdated(now);
        msg.setRead(1);
        msg.setStamp(now);
        msg.setStatus(1);
        msg.setTicketUri(ticketUri);
        msg.setRoomId(roomId);
        // Both factories use the same type code, so a converted text ticket ends up with the same
        // type as a freshly sent one.
        msg.setIMMessageType(IMMessage.IMMessageType.from(4));
        msg.setSend(true);
        msg.setSessionKey(MessageUtils.buildSessionKey(sender, peerId));
        // This must run after setTicketUri and setRoomId, because genIMContentObject builds the
        // content from those fields.
        msg.genMessageContent(false);
        return msg;
    }

    public static TicketRoomImMessage transFromTextTicketImMessage(TextImMessage textTicketImMessage) {
        TicketRoomImMessage ticketMsg = new TicketRoomImMessage();
        ticketMsg.setId(textTicketImMessage.getId());
        ticketMsg.setMsgId(textTicketImMessage.getMsgId());
        ticketMsg.setFromId(textTicketImMessage.getFromId());
        ticketMsg.setToId(textTicketImMessage.getToId());
        ticketMsg.setUpdated(textTicketImMessage.getUpdated());
        ticketMsg.setRead(textTicketImMessage.getRead());
        ticketMsg.setStamp(textTicketImMessage.getStamp());
        ticketMsg.setStatus(textTicketImMessage.getStatus());
        // Parsing the text ticket through setTicketUri also fills ownId and roomName from the new
        // URI.
        ticketMsg.setTicketUri(Uri.parse(textTicketImMessage.getTextTicket()));
        ticketMsg.setRoomId(textTicketImMessage.getRoomId());
        ticketMsg.setIMMessageType(IMMessage.IMMessageType.from(4));
        ticketMsg.setSend(textTicketImMessage.isSend());
        ticketMsg.setSessionKey(textTicketImMessage.getSessionKey());
        ticketMsg.genMessageContent(false);
        return ticketMsg;
    }

    public Uri getTicketUri() {
        return ticketUri;
    }

    /**
     * A null URI is stored, but parseUri is skipped, so ownId and roomName keep their earlier
     * values.
     */
    public void setTicketUri(Uri ticketUri) {
        this.ticketUri = ticketUri;
        if (ticketUri != null) {
            parseUri();
        }
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    @Override
    protected JSONObject genIMContentObject() {
        JSONObject obj = new JSONObject();

        try {
            // The "ticket" key is left out when the URI is null. The "room" key is left out when
            // roomId is 0, and parseIMContent reads a missing "room" back as 0, so 0 survives a
            // round trip.
            if (ticketUri != null)
                obj.put(KEY_CONTENT_TOCKET, ticketUri.toString());

            if (roomId != 0) {
                obj.put(KEY_ROOM_ID, roomId);
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

        return obj;

    }

    @Override
    protected JSONObject genIMSendContentObject() {

        // Sent content is the same JSON object as the stored content.
        return genIMContentObject();
    }

    @Override
    protected void parseIMContent(JSONObject obj) {
        if (obj != null) {
            try {
                String temp = obj.optString(KEY_CONTENT_TOCKET);
                if (temp != null) {
                    // Re-parsing the URI here keeps ownId and roomName in step with content loaded
                    // from storage.
                    ticketUri = Uri.parse(temp);
                    parseUri();
                }
                // org.json optLong returns 0 when the key is missing.
                roomId = obj.optLong(KEY_ROOM_ID);
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * The room id taken from the second path segment is only logged; the roomId field comes from
     * the setter or the JSON. For example, /room/123?ownId=55&roomName=abc logs 123 and sets ownId
     * to 55 and roomName to abc. Query parameters are read only for hierarchical URIs, because
     * Android's getQueryParameter throws on opaque ones; an opaque URI gets ownId 0 and roomName
     * null.
     */
    private void parseUri() {
        if (ticketUri != null) {
            List<String> segments = ticketUri.getPathSegments();
            long rmId = segments != null && segments.size() > 1
                    ? AppUtils.parseLongOrDefault(segments.get(1), 0) : 0;
            boolean hierarchical = ticketUri.isHierarchical();
            long owner = hierarchical ? AppUtils.parseLongOrDefault(ticketUri.getQueryParameter("ownId"), 0) : 0;
            String rmName = hierarchical ? ticketUri.getQueryParameter("roomName") : null;
            Logger.info("TicketApiList", "roomId:" + rmId + ", ownId:" + owner + ", roomName:" + rmName);
            this.ownId = owner;
            this.roomName = rmName;
        }
    }

    @Override
    public String getDisplayContent() {
        // The list summary is a fixed label, whatever the ticket or room.
        return "【飞机票】";
    }

    public long getOwnId() {
        return ownId;
    }

    public void setOwnId(long ownId) {
        this.ownId = ownId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.ticketUri, flags);
    }

    public String toString() {
        return super.toString() + "ticketUri:" + ticketUri + ", roomId:" + roomId + ", ownId:" + ownId + ", roomName:" + roomName;
    }

    protected TicketRoomImMessage(Parcel in) {
        super(in);
        this.ticketUri = in.readParcelable(Uri.class.getClassLoader());
    }

    /**
     * Rebuilds messages through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TicketRoomImMessage> CREATOR = new Parcelable.Creator<TicketRoomImMessage>() {
        public TicketRoomImMessage createFromParcel(Parcel source) {return new TicketRoomImMessage(source);}

        public TicketRoomImMessage[] newArray(int size) {return new TicketRoomImMessage[size];}
    };
}
