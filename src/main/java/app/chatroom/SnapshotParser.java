/*
 * Turns JSON strings into chat room model objects through JsonUtils, then runs selected text
 * fields through CryptoUtils.decrypt. parsePacket reads the op code from a generic WSPacket, then
 * parses the same body again as the matching packet type, using the other methods here. Every
 * method catches any exception, logs it and returns null. Callers therefore see null both for
 * unparseable JSON and for a failed decrypt.
 */
package app.chatroom;

import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSHeartbeatReq;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSHeartbeatRsp;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSLoginReq;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSLoginRsp;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSNty;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSPacket;
import com.ixsaza.candy.model.chatroom.data.snapshot.WSUserInOrOutBean;

import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.CryptoUtils;
import com.ixsaza.framework.utils.JsonUtils;
import com.ixsaza.framework.utils.StringUtils;
import log.Logger;

public class SnapshotParser {

    private static final String TAG = SnapshotParser.class.getSimpleName();

    public static CRSnapshot parseSnapshot(String body) {
        CRSnapshot snapshot = null;
        try {
            snapshot = JsonUtils.fromJson(body, CRSnapshot.class);
            if (snapshot != null) {
                // Each field is decrypted only when non-empty, so null or empty values stay as
                // parsed and never reach decrypt.
                if (StringUtils.isNotEmpty(snapshot.getName())) {
                    snapshot.setName(CryptoUtils.decrypt(snapshot.getName()));
                }
                if (StringUtils.isNotEmpty(snapshot.getSubject())) {
                    snapshot.setSubject(CryptoUtils.decrypt(snapshot.getSubject()));
                }
                if (StringUtils.isNotEmpty(snapshot.getTips())) {
                    snapshot.setTips(CryptoUtils.decrypt(snapshot.getTips()));
                }
                if (StringUtils.isNotEmpty(snapshot.getTimu())) {
                    snapshot.setTimu(CryptoUtils.decrypt(snapshot.getTimu()));
                }
            }
        } catch (Exception ex) {
            // A failure in parsing or in any field's decrypt drops the whole snapshot, so a partly
            // decrypted object is never returned.
            ex.printStackTrace();
            Logger.error(ex.getMessage());
            snapshot = null;
        }
        return snapshot;
    }

    public static CRRoomItem parseRoomItem(String body) {
        CRRoomItem item = null;
        try {
            item = JsonUtils.fromJson(body, CRRoomItem.class);
            if (item != null) {
                // Same rule as parseSnapshot, limited to name and subject.
                if (StringUtils.isNotEmpty(item.getName())) {
                    item.setName(CryptoUtils.decrypt(item.getName()));
                }
                if (StringUtils.isNotEmpty(item.getSubject())) {
                    item.setSubject(CryptoUtils.decrypt(item.getSubject()));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(ex.getMessage());
            item = null;
        }
        return item;
    }

    public static WSPacket parsePacket(String body) {
        WSPacket packet = null;
        try {
            // This first pass only reads op; the body is then parsed again as the matching
            // subclass, for example op 2 yields a WSLoginRsp through parseLoginRsp.
            WSPacket base = JsonUtils.fromJson(body, WSPacket.class);
            if (base != null) {
                // Op values other than 1 to 5 match no case and leave packet null.
                switch (base.getOp()) {
                    case 1:
                        packet = JsonUtils.fromJson(body, WSLoginReq.class);
                        break;
                    case 2:
                        // parseLoginRsp, parseHeartbeatRsp and parseNty catch their own
                        // exceptions, so a bad body for ops 2, 4 and 5 comes back as null rather
                        // than reaching the catch below.
                        packet = parseLoginRsp(body);
                        break;
                    case 3:
                        packet = JsonUtils.fromJson(body, WSHeartbeatReq.class);
                        break;
                    case 4:
                        packet = parseHeartbeatRsp(body);
                        break;
                    case 5:
                        packet = parseNty(body);
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(ex.getMessage());
        }
        return packet;
    }

    public static WSLoginRsp parseLoginRsp(String body) {
        WSLoginRsp rsp = null;
        try {
            rsp = JsonUtils.fromJson(body, WSLoginRsp.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(ex.getMessage());
            rsp = null;
        }
        return rsp;
    }

    public static WSHeartbeatRsp parseHeartbeatRsp(String body) {
        WSHeartbeatRsp rsp = null;
        try {
            rsp = JsonUtils.fromJson(body, WSHeartbeatRsp.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(ex.getMessage());
            rsp = null;
        }
        return rsp;
    }

    public static WSNty parseNty(String body) {
        WSNty nty = null;
        try {
            nty = JsonUtils.fromJson(body, WSNty.class);
            if (nty != null) {
                // getBody is used without a null check, so a notification without a body throws
                // and the catch turns that into a null result.
                String name = nty.getBody().getName();
                // Emptiness of name and subject is tested with CollectionUtils.isEmpty applied to
                // the String.
                if (!CollectionUtils.isEmpty(name)) {
                    nty.getBody().setName(CryptoUtils.decrypt(name));
                }
                String subject = nty.getBody().getSubject();
                if (!CollectionUtils.isEmpty(subject)) {
                    nty.getBody().setSubject(CryptoUtils.decrypt(subject));
                }
                // Enter and quit nicknames are decrypted whenever their bean is present, without
                // an emptiness check on the nickname itself.
                if (nty.getBody().getEnter() != null) {
                    WSUserInOrOutBean in = nty.getBody().getEnter();
                    String nickname = in.getNickname();
                    in.setNickname(CryptoUtils.decrypt(nickname));
                }
                if (nty.getBody().getQuit() != null) {
                    WSUserInOrOutBean out = nty.getBody().getQuit();
                    String nickname = out.getNickname();
                    out.setNickname(CryptoUtils.decrypt(nickname));
                }
                // Timu and tips need only be non-null here, so an empty string is still passed to
                // decrypt.
                if (nty.getBody().getTimu() != null) {
                    String timu = nty.getBody().getTimu();
                    nty.getBody().setTimu(CryptoUtils.decrypt(timu));
                }
                if (nty.getBody().getTips() != null) {
                    String tips = nty.getBody().getTips();
                    nty.getBody().setTips(CryptoUtils.decrypt(tips));
                }
            }
            // Logs the resulting notification, including decrypted fields, at debug level under
            // TAG.
            Logger.debug(TAG, "parseChatroomNty#nty:" + nty);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(ex.getMessage());
            nty = null;
        }
        return nty;
    }
}
