/*
 * Receives socket responses for message sync and turns them into calls on a MessageSyncProcessor.
 * Each socket callback wraps its result in an InternalReadMessageEvent and posts it to a private
 * EventBus backed by a single-thread executor. Three subscribers then pick out data, timeouts and
 * errors and route them by command number, either to parsers or to failure handling. Database and
 * login events arrive on the default bus: DB_READY starts the processor from stored data, and a
 * login sends a sequence request. Outgoing sequence, report and sync requests are built here with
 * the account's signature and user id and sent on the channel the reader was created with.
 */
package com.ixsaza.candy.model.message;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.model.DB.DBEvent;
import com.ixsaza.candy.model.DB.DBInterface;
import com.ixsaza.candy.model.DB.entity.CommentMessageEntity;
import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.DB.entity.SystemMessageEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.message.event.PushMessageEvent;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.protobuf.ProtobufHelper;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.framework.utils.AppUtils;

import java.util.List;
import java.util.concurrent.Executors;

import log.Logger;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageReader implements ResponseListener {

    private static final String TAG = MessageReader.class.getSimpleName();
    /**
     * Taken from the singleton when the reader is built and handed to the sync processor in the
     * constructor.
     */
    private DBInterface dbHelper = DBInterface.getInstance();
    private MessageServiceImpl channel;

    private MessageSyncProcessor syncProcessor;
    /**
     * Private bus, separate from the default one, with its own single-thread executor. It carries
     * InternalReadMessageEvent objects and also has the sync processor registered; getEventBus
     * exposes it.
     */
    private EventBus eventBus;

    public MessageReader(MessageServiceImpl channel) {
        Logger.e(TAG, "MessageReader");
        this.channel = channel;
        // Registering on the default bus lets onDBEvent and onLoginEvent receive the app-wide
        // database and login events. The isRegistered check avoids the exception EventBus throws
        // when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Listens for the data commands handled in onDataInternal. It also listens for 33, 37 and
        // 20, the commands this class sends, so their timeouts and errors come back to
        // onTimeoutInternal and onErrorInternal.
        channel.addSocketListener(33, this);
        channel.addSocketListener(34, this);
        channel.addSocketListener(35, this);
        channel.addSocketListener(36, this);
        channel.addSocketListener(38, this);
        channel.addSocketListener(37, this);
        channel.addSocketListener(21, this);
        channel.addSocketListener(20, this);
        channel.addSocketListener(32, this);
        channel.addSocketListener(176, this);
        channel.addSocketListener(177, this);
        channel.addSocketListener(9, this);

        syncProcessor = new MessageSyncProcessor(dbHelper, this);

        // The bus is built after the processor exists so both can be registered on it. Registering
        // the processor lets its own subscriber methods receive whatever is posted on this bus.
        eventBus = EventBus.builder()
            .executorService(Executors.newSingleThreadExecutor())
            .build();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
        if (!eventBus.isRegistered(syncProcessor)) {
            eventBus.register(syncProcessor);
        }
    }

    /**
     * Delegates to the processor's reset, and does nothing if no processor exists.
     */
    void stopSync() {
        if (syncProcessor != null) {
            syncProcessor.reset();
        }
    }

    EventBus getEventBus() {
        return eventBus;
    }

    MessageServiceImpl getChannel() {
        return channel;
    }

    MessageSyncProcessor getSyncProcessor() {
        return syncProcessor;
    }

    /**
     * 请求同步所有的最新序列号
     *
     */
    void requestSequence() {
        // Both credentials come from the AccountService looked up on the channel at send time, so
        // the current account's values are used. A timeout or error on command 20 reports a failed
        // sequence to the processor.
        Protocol.SequenceRequest getSequenceRequest = Protocol.SequenceRequest.newBuilder()
                .setSignature(channel.get(AccountService.class).getSignature())
                .setUserId(channel.get(AccountService.class).getUserId())
                .build();
        channel.sendRequest(20, getSequenceRequest);
    }

    /**
     * 上报当前已同步的最新序列号
     *
     */
    void reportSyncMsgIds(long latestImMsgId, long latestCommentMsgId, long latestSystemMsgId) {
        // A value of -1 means there is nothing to report for that kind and leaves the field unset.
        // For example, (120, -1, 7) sends an IM id of 120 and a system id of 7 with no comment id.
        // A timeout or error on command 37 reports a failed result.
        Logger.e(TAG, "reportSyncMsgId#latestImMsgId:" + latestImMsgId
                + ", latestCommentMsgId:" + latestCommentMsgId
                + ", latestSystemMsgId:" + latestSystemMsgId);
        Protocol.ReportRequest.Builder requestBuilder = Protocol.ReportRequest.newBuilder();
        requestBuilder
                .setSignature(channel.get(AccountService.class).getSignature())
                .setUserId(channel.get(AccountService.class).getUserId());
        if (-1 != latestImMsgId) requestBuilder.setImMsgId(latestImMsgId);
        if (-1 != latestCommentMsgId) requestBuilder.setCommentMsgId(latestCommentMsgId);
        if (-1 != latestSystemMsgId) requestBuilder.setSystemMsgId(latestSystemMsgId);
        Protocol.ReportRequest request = requestBuilder.build();
        channel.sendRequest(37, request);
    }

    void requestSync(Protocol.TypeMessage typeMessage, long fromMsgId, long toMsgId) {
        // The type number stored in the request is what handleSyncRequestFailure reads back if
        // command 33 times out or fails. That is how the failing kind of sync gets stopped.
        Logger.d(TAG, "syncMessageRequest#typeMessage:" + typeMessage + ", fromMsgId:" + fromMsgId + ", toMsgId:" + toMsgId);
        Protocol.SyncRequest syncImRequest = Protocol.SyncRequest.newBuilder()
                .setSignature(channel.get(AccountService.class).getSignature())
                .setUserId(channel.get(AccountService.class).getUserId())
                .setType(typeMessage.getNumber())
                .setFromMsgId(fromMsgId)
                .setToMsgId(toMsgId)
                .build();
        channel.sendRequest(33, syncImRequest);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDBEvent(final DBEvent event) {
        Logger.d(TAG, "onDBEvent:" + event);
        // DB_READY starts the processor from stored data, DB_CLOSED stops every running sync, and
        // any other event is ignored.
        if (event == DBEvent.DB_READY) {
            initFromDatabase();
        }
        else if (event == DBEvent.DB_CLOSED) {
            syncProcessor.stopAllSync();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onLoginEvent(final LoginEvent event) {
        Logger.d(TAG, "onLoginEvent:" + event);
        // The config ids are loaded before the request whose reply ends in onSequenceSuccess.
        // Other login events do nothing here.
        if (event == LoginEvent.LINK_LOGIN_SUCCESS) {
            syncProcessor.initMsgIdFromConfig();
            // 请求最新的服务器的sequence
            requestSequence();
        }
    }

    /**
     * socket线程中来的，因此切到bus线程处理这个事件
     *
     */
    @Override
    public void onSuccess(int commandId, int requestId, CodedInputStream stream) {
        // The stream is handed on unparsed and is only read when onDataInternal handles the event.
        InternalReadMessageEvent event = InternalReadMessageEvent.ofData(commandId, stream);
        eventBus.post(event);
    }

    @Override
    public void onTimeout(int command, GeneratedMessageLite message) {
        InternalReadMessageEvent event = InternalReadMessageEvent.ofTimeout(command, message);
        eventBus.post(event);
    }

    @Override
    public void onError2(int command, GeneratedMessageLite message, PMError error) {
        InternalReadMessageEvent event = InternalReadMessageEvent.ofError(command, message, error);
        eventBus.post(event);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDataInternal(final InternalReadMessageEvent event) {
        // All three internal subscribers take InternalReadMessageEvent, and EventBus calls each of
        // them for every post, so each one filters on the type field. A command number without a
        // case is ignored.
        if (event.type == InternalReadMessageEvent.Event.EVENT_ONDATA) {
            int commandId = event.command;
            CodedInputStream stream = event.stream;
            switch (commandId) {
                case 34:
                    handleSyncImResponse(stream);
                    break;
                case 35:
                    handleSyncCommentResponse(stream);
                    break;
                case 36:
                    handleSyncSystemResponse(stream);
                    break;
                case 38:
                    handleReportResponse(stream);
                    break;
                case 32:
                    handleSyncNotify(stream);
                    break;
                case 21:
                    handleSequenceResponse(stream);
                    break;
                case 176:
                    notifyCacheRemoved();
                    break;
                case 177:
                    notifyAllRemoved();
                    break;
                case 9:
                    handleHeartbeatResponse(stream);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTimeoutInternal(final InternalReadMessageEvent event) {
        // Command 33 stops the matching sync and 37 reports a failed report. Command 20 reports a
        // failed sequence with every id as 0, the same call a non-200 sequence reply makes.
        if (event.type == InternalReadMessageEvent.Event.EVENT_ONTIMEOUT) {
            int command = event.command;
            GeneratedMessageLite message = event.message;
            Logger.d(TAG, "onTimeoutInternal:command:" + ProtobufHelper.describeCommand(command));
            switch (command) {
                case 33:
                    handleSyncRequestFailure(message);
                    break;
                case 37:
                    syncProcessor.onReportSyncResult(false);
                    break;
                case 20:
                    syncProcessor.onSequenceSuccess(false, 0, 0, 0, 0, 0, 0);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onErrorInternal(final InternalReadMessageEvent event) {
        // Handled exactly like a timeout; the error itself is only logged.
        if (event.type == InternalReadMessageEvent.Event.EVENT_ONERROR) {
            int command = event.command;
            PMError error = event.error;
            GeneratedMessageLite message = event.message;
            Logger.d(TAG, "onError:command:" + ProtobufHelper.describeCommand(command) + ", error:" + error);
            switch (command) {
                case 33:
                    handleSyncRequestFailure(message);
                    break;
                case 37:
                    syncProcessor.onReportSyncResult(false);
                    break;
                case 20:
                    syncProcessor.onSequenceSuccess(false, 0, 0, 0, 0, 0, 0);
                    break;
            }
        }
    }

    /**
     * Posted on the default bus rather than the private one, so app-wide PushMessageEvent
     * subscribers see it; the event carries no payload.
     */
    private void notifyCacheRemoved() {
        EventBus.getDefault().post(new PushMessageEvent(PushMessageEvent.Event.NTY_REMOVE_CACHE, null));
    }

    private void notifyAllRemoved() {
        EventBus.getDefault().post(new PushMessageEvent(PushMessageEvent.Event.NTY_REMOVE_ALL, null));
    }

    /**
     * When the failed message is a SyncRequest, its type picks which sync to stop: 16 stops IM
     * sync, 32 stops comment sync and 48 stops system sync. Any other type does nothing. A null
     * message, or one the cast turns into null, falls back to onSyncRequestFailed instead.
     */
    private void handleSyncRequestFailure(GeneratedMessageLite message) {
        if (null != message) {
            Protocol.SyncRequest request = AppUtils.castIfInstance(Protocol.SyncRequest.class, message);
            if (null != request) {
                int type = request.getType();
                if (type == 16) {
                    syncProcessor.stopImSync();
                }
                if (type == 32) {
                    syncProcessor.stopCommentSync();
                }
                if (type == 48) {
                    syncProcessor.stopSystemSync();
                }
            } else {
                syncProcessor.onSyncRequestFailed();
            }
        } else {
            syncProcessor.onSyncRequestFailed();
        }
    }

    /**
     * 同步序列号通知消息
     *
     */
    private void handleSyncNotify(CodedInputStream stream) {
        // Each of the three ids is optional in the notify, and only those present reach the
        // processor. For example, a notify carrying just a comment id calls only
        // onCommentSyncNotify. Parse failures are logged and dropped.
        try {
            Protocol.SyncNotify response = Protocol.SyncNotify.parseFrom(stream);
            if (response.hasLastimmsgid()) {
                long latestImMsgId = response.getLastimmsgid();
                syncProcessor.onImSyncNotify(latestImMsgId);
            }
            if (response.hasLastcommentmsgid()) {
                long latestCommentMsgId = response.getLastcommentmsgid();
                syncProcessor.onCommentSyncNotify(latestCommentMsgId);
            }
            if (response.hasLastsystemmsgid()) {
                long latestSystemMsgId = response.getLastsystemmsgid();
                syncProcessor.onSystemSyncNotify(latestSystemMsgId);
            }
        } catch (Exception e) {
            Logger.d(TAG, "handleNTYSyncSequence#error:" + e.getMessage());
        }
    }

    private void handleReportResponse(CodedInputStream stream) {
        try {
            Protocol.ReportResponse response = Protocol.ReportResponse.parseFrom(stream);
            // Only error code 200 counts as success; any other code gets the same false result as
            // a timeout on command 37.
            if (response.getErrorcode() == 200) {
                syncProcessor.onReportSyncResult(true);
            } else {
                syncProcessor.onReportSyncResult(false);
            }
        } catch (Exception e) {
            Logger.d(TAG, "handleNTYSyncSequence#error:" + e.getMessage());
        }
    }

    private void handleSyncImResponse(CodedInputStream stream) {
        try {
            Protocol.SyncIMResponse response = Protocol.SyncIMResponse.parseFrom(stream);
            // A non-200 code stops IM sync, just as a failed type-16 request does, and no entities
            // are parsed.
            if (response.getErrorcode() != 200) {
                syncProcessor.stopImSync();
            } else {
                long beginMsgId = response.getFrommsgid();
                long lastMsgId = response.getTomsgid();

                // The reply's to-user id is passed to the entity parser as the group id, together
                // with the current user's id.
                long groupId = response.getTouserid();
                List<IMMessageEntity> systemMessageEntities = IMMessageEntity.parseFromContent(response.getContentsList(), groupId, channel.get(AccountService.class).getUserId());
                syncProcessor.onSyncImMessage(beginMsgId, lastMsgId, systemMessageEntities);
            }
        } catch (Exception e) {
            Logger.d(TAG, "handleSyncMessageResponse#error:" + e.getMessage());
        }
    }

    private void handleSyncCommentResponse(CodedInputStream stream) {
        try {
            Protocol.SyncCommentResponse response = Protocol.SyncCommentResponse.parseFrom(stream);
            // Same shape as the IM handler, except the parser needs only the contents. A non-200
            // code stops comment sync.
            if (response.getErrorcode() != 200) {
                syncProcessor.stopCommentSync();
            } else {
                long beginMsgId = response.getFrommsgid();
                long lastMsgId = response.getTomsgid();
                List<CommentMessageEntity> commentMessageEntities = CommentMessageEntity.parseFromContent(response.getContentsList());
                syncProcessor.onSyncCommentMessage(beginMsgId, lastMsgId, commentMessageEntities);
            }
        } catch (Exception e) {
            Logger.d(TAG, "handleSyncMessageResponse#error:" + e.getMessage());
        }
    }

    private void handleSyncSystemResponse(CodedInputStream stream) {
        try {
            Protocol.SyncSystemResponse response = Protocol.SyncSystemResponse.parseFrom(stream);
            // A non-200 code stops system sync; otherwise the from and to ids and the parsed
            // entities go to the processor.
            if (response.getErrorcode() != 200) {
                syncProcessor.stopSystemSync();
            } else {
                long beginMsgId = response.getFrommsgid();
                long lastMsgId = response.getTomsgid();
                List<SystemMessageEntity> systemMessageEntities = SystemMessageEntity.parseFromContent(response.getContentsList());
                syncProcessor.onSyncSystemMessage(beginMsgId, lastMsgId, systemMessageEntities);
            }
        } catch (Exception e) {
            Logger.d(TAG, "handleSyncMessageResponse#error:" + e.getMessage());
        }
    }

    /**
     * 1、更新当前最新通知的msgId
     *
     */
    private void handleSequenceResponse(CodedInputStream stream) {
        try {
            Protocol.SequenceResponse response = Protocol.SequenceResponse.parseFrom(stream);
            int errorCode = response.getErrorcode();
            // A non-200 code sends the same failure call (false and six zeros) as a timeout on
            // command 20. On success, the three got ids and then the three last ids are passed in
            // that order; the comment value comes from getLascommentmsgid.
            if (errorCode != 200) {
                Logger.d(TAG, "handleSequenceResponse : errorCode=" + errorCode);
                syncProcessor.onSequenceSuccess(false, 0, 0, 0, 0, 0, 0);
            } else {
                long gotImMsgId = response.getGotimsgid();
                long gotCommentMsgId = response.getGotcommentmsgid();
                long gotSystemMsgId = response.getGotsystemmsgid();
                long lastImMsgId = response.getLastimsgid();
                long lastCommentMsgId = response.getLascommentmsgid();
                long lastSystemMsgId = response.getLastsystemmsgid();
                syncProcessor.onSequenceSuccess(true, gotImMsgId, gotCommentMsgId,
                        gotSystemMsgId, lastImMsgId, lastCommentMsgId, lastSystemMsgId);
            }
        } catch (Exception e) {
            Logger.d(TAG, "handleSequenceResponse#error:" + e.getMessage());
        }
    }

    /**
     * 服务器心跳返回序列号
     */
    private void handleHeartbeatResponse(CodedInputStream stream) {
        try {
            Protocol.HeartbeatResponse response = Protocol.HeartbeatResponse.parseFrom(stream);
            int errorCode = response.getErrorcode();
            // A non-200 code is only logged and changes nothing. On success, only the three latest
            // ids reach syncIfNewer; unlike the sequence reply, no got ids are involved.
            if (errorCode != 200) {
                Logger.d(TAG, "handleSequenceResponse : errorCode=" + errorCode);
            } else {
                long lastImMsgId = response.getImmsgid();
                long lastCommentMsgId = response.getCommentmsgid();
                long lastSystemMsgId = response.getSystemmsgid();
                syncProcessor.syncIfNewer(lastImMsgId, lastCommentMsgId, lastSystemMsgId);
            }
        } catch (Exception e) {
            Logger.d(TAG, "handleSequenceResponse#error:" + e.getMessage());
        }
    }

    private void initFromDatabase() {
        Logger.d(TAG, "init#initFromDB");

        // Runs on DB_READY and delegates everything to the processor's initTortaFen.
        syncProcessor.initTortaFen();
    }

    /**
     * Carrier for socket callbacks on the private bus. Each factory sets type and command plus
     * only the fields that kind uses. Data events hold a stream but no message or error; timeout
     * events hold a message but no stream or error; error events hold a message and an error but
     * no stream.
     */
    private static class InternalReadMessageEvent {
        enum Event {
            EVENT_ONTIMEOUT,
            EVENT_ONDATA,
            EVENT_ONERROR,
        }
        Event type;
        CodedInputStream stream;
        GeneratedMessageLite message;
        PMError error;
        int command;

        public static InternalReadMessageEvent ofTimeout(int command, GeneratedMessageLite message) {
            InternalReadMessageEvent event = new InternalReadMessageEvent();
            event.type = Event.EVENT_ONTIMEOUT;
            event.command = command;
            event.message = message;
            return event;
        }

        public static InternalReadMessageEvent ofData(int command, CodedInputStream stream) {
            InternalReadMessageEvent event = new InternalReadMessageEvent();
            event.type = Event.EVENT_ONDATA;
            event.command = command;
            event.stream = stream;
            return event;
        }

        public static InternalReadMessageEvent ofError(int commandId, GeneratedMessageLite message, PMError error) {
            InternalReadMessageEvent event = new InternalReadMessageEvent();
            event.type = Event.EVENT_ONERROR;
            event.command = commandId;
            event.message = message;
            event.error = error;
            return event;
        }
    }
}
