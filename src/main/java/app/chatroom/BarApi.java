/*
 * Turns each bar operation into one protobuf request sent through the ChatroomService from
 * CoreManager, and turns the reply into a ResultCallback result or an Rx Observable item. Every
 * request reads the user id and signature from AccountService at the moment it is built, so it
 * always carries the account state of that moment. Command numbers are even values from 256 to
 * 308, a different one for each request type. The two room-list calls hand parsing to
 * BarTimelineCallback and BarPopularCallback. The five stage and draw-guess calls return
 * Observables that send nothing until subscribed.
 */
package app.chatroom;

import com.google.protobuf.CodedInputStream;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.chatroom.data.BarSignHolder;
import com.ixsaza.candy.model.chatroom.data.CRRoomItem;
import com.ixsaza.candy.model.chatroom.data.snapshot.CRSnapshot;
import com.ixsaza.candy.model.protobuf.ProtocolBar;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.TimeUtils;
import app.callback.RequestCallback;
import app.callback.ResultCallback;
import app.di.CoreManager;
import tuple.Tuples;
import log.Logger;
import rx.Observable;
import rx.Subscriber;

import java.io.IOException;
import java.util.List;

/**
 * Static wrappers for the bar requests. Each call builds a protobuf request with the current user
 * id and signature and sends it under a fixed command number through ChatroomService. Every parsed
 * response follows the same rule: errorcode 200 is success. Any other code goes to onFailure with
 * 8195 and the text "errorCode:<n>". A parse failure goes to onFailure with 8195 and the exception
 * message. The callback may be null; every branch checks it, so a null callback just drops the
 * result.
 */
public class BarApi {

    /**
     * Log tag for the Logger calls below. Only loadSnapshot, enterRoom, quitRoom, getMyRoom,
     * listUsers and sayMessage log with it.
     */
    private static final String TAG = BarApi.class.getSimpleName();

    /**
     * Requests sign-in data for a bar under command 280. On errorcode 200 it fills a fresh BarSign
     * field by field from the response. The bar id comes from the argument rather than the reply,
     * so the result is tied to the bar that was asked for.
     */
    public static void signIn(final long barId, final ResultCallback<BarSignHolder.BarSign> callback) {
        // Guards against a zero bar id before any request is built or sent; most methods with a
        // bar id start with this same check.
        Preconditions.checkArgument(barId != 0L);

        // The timestamp is the current Unix time in seconds, taken when the request is built
        // rather than when ChatroomService actually transmits it.
        final ProtocolBar.BarSignRequest request = ProtocolBar.BarSignRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setTimestamp(TimeUtils.getCurrentUnixSeconds())
                .build();

        // Command 280 selects the sign-in request type. The anonymous RequestCallback is given the
        // same ResultCallback through its constructor.
        CoreManager.get(ChatroomService.class).sendRequest(280, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSignResponse response = ProtocolBar.BarSignResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                BarSignHolder.BarSign barSign = new BarSignHolder.BarSign();
                                barSign.barId = barId;
                                barSign.channelId = response.getChannel();
                                // errorCode is always 200 at this point, because this branch runs
                                // only for that code.
                                barSign.errorCode = response.getErrorcode();
                                barSign.appId = response.getAgoraappid();
                                barSign.stampClient = response.getStampclient();
                                barSign.stampServer = response.getStampserver();
                                barSign.valid = response.getValid();
                                if (callback != null) {
                                    callback.onSuccess(barSign);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            // parseFrom throws IOException, including
                            // InvalidProtocolBufferException, when the stream is truncated or
                            // malformed. The stack trace is printed before the failure is
                            // reported.
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Fetches a room snapshot under command 256. The server returns it as a JSON string inside the
     * protobuf response, and SnapshotParser turns that string into a CRSnapshot.
     */
    public static void loadSnapshot(long barId, final ResultCallback<CRSnapshot> callback) {
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarRequest request = ProtocolBar.BarRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .build();

        CoreManager.get(ChatroomService.class).sendRequest(256, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int i, CodedInputStream codedInputStream) {
                try {
                    ProtocolBar.BarResponse response = ProtocolBar.BarResponse.parseFrom(codedInputStream);
                    if (response.getErrorcode() != 200) {
                        // The warning logs the transport code i, not the errorcode that caused the
                        // failure. The errorcode appears only in the failure message below.
                        Logger.warn(TAG, "requestRoomSnapshot#protocolErrorCode:" + i);
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                    } else {
                        String json = response.getJson();
                        // Whatever parseSnapshot returns for this JSON, including for an empty
                        // string, is passed to onSuccess as is.
                        CRSnapshot snapshot = SnapshotParser.parseSnapshot(json);

                        // Logs the full raw JSON at debug level together with the parsed
                        // snapshot's string form, which helps match a bad parse to its input.
                        Logger.debug(TAG, "requestRoomSnapshot:json:" + json + ", snapshot:" + snapshot);

                        if (callback != null) {
                            callback.onSuccess(snapshot);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(8195, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Renames a bar under command 258. The first element of the result pair is true for both
     * accepted codes. The second element is empty for 200 and, for 210, a fixed Chinese notice
     * that the name contains sensitive words. A caller must check the string to tell a plain
     * rename from a flagged one.
     */
    public static void setName(long barId, String name, final ResultCallback<Tuples.Pair<Boolean, String>> callback) {
        Preconditions.checkArgument(barId != 0L);

        // A null name makes the generated protobuf builder throw NullPointerException before
        // anything is sent.
        ProtocolBar.BarSetNameRequest request = ProtocolBar.BarSetNameRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setName(name)
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(258, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSetNameResponse response = ProtocolBar.BarSetNameResponse.parseFrom(input);
                            int code = response.getErrorcode();
                            if (code == 200) {
                                if (callback != null) {
                                    callback.onSuccess(Tuples.of(true, ""));
                                }
                            } else if (code == 210) {
                                if (callback != null) {
                                    callback.onSuccess(Tuples.of(true, "您的房间名包含敏感词"));
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }

                        }
                    }
                });
    }

    /**
     * Uses the same flow as setName under command 260. The only difference is that the 210 notice
     * speaks of the content instead of the room name.
     */
    public static void setSubject(long barId, String subject, final ResultCallback<Tuples.Pair<Boolean, String>> callback) {
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarSetSubjectRequest request = ProtocolBar.BarSetSubjectRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setSubject(subject)
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(260, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSetSubjectResponse response = ProtocolBar.BarSetSubjectResponse.parseFrom(input);
                            // code and response.getErrorcode() read the same field, so the 200
                            // test and the 210 test below see the same value.
                            int code = response.getErrorcode();
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(Tuples.of(true, ""));
                                }
                            } else if (code == 210) {
                                if (callback != null) {
                                    callback.onSuccess(Tuples.of(true, "您的内容包含敏感词"));
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }

                    }
                });
    }

    /**
     * Sets a bar password under command 262 and reports plain true on errorcode 200. The password
     * is sent exactly as given, and a null password throws NullPointerException in the protobuf
     * builder.
     */
    public static void setLock(long barId, String password, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarSetLockRequest request = ProtocolBar.BarSetLockRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setPassword(password)
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(262, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSetLockResponse response = ProtocolBar.BarSetLockResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Locks or unlocks a single seat of the bar under command 264, reporting true on errorcode
     * 200.
     */
    public static void setSeatLock(long barId, int seat, boolean lock, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        // lock becomes 1 and unlock becomes 0 in the locked field. The seat number is passed
        // without any range check in this method.
        ProtocolBar.BarSetSeatLockRequest request = ProtocolBar.BarSetSeatLockRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setSeat(seat)
                .setLocked(lock ? 1 : 0)
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(264, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSetSeatLockResponse response = ProtocolBar.BarSetSeatLockResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Enters a bar under command 266 and, on success, yields the channel string from the response.
     * It is the only call here that maps particular server codes to their own failure codes. Code
     * 3 becomes 12289 and code 15 becomes 12290, each with a fixed Chinese message, while 200 and
     * 5 both count as success.
     */
    public static void enterRoom(long barId, String password, String key, final ResultCallback<String> callback) {
        // The key and bar id are logged before the zero-id check runs, so even a rejected call
        // leaves a debug line.
        Logger.debug(TAG, "requestEnterRoom#barId:" + barId + ", key:" + key);
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarEnterRequest request = ProtocolBar.BarEnterRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setKey(key)
                .setPassword(password)
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(266, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int requestCode, CodedInputStream input) {
                        // requestCode is the transport-level code. It is only logged, and the
                        // branch below is chosen from the parsed errorcode.
                        Logger.debug(TAG, "requestEnterRoom#success， protocolErrorCode：" + requestCode);
                        try {
                            ProtocolBar.BarEnterResponse response = ProtocolBar.BarEnterResponse.parseFrom(input);
                            int errorCode = response.getErrorcode();
                            // Worked cases: errorcode 3 gives onFailure(12289, ...), 15 gives
                            // onFailure(12290, ...), 5 gives onSuccess(channel), and 42 gives
                            // onFailure(8195, "errorCode:42").
                            if (errorCode == 3) {
                                if (callback != null) {
                                    callback.onFailure(12289, "暂无权限进入此房间");
                                }
                            } else if (errorCode == 15) {
                                if (callback != null) {
                                    callback.onFailure(12290, "你已被踢出房间，10分钟内无法再次进入");
                                }
                            } else if (errorCode == 200 || response.getErrorcode() == 5) {
                                if (callback != null) {
                                    callback.onSuccess(response.getChannel());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });

    }

    /**
     * Leaves a bar under command 268. Errorcode 7 is reported as success just like 200, so the
     * caller sees true for both.
     */
    public static void quitRoom(long barId, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarQuitRequest request = ProtocolBar.BarQuitRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .build();

        CoreManager.get(ChatroomService.class).sendRequest(268, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        Logger.debug(TAG, "requestQuitRoom#protocolErrorCode:" + protocolErrorCode);
                        try {
                            ProtocolBar.BarQuitResponse response = ProtocolBar.BarQuitResponse.parseFrom(input);
                            if (response.getErrorcode() == 200 || response.getErrorcode() == 7) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Asks for targetUserId to be seated at the given seat under command 270. The acting user id
     * and signature still come from AccountService, so the sender and the target are separate
     * fields and may differ.
     */
    public static void setSeatDown(long barId, long targetUserId, int seat, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarSetSeatDownRequest request = ProtocolBar.BarSetSeatDownRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setTargetUserId(targetUserId)
                .setSeat(seat)
                .build();

        CoreManager.get(ChatroomService.class).sendRequest(270, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSetSeatDownResponse response = ProtocolBar.BarSetSeatDownResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Asks for targetUserId to leave its seat under command 272. No seat number is sent, only the
     * target user.
     */
    public static void setSeatUp(long barId, long targetUserId, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarSetSeatUpRequest request = ProtocolBar.BarSetSeatUpRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setTargetUserId(targetUserId)
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(272, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSetSeatUpResponse response = ProtocolBar.BarSetSeatUpResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Forwards all three arguments unchanged to setSeatUp, which repeats the same zero-id check.
     * Both paths therefore send an identical command 272 request.
     */
    public static void setSeatUpChecked(long barId, long accountId, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        setSeatUp(barId, accountId, callback);
    }

    /**
     * Sets or clears the shut flag for accountId under command 274. shut is sent as 1 or 0, and
     * the account goes in targetUserId.
     */
    public static void setShut(long barId, long accountId, boolean shut, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarSetShutRequest request = ProtocolBar.BarSetShutRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setShut(shut ? 1 : 0)
                .setTargetUserId(accountId)
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(274, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSetShutResponse response = ProtocolBar.BarSetShutResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Sends a kick request for accountId under command 276, reporting true on errorcode 200 and
     * the usual 8195 failure otherwise.
     */
    public static void setKick(long barId, long accountId, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarSetKickRequest request = ProtocolBar.BarSetKickRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setTargetUserId(accountId)
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(276, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSetKickResponse response = ProtocolBar.BarSetKickResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Sends accountId as the target of command 278. Apart from the command and message types, it
     * follows the same flow as setKick.
     */
    public static void setBlack(long barId, long accountId, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarSetBlackRequest request = ProtocolBar.BarSetBlackRequest.newBuilder()
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setBarId(barId)
                .setTargetUserId(accountId)
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(278, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSetBlackResponse response = ProtocolBar.BarSetBlackResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Sends one heartbeat request for the bar under command 286 per call. Any repetition on a
     * timer is up to the caller.
     */
    public static void heartbeat(long barId, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        // The builder sets the bar id first here, but field order in the builder does not change
        // the encoded bytes, because protobuf serializes fields by field number.
        ProtocolBar.BarHeartbeatRequest request = ProtocolBar.BarHeartbeatRequest.newBuilder()
                .setBarId(barId)
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(286, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarHeartbeatResponse response = ProtocolBar.BarHeartbeatResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Closes the bar under command 284 and yields true on errorcode 200.
     */
    public static void closeBar(long barId, final ResultCallback<Boolean> callback) {
        Preconditions.checkArgument(barId != 0L);

        ProtocolBar.BarCloseRequest request = ProtocolBar.BarCloseRequest.newBuilder()
                .setBarId(barId)
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .build();

        CoreManager.get(ChatroomService.class).sendRequest(284, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarCloseResponse response = ProtocolBar.BarCloseResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }


    /**
     * 获取房间列表-时间线
     */
    public static void listTimeline(final ResultCallback<List<CRRoomItem>> callback) {
        // The offset is always 0, so this method only ever requests the first page of the timeline
        // list.
        ProtocolBar.BarListTimelineRequest request = ProtocolBar.BarListTimelineRequest.newBuilder()
                .setOffset(0L)
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .build();
        // The same callback is passed twice: once for the RequestCallback base class and once as
        // the object that receives the parsed, filtered list.
        CoreManager.get(ChatroomService.class).sendRequest(288, request,
                new BarTimelineCallback(callback, callback));
    }

    /**
     * 获取房间列表-热度
     */
    public static void listPopular(final ResultCallback<List<CRRoomItem>> callback) {
        // Also fixed at offset 0, so only the first page of the popular list is requested.
        ProtocolBar.BarListPopularRequest request = ProtocolBar.BarListPopularRequest.newBuilder()
                .setOffset(0L)
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .build();
        // Uses command 290. As with the timeline, the callback fills both constructor slots of
        // BarPopularCallback.
        CoreManager.get(ChatroomService.class).sendRequest(290, request,
                new BarPopularCallback(callback, callback));
    }

    /**
     * 获取当前用户的房间信息
     */
    public static void getMyRoom(ResultCallback<CRRoomItem> callback) {
        // Offset 0 again, so only the first result for the current user is requested under command
        // 292.
        ProtocolBar.BarMyRequest request = ProtocolBar.BarMyRequest.newBuilder()
                .setOffset(0L)
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(292, request, new RequestCallback(callback) {
            @Override
            public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                try {
                    ProtocolBar.BarMyResponse response = ProtocolBar.BarMyResponse.parseFrom(input);
                    if (response.getErrorcode() == 200) {
                        // The response's JSON goes through SnapshotParser.parseRoomItem, the same
                        // parser the list callbacks apply to each room. The result is delivered
                        // without further checks.
                        CRRoomItem roomItem = SnapshotParser.parseRoomItem(response.getJson());
                        if (callback != null) {
                            callback.onSuccess(roomItem);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // Unlike the earlier methods, the parse failure here is also written to the
                    // log as a warning through Logger.
                    Logger.warn(TAG, e.getMessage());
                    if (callback != null) {
                        callback.onFailure(8195, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Lists the user ids present in a bar under command 282.
     */
    public static void listUsers(long barId, ResultCallback<List<Long>> callback) {
        ProtocolBar.BarUsersRequest request = ProtocolBar.BarUsersRequest.newBuilder()
                .setBarId(barId)
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(282, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarUsersResponse response = ProtocolBar.BarUsersResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    // getUseridsList returns the repeated field as an unmodifiable
                                    // list, which is empty rather than null when no ids came back.
                                    // A caller that needs to change it must copy it first.
                                    callback.onSuccess(response.getUseridsList());
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.warn(TAG, e.getMessage());
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * Posts content of the given messageType to the bar under command 294. Both values are sent as
     * given, and a null content throws NullPointerException in the builder.
     */
    public static void sayMessage(long barId, int messageType, String content, final ResultCallback<Boolean> callback) {
        ProtocolBar.BarSayRequest request = ProtocolBar.BarSayRequest.newBuilder()
                .setBarId(barId)
                .setUserId(CoreManager.get(AccountService.class).getUserId())
                .setSignature(CoreManager.get(AccountService.class).getSignature())
                .setType(messageType)
                .setContent(content)
                .build();
        CoreManager.get(ChatroomService.class).sendRequest(294, request,
                new RequestCallback(callback) {
                    @Override
                    public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                        try {
                            ProtocolBar.BarSayResponse response = ProtocolBar.BarSayResponse.parseFrom(input);
                            if (response.getErrorcode() == 200) {
                                if (callback != null) {
                                    callback.onSuccess(true);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onFailure(8195, "errorCode:" + response.getErrorcode());
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger.warn(TAG, e.getMessage());
                            if (callback != null) {
                                callback.onFailure(8195, e.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 舞台切换到你画我猜
     */
    public static Observable<Tuples.Pair<Boolean, String>> stageDrawGuess(long barId) {
        // Returns an Observable created with Observable.create, so each subscription builds and
        // sends a fresh command 298 request. The outcome comes from protocolErrorCode alone and
        // the response body is never parsed. This handler always emits exactly one Pair and then
        // completes, and it never calls onError itself.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                // The user id and signature are read when the Observable is subscribed, not when
                // stageDrawGuess is called. A late subscription therefore uses the account state
                // at subscribe time.
                ProtocolBar.BarStageDrawGuessRequest request = ProtocolBar.BarStageDrawGuessRequest.newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setBarId(barId)
                        .build();
                CoreManager.get(ChatroomService.class).sendRequest(
                        298, request, new RequestCallback(subscriber) {
                            @Override
                            public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                                // Worked cases: code 200 emits Pair(true, ""), and any other code,
                                // such as 500, emits Pair(false, ""). In both cases the second
                                // element is empty and the stream completes right after.
                                if (protocolErrorCode == 200) {
                                    subscriber.onNext(Tuples.of(true, ""));
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(Tuples.of(false, ""));
                                    subscriber.onCompleted();
                                }
                            }
                        });
            }
        });
    }


    /**
     * 舞台切回默认模式
     */
    public static Observable<Tuples.Pair<Boolean, String>> stageDefault(long barId) {
        // Has the same shape as stageDrawGuess but sends command 300. It is one emission per
        // subscription, decided only by protocolErrorCode.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                ProtocolBar.BarStageDefaultRequest request = ProtocolBar.BarStageDefaultRequest.newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setBarId(barId)
                        .build();
                // The subscriber is handed to the RequestCallback constructor, just as the
                // ResultCallback is in the callback-style methods.
                CoreManager.get(ChatroomService.class).sendRequest(
                        300, request, new RequestCallback(subscriber) {
                            @Override
                            public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                                if (protocolErrorCode == 200) {
                                    subscriber.onNext(Tuples.of(true, ""));
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(Tuples.of(false, ""));
                                    subscriber.onCompleted();
                                }
                            }
                        });
            }
        });
    }

    /**
     * 开始你画我猜
     */
    public static Observable<Tuples.Pair<Boolean, String>> startDrawGuess(long barId) {
        // Has the same shape as stageDrawGuess but sends command 302 to start the drawing game for
        // the bar.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                ProtocolBar.BarDrawGuessStartRequest request = ProtocolBar.BarDrawGuessStartRequest.newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setBarId(barId)
                        .build();
                CoreManager.get(ChatroomService.class).sendRequest(
                        302, request, new RequestCallback(subscriber) {
                            @Override
                            public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                                if (protocolErrorCode == 200) {
                                    subscriber.onNext(Tuples.of(true, ""));
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(Tuples.of(false, ""));
                                    subscriber.onCompleted();
                                }
                            }
                        });
            }
        });
    }


    /**
     * 放弃你画我猜
     */
    public static Observable<Tuples.Pair<Boolean, String>> giveUpDrawGuess(long barId) {
        // Has the same shape as stageDrawGuess but sends command 304 with a
        // BarDrawGuessJieGiveUpRequest.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                ProtocolBar.BarDrawGuessJieGiveUpRequest request = ProtocolBar.BarDrawGuessJieGiveUpRequest.newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setBarId(barId)
                        .build();
                CoreManager.get(ChatroomService.class).sendRequest(
                        304, request, new RequestCallback(subscriber) {
                            @Override
                            public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                                if (protocolErrorCode == 200) {
                                    subscriber.onNext(Tuples.of(true, ""));
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(Tuples.of(false, ""));
                                    subscriber.onCompleted();
                                }
                            }
                        });
            }
        });
    }


    /**
     * 发送你画我猜的画布数据
     */
    public static Observable<Tuples.Pair<Boolean, String>> drawGuessCanvasDraw(long barId, String data) {
        // Sends the canvas data string as given under command 308. Like the other stage calls, it
        // reports only whether protocolErrorCode was 200.
        return Observable.create(new Observable.OnSubscribe<Tuples.Pair<Boolean, String>>() {
            @Override
            public void call(final Subscriber<? super Tuples.Pair<Boolean, String>> subscriber) {
                // data is read when the Observable is subscribed. Resubscribing sends the same
                // string again as a new request.
                ProtocolBar.BarDrawGuessCanvasDrawRequest request = ProtocolBar.BarDrawGuessCanvasDrawRequest.newBuilder()
                        .setUserId(CoreManager.get(AccountService.class).getUserId())
                        .setSignature(CoreManager.get(AccountService.class).getSignature())
                        .setBarId(barId)
                        .setData(data)
                        .build();
                CoreManager.get(ChatroomService.class).sendRequest(
                        308, request, new RequestCallback(subscriber) {
                            @Override
                            public void onStreamResponse(int protocolErrorCode, CodedInputStream input) {
                                if (protocolErrorCode == 200) {
                                    subscriber.onNext(Tuples.of(true, ""));
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onNext(Tuples.of(false, ""));
                                    subscriber.onCompleted();
                                }
                            }
                        });
            }
        });
    }

}
