/*
 * Queues outgoing chat messages and tracks each one until the server answers or the send fails.
 * send stamps a message with a saved sequence key, puts it in pendingMessages under that key and
 * posts it to a private event bus, where onSendIMMessage stores it, announces it and sends it on
 * socket command 16. Image messages with no file id are first compressed to a temp file and
 * uploaded, and the request is sent from the upload callback. Responses on command 17, and
 * timeouts or errors of command 16, look the key up in pendingMessages, remove it and write the
 * final status to the database and the event stream.
 */
package com.ixsaza.candy.model.message;

import app.di.CoreManager;
import app.image.ImageUtils;
import app.upload.ImageUploadApi;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.model.DB.DBEvent;
import com.ixsaza.candy.model.DB.DBInterface;
import com.ixsaza.candy.model.DB.entity.IMMessageEntity;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.account.LoginEvent;
import com.ixsaza.candy.model.comfig.StorageDirs;
import com.ixsaza.candy.model.comfig.UserPrefs;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.message.event.IMMessageEvent;
import com.ixsaza.candy.model.message.immessage.IMMessage;
import com.ixsaza.candy.model.message.immessage.ImageImMessage;
import com.ixsaza.candy.model.message.session.SessionManager;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.protobuf.base.SequenceGenerator;
import com.ixsaza.candy.model.socketchannel.ResponseListener;
import com.ixsaza.framework.utils.CloseUtils;
import com.ixsaza.framework.utils.AppUtils;
import com.ixsaza.framework.utils.TimeUtils;
import log.Logger;
import rx.Observer;
import tuple.Tuples;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static com.ixsaza.framework.utils.CollectionUtils.isEmpty;

public class MessageSender implements ResponseListener {

    private static final String TAG = MessageSender.class.getSimpleName();

    /**
     * Bus for PendingMessage objects only; see the constructor for how its single thread is used.
     */
    private EventBus eventBus;
    /**
     * Keyed by the sequence key from nextSequence. An entry lives from send until a success
     * response, a failure, a cancelled dispatch or clearPending removes it. It is a concurrent map
     * because the dispatcher, upload callbacks and socket callbacks all remove from it.
     */
    private Map<Integer, PendingMessage> pendingMessages;
    private DBInterface dbManager;
    /**
     * Null until a LOCAL_LOGIN event runs initSequence; nextSequence starts one from 0 if a send
     * comes first.
     */
    private SequenceGenerator sequenceGenerator;
    private MessageServiceImpl messageService;

    public MessageSender(MessageServiceImpl messageService) {
        dbManager = DBInterface.getInstance();
        pendingMessages = new ConcurrentHashMap<>();
        this.messageService = messageService;
        // This object is registered on both the default bus and the private one, so each
        // @Subscribe method can be called from either.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // When send is called on the main thread, EventBus runs the BACKGROUND subscriber
        // onSendIMMessage on this bus's single executor thread, one message after another. From
        // any other thread EventBus calls it directly on the posting thread.
        eventBus = EventBus.builder().executorService(Executors.newSingleThreadExecutor()).build();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }

        // Failures of command 16, the send request, come back through onTimeout and onError2, and
        // command 17 responses through onSuccess.
        messageService.addSocketListener(16, this);
        messageService.addSocketListener(17, this);
    }

    /**
     * Stored statuses are left as they are. A later response for a dropped key finds no entry, so
     * no ack event is posted for it.
     */
    public void clearPending() {
        pendingMessages.clear();
    }

    public void send(IMMessage message) {
        // The key and msgId start equal, so sequence 42 gives key 42 and msgId 42; a success
        // response replaces msgId with the server's id.
        message.setKey(nextSequence());
        message.setMsgId(message.getKey());
        message.refreshContent();
        PendingMessage pendingMsg = new PendingMessage(message);
        // The entry is stored before posting, so cancel and the response handlers can find it as
        // soon as the message is dispatched.
        pendingMessages.put(message.getKey(), pendingMsg);
        eventBus.post(pendingMsg);
    }

    /**
     * Only sets a flag, which onSendIMMessage reads once at its start. Cancelling before that
     * drops the message with no row and no event; cancelling later changes nothing.
     */
    public void cancel(IMMessage message) {
        int key = message.getKey();
        PendingMessage pendingMsg = pendingMessages.get(key);
        if (pendingMsg != null) {
            pendingMsg.cancel();
        }
    }

    //
    // work with DB
    //

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDBStateChange(DBEvent dbEvent) {
        if (dbEvent == DBEvent.DB_READY) {
            onDbReady();
        } else if (dbEvent == DBEvent.DB_CLOSED) {

        }
    }

    private void onDbReady() {
    }

    //
    // work with account
    //

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent loginEvent) {
        Logger.debug(TAG, "MessageSender#onLogin:" + loginEvent);
        // A local login restores the sequence value saved for this user, so new keys continue past
        // the last one handed out.
        if (loginEvent == LoginEvent.LOCAL_LOGIN) {
            initSequence();
        }
        if (loginEvent == LoginEvent.LINK_LOGIN_SUCCESS) {
        }
    }

    private void initSequence() {
        int maxId = UserPrefs.getInstance(StorageDirs.getInstance().getContext(), CoreManager.get(AccountService.class).getUserId()).getNativeMsgSeq();
        sequenceGenerator = new SequenceGenerator(maxId);
    }

    /**
     * Each id is written to the per-user preferences as soon as it is taken, which is the value
     * initSequence reads back after the next local login.
     */
    private int nextSequence() {
        if (sequenceGenerator == null) {
            sequenceGenerator = new SequenceGenerator(0);
        }
        int nextId = sequenceGenerator.nextId();
        UserPrefs.getInstance(StorageDirs.getInstance().getContext(), CoreManager.get(AccountService.class).getUserId()).setNativeMsgSeq(nextId);
        return nextId;
    }

    /**
     * Runs the send pipeline for one queued message: it stores the message with status 1, posts
     * MSG_SENDING and updates its session, then sends it at once or, for type 2, uploads the image
     * first. The built request is kept on the pending entry so the failure handlers can recover
     * the key from it.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSendIMMessage(PendingMessage pending) {
        if (pending.cancelled) {
            Logger.debug(TAG, "onSendMessage#key:" + pending.message.getKey() + ", but cancled");
            // A cancelled message leaves no database row and posts no event.
            pendingMessages.remove(pending.message.getKey());
        } else {
            IMMessage message = pending.message;
            message.setStatus(1);
            // The returned row id becomes the message id; later status changes are saved through
            // further insertIMMessage calls on the same object.
            long createdId = dbManager.insertIMMessage(message);
            message.setId(createdId);
            messageService.postEvent(new IMMessageEvent(IMMessageEvent.Event.MSG_SENDING, message));
            SessionManager.getInstance().updateFromMessage(message);

            // Type 2 is the image type: the message is cast to ImageImMessage and needs a file id
            // before its request is built.
            if (message.getIMMessageType().getIMMessageType() == 2) {
                final ImageImMessage imageMessage = AppUtils.castIfInstance(ImageImMessage.class, message);
                // Upload path: the local file must be named, exist and have an extension,
                // otherwise the message fails at once without an upload.
                if (isEmpty(imageMessage.getImageFileId())) {
                    String fileExt = CloseUtils.getFileExtension(imageMessage.getLocalPath());
                    if (!isEmpty(imageMessage.getLocalPath()) && ImageUtils.isFileExists(imageMessage.getLocalPath()) && (fileExt != null)) {
                        File tempDir = StorageDirs.getInstance().getTempDir();
                        // The name is the current millisecond time plus the source extension. This
                        // copy is deleted on every outcome: compression failure, upload error, and
                        // both success and failure of the upload result.
                        final File tempFile = new File(tempDir, String.valueOf(System.currentTimeMillis()) + fileExt);
                        // Each failure branch below does the same steps: remove the entry, mark
                        // status 3, save, and post MSG_SEND_FAIL.
                        if (!ImageUtils.compressImageFile(imageMessage.getLocalPath(), tempFile.getAbsolutePath())) {
                            pendingMessages.remove(imageMessage.getKey());
                            tempFile.delete();
                            imageMessage.setStatus(3);
                            dbManager.insertIMMessage(imageMessage);
                            messageService.postEvent(new IMMessageEvent(IMMessageEvent.Event.MSG_SEND_FAIL, imageMessage));
                        } else {
                            // The size is read from the compressed copy; if it cannot be read,
                            // width and height keep their previous values.
                            int[] size = ImageUtils.getImageSize(tempFile.getAbsolutePath());
                            if (size != null) {
                                imageMessage.setWidth(size[0]);
                                imageMessage.setHeight(size[1]);
                            }
                            // The request can only be built once the uploaded file id is set on
                            // the message, so building and sending happen inside onNext rather
                            // than after this call.
                            CoreManager.get(ImageUploadApi.class).uploadImage(tempFile.getAbsolutePath())
                                    .subscribe(new Observer<Tuples.Pair<Boolean, String>>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            pendingMessages.remove(imageMessage.getKey());
                                            tempFile.delete();
                                            imageMessage.setStatus(3);
                                            dbManager.insertIMMessage(imageMessage);
                                            messageService.postEvent(new IMMessageEvent(IMMessageEvent.Event.MSG_SEND_FAIL, imageMessage));
                                        }

                                        @Override
                                        public void onNext(Tuples.Pair<Boolean, String> value) {
                                            handleUploadResult(value);
                                        }

                                        public void handleUploadResult(Tuples.Pair<Boolean, String> result) {
                                            // Both a true flag and a non-empty id are needed; a
                                            // true flag with an empty id counts as failure.
                                            if (result.first && !isEmpty(result.second)) {
                                                String newFileId = result.second;
                                                imageMessage.setImageFileId(newFileId);
                                                // The content is rebuilt so it carries the new file
                                                // id before the message is saved and turned into a
                                                // request.
                                                imageMessage.refreshContent();
                                                dbManager.insertIMMessage(imageMessage);
                                                Protocol.SendIMRequest sendRequest = imageMessage.toReq(CoreManager.get(AccountService.class).getSignature());
                                                // Kept so that a non-200 response for this key can
                                                // hand the request to handleSendError.
                                                pending.request = sendRequest;
                                                Logger.debug("MessageSender", "MessageSender#imContent:" + sendRequest.getContent().toStringUtf8());
                                                messageService.sendRequest(16, sendRequest);
                                                tempFile.delete();
                                            } else {
                                                pendingMessages.remove(imageMessage.getKey());
                                                tempFile.delete();
                                                imageMessage.setStatus(3);
                                                dbManager.insertIMMessage(imageMessage);
                                                messageService.postEvent(new IMMessageEvent(IMMessageEvent.Event.MSG_SEND_FAIL, imageMessage));
                                            }
                                        }
                                    });
                        }
                    } else {
                        // Reached when the path is empty, the file is missing or it has no
                        // extension.
                        pendingMessages.remove(imageMessage.getKey());
                        imageMessage.setStatus(3);
                        dbManager.insertIMMessage(imageMessage);
                        messageService.postEvent(new IMMessageEvent(IMMessageEvent.Event.MSG_SEND_FAIL, imageMessage));
                    }
                } else {
                    // Already uploaded (a resend): the request goes out as it is.
                    pending.request = imageMessage.toReq(CoreManager.get(AccountService.class).getSignature());
                    messageService.sendRequest(16, pending.request);
                }
            } else {
                // Non-image messages need no upload: the request is built with the account
                // signature and sent on command 16 right away.
                Protocol.SendIMRequest request = message.toReq(CoreManager.get(AccountService.class).getSignature());
                pending.request = request;
                messageService.sendRequest(16, request);
            }
        }
    }


    @Override
    public void onSuccess(int command, int sid, CodedInputStream input) {
        Logger.debug(TAG, "onData#command:" + command);
        // Only command 17 is handled; any other command is just logged.
        switch (command) {
            case 17:
                handleSendResponse(input);
                break;
            default:
                break;
        }
    }


    @Override
    public void onTimeout(int command, GeneratedMessageLite data) {
        Logger.debug(TAG, "onTimeout#command:" + command);
        // data is the request that timed out, so its key finds the pending entry; handleSendError
        // ignores a null request.
        if (command == 16) {
            handleSendError(AppUtils.castIfInstance(Protocol.SendIMRequest.class, data));
        }
    }

    @Override
    public void onError2(int command, GeneratedMessageLite data, PMError error) {
        Logger.debug(TAG, "onError#command:" + command);
        if (command == 16) {
            handleSendError(AppUtils.castIfInstance(Protocol.SendIMRequest.class, data));
        }
    }

    /**
     * The response carries the key that send put in the map, so it matches the pending entry
     * without looking at the message contents.
     */
    private void handleSendResponse(CodedInputStream in) {
        try {
            Protocol.SendIMResponse response = Protocol.SendIMResponse.parseFrom(in);
            int errorCode = response.getErrorcode();
            int key = response.getKey();
            // On an error the entry stays for handleSendError, which removes it and marks the message failed.
            PendingMessage pending = errorCode == 200 ? pendingMessages.remove(key) : pendingMessages.get(key);
            Logger.debug(TAG, "handleSendMessageResponse#key" + key);
            if (errorCode != 200) {
                if (pending != null && pending.request != null) {
                    handleSendError(pending.request);
                }
            } else {
                // The server id replaces the local msgId copied from the key, and the message goes
                // to the sync processor and the session list before MSG_ACK_SUCCESS is posted.
                long msgId = response.getMsgid();
                if (pending != null) {
                    IMMessageEntity message = pending.message;
                    message.setMsgId(msgId);
                    message.setStatus(2);

                    dbManager.insertIMMessage(message);
                    messageService.getReader().getSyncProcessor().onNewImMessage(message);
                    SessionManager.getInstance().updateFromMessage(message);

                    messageService.postEvent(new IMMessageEvent(IMMessageEvent.Event.MSG_ACK_SUCCESS, message));
                }
            }

        } catch (Exception e) {
            // A parse or handling exception is only logged; no failure event is posted for it.
            Logger.debug(TAG, "handleSendMessageResponse#error:" + e.getMessage());
        }
    }

    /**
     * Shared by timeouts, errors and non-200 responses. Because the entry is removed first, only
     * one caller per key finds it and posts MSG_ACK_FAIL; any later call finds nothing.
     */
    private void handleSendError(Protocol.SendIMRequest request) {
        if (request != null) {
            int key = request.getKey();
            PendingMessage pending = pendingMessages.remove(key);
            Logger.debug(TAG, "handleSendMessageError#key:" + key);
            if (pending != null) {
                IMMessageEntity message = pending.message;
                message.setStatus(3);
                // The failure time is recorded in Unix seconds.
                message.setUpdated(TimeUtils.getCurrentUnixSeconds());

                dbManager.insertIMMessage(message);
                messageService.postEvent(new IMMessageEvent(IMMessageEvent.Event.MSG_ACK_FAIL, message));
            }
        }
    }

    /**
     * Send state for one message: request stays null until it is built, and cancelled is read only
     * when onSendIMMessage starts.
     */
    private class PendingMessage {
        IMMessage message;
        Protocol.SendIMRequest request;
        boolean cancelled;

        PendingMessage(IMMessage message) {
            this.message = message;
            this.cancelled = false;
        }

        void cancel() {
            this.cancelled = true;
        }
    }


}
