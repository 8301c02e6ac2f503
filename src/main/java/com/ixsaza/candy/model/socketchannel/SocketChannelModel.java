/*
 * Routes protobuf requests and replies between app code and a TCP channel reached through
 * DaemonProxy, pairing replies with requests by header key. sendRequest builds a packet, records
 * it in pendingRequests with a delayed timeout message, then posts it to a private EventBus whose
 * background subscriber rejects it before login or passes it to DaemonProxy. Incoming packets and
 * link changes arrive as DaemonRemoteEvents; replies, errors and timeouts become
 * InternalPostResponseEvents handled on the main thread by the request's ResponseHandler or else
 * the command's ResponseListeners. init must run before any send; the retry policy decides whether
 * a timeout resends or is reported.
 */
package com.ixsaza.candy.model.socketchannel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.ixsaza.candy.daemon.DaemonProxy;
import com.ixsaza.candy.daemon.DaemonRemoteEvent;
import com.ixsaza.candy.daemon.TcpChannel;
import com.ixsaza.candy.daemon.pack.Packet;
import com.ixsaza.candy.model.account.AccountService;
import com.ixsaza.candy.model.error.PMError;
import com.ixsaza.candy.model.error.TimeoutError;
import com.ixsaza.candy.model.protobuf.Protocol;
import com.ixsaza.candy.model.protobuf.ProtobufHelper;
import com.ixsaza.candy.model.protobuf.base.PacketBuffer;
import com.ixsaza.candy.model.protobuf.base.SequenceGenerator;
import com.ixsaza.framework.utils.CollectionUtils;
import com.ixsaza.framework.utils.Preconditions;
import com.ixsaza.framework.utils.SafeHandler;

import app.callback.ResponseHandler;
import app.di.CoreManager;
import log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jboss.netty.buffer.ChannelBufferInputStream;
import org.jboss.netty.buffer.ChannelBuffers;

public class SocketChannelModel {
	private static final String TAG = SocketChannelModel.class.getSimpleName();

	/**
	 * Eager singleton; the private constructor sets nothing, so init supplies the sequence, buses
	 * and channel.
	 */
	private static SocketChannelModel INSTANCE = new SocketChannelModel();
	private Context context;
	private SequenceGenerator sequence;
	private DaemonProxy channel;
	private EventBus eventBus;
	private boolean initialized = false;

	/**
	 * Listeners per command, shared by caller threads and the main-thread dispatch, so every
	 * access locks on this array, which is not itself synchronized.
	 */
	private final SparseArray<ArrayList<ResponseListener>> listenersByCommand = new SparseArray<ArrayList<ResponseListener>>();
	/**
	 * Key to envelope for each request awaiting an answer; an entry leaves on reply, timeout,
	 * login interception, tag cancel or link loss.
	 */
	private Map<Integer, PacketEnvelope> pendingRequests = new ConcurrentHashMap<Integer, PacketEnvelope>();
	private TimeoutManager timeoutManager = new TimeoutManager();

	public static SocketChannelModel getInstance() {
		return INSTANCE;
	}

	private SocketChannelModel() {

	}

	/**
	 * Adds at most once per command; a listener already present by equals is not added again.
	 */
	public void addListener(int command, ResponseListener listener) {
		synchronized (listenersByCommand) {
			ArrayList<ResponseListener> responseListeners = listenersByCommand.get(command);
			if (responseListeners == null) {
				responseListeners = new ArrayList<ResponseListener>();
				listenersByCommand.put(command, responseListeners);
			}
			if (!responseListeners.contains(listener)) {
				responseListeners.add(listener);
			}
		}
	}

	public void removeListener(int command, ResponseListener listener) {
		synchronized (listenersByCommand) {
			ArrayList<ResponseListener> responseListeners = listenersByCommand.get(command);
			if (responseListeners != null) {
				if (responseListeners.contains(listener)) {
					responseListeners.remove(listener);
				}
			}
		}
	}

	/**
	 * Works over a snapshot copy and removes matching entries only from pendingRequests; their
	 * delayed messages still fire but find no entry and return, and a later reply for such a key
	 * carries no envelope, so it goes to the command listeners.
	 */
	public void cancelRequestsByTag(String tag) {
		if (!CollectionUtils.isEmpty(tag)) {
			Map<Integer, PacketEnvelope> map = new HashMap<Integer, PacketEnvelope>(pendingRequests);
			Set<Integer> keys = map.keySet();
			for (int key : keys) {
				PacketEnvelope packetEnvelope = map.get(key);
				if (packetEnvelope.getHandler() != null && TextUtils.equals(packetEnvelope.getHandler().getTag(), tag)) {
					pendingRequests.remove(key);
				}
			}
		}
	}

	public void init(Context context) {
		Logger.d(TAG, "init");
		// The flag makes repeat calls no-ops, so the first Context given is the one kept.
		if (!initialized) {
			this.context = context;
			sequence = new SequenceGenerator();
			// Private bus: BACKGROUND subscribers run on this single-thread executor when posted
			// from the main thread, otherwise on the posting thread; MAIN subscribers run on the
			// main thread.
			eventBus = EventBus.builder().executorService(Executors.newSingleThreadExecutor()).build();
			eventBus.register(this);
			// Also registered on the default bus, so the subscribers here receive events posted on
			// either bus.
			EventBus.getDefault().register(this);
			channel = new DaemonProxy(context);
			channel.bindDaemonService();
			initialized = true;
		}
	}

	public void release() {
	}

	public boolean isConnected() {
		// Link state comes back as an int ordinal of TcpChannel.State and is compared against each
		// constant's ordinal.
		return channel != null && channel.getChannelLinkState() == TcpChannel.State.CONNECTED.ordinal();
	}

	public boolean isConnecting() {
		return channel != null && channel.getChannelLinkState() == TcpChannel.State.CONNECTING.ordinal();
	}

	public boolean isDisconnected() {
		// Before init there is no channel, which counts as disconnected and closed but never as
		// connected or connecting.
		return channel == null || channel.getChannelLinkState() == TcpChannel.State.DISCONNECTED.ordinal();
	}

	public boolean isClosed() {
		return channel == null || channel.getChannelLinkState() == TcpChannel.State.CLOSED.ordinal();
	}

	public TcpChannel.State getState() {
		if (channel == null) {
			return TcpChannel.State.IDLE;
		} else {
			// Maps the ordinal back to the enum; a value outside values() would throw.
			return TcpChannel.State.values()[channel.getChannelLinkState()];
		}
	}

	public void connect() {
		Logger.e(TAG, "connectChannel");
		if (channel != null) {
			channel.connectChannel();
		}
	}

	public void disconnect() {
		if (channel != null) {
			channel.closeChannel();
		}
	}

	public boolean sendRequest(int command, GeneratedMessageLite message) {
		// Without a handler or callback, a NoRetryPolicy reports the first timeout to the command
		// listeners.
		return sendRequest(command, message, new NoRetryPolicy());
	}

	public boolean sendRequest(int command, GeneratedMessageLite message, ResponseHandler handler) {
		// The null callback is replaced in scheduleTimeout by a DefaultRetryPolicy: one retry,
		// waiting 5000 ms and then 7500 ms.
		return sendRequest(command, message, null, handler);
	}

	public boolean sendRequest(int command, GeneratedMessageLite message, SocketCallback callback) {
		return sendRequest(command, message, callback, null);
	}

	/**
	 * True only means the send was queued; each call, a retry included, takes a fresh key from the
	 * sequence. Any exception here, such as a call before init, reports 8193 to the handler and
	 * returns false.
	 */
	public boolean sendRequest(int command, GeneratedMessageLite message, SocketCallback callback, ResponseHandler handler) {
		boolean result = true;

		try {
			final Packet packet = buildPacket(sequence.nextId(), command, message);

			// Registering the envelope before posting the send means a reply can never arrive
			// ahead of its pending entry.
			PacketEnvelope packetEnvelope = timeoutManager.scheduleTimeout(packet, callback, message, handler);

			SendRequestEvent sendRequestEvent = new SendRequestEvent(packetEnvelope);
			eventBus.post(sendRequestEvent);
		} catch (Exception e) {
			if (handler != null)
				handler.onFailure(8193, e.getMessage());
			Logger.a(TAG,"sendRequest#error:" + e.getMessage());
			result = false;
		}

		return result;
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onSendRequestEvent(SendRequestEvent sendRequestEvent) {
		if (sendRequestEvent.packContext != null) {
			PacketEnvelope packetEnvelope = sendRequestEvent.packContext;
			Packet packet = packetEnvelope.getPacket();
			Logger.e(TAG, "onSendRequestEvent#command:"
					+ ProtobufHelper.describeCommand(packetEnvelope.getPacket().head.getCommand()));
			// A rejected request drops its timeout first, so the delayed message cannot also
			// report a timeout, and it fails with 4097 through the normal error path.
			if (shouldInterceptBeforeLogin(packetEnvelope.getPacket().head.getCommand())) {
				Logger.d(TAG, "onSendRequestEvent#interceptLoginBefore.command:"
						+ ProtobufHelper.describeCommand(packetEnvelope.getPacket().head.getCommand()));
				timeoutManager.removeTimeout(packetEnvelope.getPacket().head.getKey());
				InternalPostResponseEvent internalPostResponseEvent = new InternalPostResponseEvent(InternalPostResponseEvent.ResponeType.ERROR, packetEnvelope, new PMError(4097));
				eventBus.post(internalPostResponseEvent);
			} else {
				channel.sendPacket(packet);
			}
		}
	}

	/**
	 * Commands 0, 2 and 4 always pass; any other is held back exactly while AccountService reports
	 * no login, e.g. command 7 when logged out returns true.
	 */
	private boolean shouldInterceptBeforeLogin(int command) {
		boolean intercept = true;
		// these commands may be sent before login
		switch (command) {
			case 0:
				intercept = false;
				break;
			case 2:
				intercept = false;
				break;
			case 4:
				intercept = false;
				break;
		}

		if (intercept) {
			AccountService accountService = CoreManager.get(AccountService.class);
			if (!accountService.isLoggedIn()) {
				intercept = true;
			} else {
				intercept = false;
			}
		}
		return intercept;
	}

	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void onDaemonRemoteEvent(DaemonRemoteEvent event) {
		Logger.d(TAG, "onDaemonEvent");
		if (event.getEvent() == DaemonRemoteEvent.Event.RECEIVE_PACKET) {
			onReceivedPacket(event.getPacket());
		} else if (event.getEvent() == DaemonRemoteEvent.Event.CHANNEL_LINK_STATE_CHANGE) {
			TcpChannel.State state = event.getState();
			// Every pending request is dropped with its timeout, and each fails with 4097 "not
			// linked" through the normal error path.
			if (state == TcpChannel.State.DISCONNECTED || state == TcpChannel.State.CLOSED) {
				for (PacketEnvelope packetEnvelope : timeoutManager.clear()) {
					eventBus.post(new InternalPostResponseEvent(InternalPostResponseEvent.ResponeType.ERROR, packetEnvelope, new PMError(PMError.ERROR_NOT_LINKED, "not linked")));
				}
			}
		}
	}

	private void onReceivedPacket(Packet packet) {
		// The header key pairs a reply with its request; a key with no pending entry yields a null
		// envelope and falls through to the command listeners.
		int key = packet.head.getKey();
		int length = packet.head.getLength();
		int command = packet.head.getCommand();
		Logger.d(TAG, "onReceivedMessage key:" + key + ", command:" + ProtobufHelper.describeCommand(command) + ", lenght:" + length);
		ChannelBufferInputStream stream = packet.body != null ? new ChannelBufferInputStream(packet.body.getBuffer()) : null;

		PacketEnvelope packetEnvelope = timeoutManager.removeTimeout(key);
		InternalPostResponseEvent internalPostResponseEvent = new InternalPostResponseEvent(InternalPostResponseEvent.ResponeType.SUCCESS, packetEnvelope, command, stream);
		eventBus.post(internalPostResponseEvent);
	}

	/**
	 * Runs on the main thread whatever thread posted the event, so handler and listener callbacks
	 * always happen there.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPostResponse(InternalPostResponseEvent internalPostResponseEvent) {
		switch (internalPostResponseEvent.type) {
			case SUCCESS:
				onDataResponse(internalPostResponseEvent.packContext, internalPostResponseEvent.command, internalPostResponseEvent.stream);
				break;
			case ERROR:
				onErrorResponse(internalPostResponseEvent.packContext, internalPostResponseEvent.error);
				break;
			case TIMEOUT:
				onTimeoutResponse(internalPostResponseEvent.packContext);
				break;
		}
	}

	private void onErrorResponse(PacketEnvelope packetEnvelope, PMError error) {
		Logger.a(TAG, "onError#key:" + packetEnvelope.getPacket().head.getKey() + ",command:"
				+ ProtobufHelper.describeCommand(packetEnvelope.getPacket().head.getCommand()));
		int command = packetEnvelope.getPacket().head.getCommand();
		// A per-request handler takes the error alone; otherwise each command listener gets it
		// along with the original request message.
		if (packetEnvelope != null && packetEnvelope.getHandler() != null) {
			packetEnvelope.getHandler().onFailure(error.getErrorCode(), error.getMessage());
		} else {
			ArrayList<ResponseListener> responseListeners;
			synchronized (listenersByCommand) {
				responseListeners = listenersByCommand.get(command);
			}
			if (responseListeners == null) {
				Logger.a(TAG, "SocketLinkManager.onWebSocketData no handle for command: " + command);
			} else {
				// even if the callback remove/add listeners for the given command, we
				// want the loop to remain valid
				final ArrayList<ResponseListener> copy = new ArrayList<ResponseListener>();
				synchronized (listenersByCommand) {
					copy.addAll(responseListeners);
				}
				for (ResponseListener listener : copy) {
					// Rechecked under the lock so a listener removed by an earlier callback in
					// this round is skipped; one added meanwhile waits for the next event.
					boolean registered;
					synchronized (listenersByCommand) {
						registered = responseListeners.contains(listener);
					}
					if (registered) {
						listener.onError2(command, packetEnvelope.getMessage(), error);
					}
				}
			}
		}
	}

	private void onTimeoutResponse(PacketEnvelope packetEnvelope) {
		Logger.a(TAG, "onTimeout#key:" + packetEnvelope.getPacket().head.getKey() + ",command:"
				+ ProtobufHelper.describeCommand(packetEnvelope.getPacket().head.getCommand()));
		int command = packetEnvelope.getPacket().head.getCommand();
		if (packetEnvelope != null && packetEnvelope.getHandler() != null) {
			packetEnvelope.getHandler().onTimeout();
		} else {
			ArrayList<ResponseListener> responseListeners;
			synchronized (listenersByCommand) {
				responseListeners = listenersByCommand.get(command);
			}
			if (responseListeners == null) {
				Logger.a(TAG, "SocketLinkManager.onData no handle for command: " + ProtobufHelper.describeCommand(command));
			} else {
				// even if the callback remove/add listeners for the given command, we want the loop to remain valid

				final ArrayList<ResponseListener> copy = new ArrayList<ResponseListener>();
				synchronized (listenersByCommand) {
					copy.addAll(responseListeners);
				}
				for (ResponseListener listener : copy) {
					boolean registered;
					synchronized (listenersByCommand) {
						registered = responseListeners.contains(listener);
					}
					if (registered) {
						listener.onTimeout(command, packetEnvelope.getMessage());
					}
				}
			}
		}
	}

	private void onDataResponse(PacketEnvelope packetEnvelope, int command, ChannelBufferInputStream packet) {
		Logger.e(TAG, "onData# command:" + ProtobufHelper.describeCommand(command));
		// Stays -1 when the body cannot be parsed as a MessageErrorCode.
		int errorCode = -1;
		// A reply or push without a body is read as an empty one.
		if (packet == null) {
			packet = new ChannelBufferInputStream(ChannelBuffers.EMPTY_BUFFER);
		}
		if (packet != null) {
			try {
				// Every body is first parsed as a MessageErrorCode to pull out its error code,
				// which consumes the stream; reset rewinds it to the marked reader index so the
				// real message can be read again.
				Protocol.MessageErrorCode messageErrorCode = Protocol.MessageErrorCode.parseFrom(CodedInputStream.newInstance(packet));
				if (messageErrorCode != null) {
					errorCode = messageErrorCode.getErrorcode();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					packet.reset();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (packetEnvelope != null && packetEnvelope.getHandler() != null) {
			// The handler, if any, gets the code and a new CodedInputStream over the rewound body,
			// and the listeners are then not called.
			packetEnvelope.getHandler().onStreamResponse(errorCode, CodedInputStream.newInstance(packet));
		} else {
			ArrayList<ResponseListener> responseListeners;
			synchronized (listenersByCommand) {
				responseListeners = listenersByCommand.get(command);
			}
			if (responseListeners == null) {
				Logger.a(TAG, "SocketLinkManager.onData no handle for command: " + ProtobufHelper.describeCommand(command));
			} else {
				try {
					// even if the callback remove/add listeners for the given command, we
					// want the loop to remain valid
					final ArrayList<ResponseListener> copy = new ArrayList<ResponseListener>();
					synchronized (listenersByCommand) {
						copy.addAll(responseListeners);
					}
					for (ResponseListener listener : copy) {
						boolean registered;
						synchronized (listenersByCommand) {
							registered = responseListeners.contains(listener);
						}
						if (registered) {
							// Rewound before each listener so every one parses the body from the
							// start.
							packet.reset();
							listener.onSuccess(command, errorCode, CodedInputStream.newInstance(packet));
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Header length becomes 16 plus the serialized size, e.g. 36 for a 20-byte message; a null
	 * message gives length 16 and no body. Any failure returns null.
	 */
	private Packet buildPacket(int key, int command, GeneratedMessageLite message) {
		Packet packet = null;

		try {
			packet = new Packet();
			packet.head.setCommand(command);
			packet.head.setKey(key);
			int bodySize = 0;
			if (message != null) {
				bodySize = message.getSerializedSize();
			}
			packet.head.updateLengthWithBodySize(bodySize);

			if (message != null) {
				PacketBuffer packetBuffer = new PacketBuffer();
				packetBuffer.writeBytes(message.toByteArray());
				packet.body = packetBuffer;
			}
		} catch (Exception e) {
			Logger.a(TAG,"sendRequest#error:" + e.getMessage());
			packet = null;
		}

		return packet;
	}

	/**
	 * A PMError escaping the policy means no retries remain; returning normally means resend.
	 */
	private void applyRetryPolicy(SocketCallback callback, PMError error) throws PMError {
		try {
			callback.onError(error);
		} catch (PMError e) {
			throw e;
		}
	}

	/**
	 * Tracks pending requests with delayed messages on the main looper; each message carries its
	 * envelope as obj, which also serves as the token for cancelling it.
	 */
	private class TimeoutManager {
		private Handler handler = new SafeHandler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				try {
					PacketEnvelope packetEnvelope = (PacketEnvelope) msg.obj;
					Packet packet = packetEnvelope.getPacket();
					SocketCallback callback = packetEnvelope.getCallback();
					GeneratedMessageLite message = packetEnvelope.getMessage();
					ResponseHandler responseHandler = packetEnvelope.getHandler();

					// 判断对应的请求是否已经收到回复
					PacketEnvelope odlPackEnvelope = timeoutManager.removeTimeout(packet.head.getKey());
					if (odlPackEnvelope == null) {
						Logger.d(TAG, "Can't find PackContext, maybe receive data before");
						return;
					}

					// The same callback object goes to the resend, so its grown timeout and retry
					// count carry over to the new key.
					PMError error = new TimeoutError();
					// Read before the policy grows it, so the log shows the wait that just
					// expired.
					int timeout = callback.getCurrentTimeout();
					try {
						// With the default policy the first timeout makes retryCount 1 and the
						// wait 7500 ms, and 1 <= 1 so the request is resent; the second makes it 2
						// and throws, reporting TIMEOUT.
						applyRetryPolicy(callback, error);
					} catch (PMError e) {
						// 将接受超时事件上报上层
						Logger.d(TAG, "protocol recv " + timeout + "ms timeout, context:" + packet.head.getKey() + ", protocol:" + message);
						InternalPostResponseEvent internalPostResponseEvent = new InternalPostResponseEvent(InternalPostResponseEvent.ResponeType.TIMEOUT, packetEnvelope, null);
						eventBus.post(internalPostResponseEvent);
						return;
					}
					// 再次重试，继续发送
					sendRequest(packet.head.getCommand(), message, callback, responseHandler);
				} catch (Exception e) {
					Logger.e(TAG, TAG, e, "Handler timeout error.");
				}
			}
		};

		/**
		 * A null callback falls back to DefaultRetryPolicy; the delay is the policy's current
		 * timeout.
		 */
		public PacketEnvelope scheduleTimeout(Packet packet, SocketCallback callback, GeneratedMessageLite message, ResponseHandler responseHandler) {
			if (callback == null) {
				callback = new DefaultRetryPolicy();
			}
			PacketEnvelope packetEnvelope = new PacketEnvelope(packet, callback, message, responseHandler);

			Message msg = Message.obtain();
			msg.obj = packetEnvelope;
			handler.sendMessageDelayed(msg, callback.getCurrentTimeout());
			pendingRequests.put(packet.head.getKey(), packetEnvelope);
			Logger.e(TAG, "pushTimeout#size:" + pendingRequests.size());
			return packetEnvelope;
		}

		public PacketEnvelope removeTimeout(int key) {
			PacketEnvelope packetEnvelope = pendingRequests.remove(key);
			if (packetEnvelope != null) {
				// Cancels the delayed message whose obj is this envelope, so a matched reply never
				// also times out.
				handler.removeCallbacksAndMessages(packetEnvelope);
			}
			pendingRequests.remove(key);
			Logger.e(TAG, "removeTimeout#size:" + pendingRequests.size());
			return packetEnvelope;
		}

		/**
		 * @return the requests that were pending
		 */
		public ArrayList<PacketEnvelope> clear() {
			// A null token removes every message and callback on this handler.
			handler.removeCallbacksAndMessages(null);
			ArrayList<PacketEnvelope> pending = new ArrayList<PacketEnvelope>(pendingRequests.values());
			pendingRequests.clear();
			return pending;
		}
	}

	/**
	 * Carries a queued request from sendRequest to the background sender.
	 */
	private class SendRequestEvent {
		PacketEnvelope packContext;

		public SendRequestEvent(PacketEnvelope packContext) {
			this.packContext = packContext;
		}
	}


	/**
	 * One event type for all three outcomes: success events carry the command and body stream,
	 * error events carry a PMError, and timeouts use the error constructor with a null error.
	 */
	private static class InternalPostResponseEvent {
		enum ResponeType {
			SUCCESS,
			TIMEOUT,
			ERROR;
		}

		ResponeType type;
		PacketEnvelope packContext;
		int command;
		ChannelBufferInputStream stream;
		PMError error;

		InternalPostResponseEvent(ResponeType type, PacketEnvelope packContext, PMError error) {
			this.type = type;
			this.packContext = packContext;
			this.error = error;
		}

		InternalPostResponseEvent(ResponeType type, PacketEnvelope packContext, int command, ChannelBufferInputStream stream) {
			this.type = type;
			this.packContext = packContext;
			this.command = command;
			this.stream = stream;
		}
	}
}
