package com.ixsaza.candy.daemon;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixsaza.candy.daemon.pack.Packet;

import app.daemon.remote.IDaemonCallback;

/**
 * 守护进程接口: the binder DaemonService hands out and DaemonProxy calls. Written in the AIDL
 * form of IDaemonCallback.
 */
public interface DaemonInterface extends IInterface {

	/**
	 * Binder-side dispatcher: the descriptor and transaction codes must match on both sides of the
	 * call.
	 */
	public static abstract class Stub extends Binder implements DaemonInterface {

		private static final String DESCRIPTOR = "com.ixsaza.candy.daemon.DaemonInterface";

		static final int TRANSACTION_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);

		static final int TRANSACTION_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 1);

		static final int TRANSACTION_getStatus = (IBinder.FIRST_CALL_TRANSACTION + 2);

		static final int TRANSACTION_start = (IBinder.FIRST_CALL_TRANSACTION + 3);

		static final int TRANSACTION_stop = (IBinder.FIRST_CALL_TRANSACTION + 4);

		static final int TRANSACTION_sendPacket = (IBinder.FIRST_CALL_TRANSACTION + 5);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static DaemonInterface asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// Within the same process, the local object is returned directly and nothing is
			// parceled; otherwise calls go through Proxy.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof DaemonInterface))) {
				return ((DaemonInterface) iin);
			}
			return new DaemonInterface.Stub.Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;

			case TRANSACTION_registerCallback:
				data.enforceInterface(DESCRIPTOR);
				this.registerCallback(IDaemonCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;

			case TRANSACTION_unregisterCallback:
				data.enforceInterface(DESCRIPTOR);
				this.unregisterCallback(IDaemonCallback.Stub.asInterface(data.readStrongBinder()));
				reply.writeNoException();
				return true;

			case TRANSACTION_getStatus:
				data.enforceInterface(DESCRIPTOR);
				int _result = this.getStatus();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;

			case TRANSACTION_start:
				data.enforceInterface(DESCRIPTOR);
				this.start();
				reply.writeNoException();
				return true;

			case TRANSACTION_stop:
				data.enforceInterface(DESCRIPTOR);
				this.stop();
				reply.writeNoException();
				return true;

			case TRANSACTION_sendPacket:
				data.enforceInterface(DESCRIPTOR);
				Packet _arg0;
				// A leading int of 1 means a Packet follows and 0 means null; this must mirror
				// Proxy.sendPacket.
				if ((0 != data.readInt())) {
					_arg0 = Packet.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				boolean _sent = this.sendPacket(_arg0);
				reply.writeNoException();
				reply.writeInt(_sent ? 1 : 0);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements DaemonInterface {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return this.remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerCallback(IDaemonCallback callback) throws RemoteException {
				transactCallback(TRANSACTION_registerCallback, callback);
			}

			@Override
			public void unregisterCallback(IDaemonCallback callback) throws RemoteException {
				transactCallback(TRANSACTION_unregisterCallback, callback);
			}

			@Override
			public int getStatus() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.remote.transact(TRANSACTION_getStatus, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void start() throws RemoteException {
				transactEmpty(TRANSACTION_start);
			}

			@Override
			public void stop() throws RemoteException {
				transactEmpty(TRANSACTION_stop);
			}

			@Override
			public boolean sendPacket(Packet packet) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (packet != null) {
						_data.writeInt(1);
						packet.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					this.remote.transact(TRANSACTION_sendPacket, _data, _reply, 0);
					_reply.readException();
					return 0 != _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			private void transactCallback(int code, IDaemonCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					this.remote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			private void transactEmpty(int code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					this.remote.transact(code, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * Adds a client that hears link states and received packets.
	 */
	void registerCallback(IDaemonCallback callback) throws RemoteException;

	void unregisterCallback(IDaemonCallback callback) throws RemoteException;

	/**
	 * @return the ordinal of the channel's TcpChannel.State
	 */
	int getStatus() throws RemoteException;

	/**
	 * Opens the TCP link in the background.
	 */
	void start() throws RemoteException;

	/**
	 * Closes the TCP link; a closed link is not retried.
	 */
	void stop() throws RemoteException;

	/**
	 * @return false when the link is not up or the packet could not be written
	 */
	boolean sendPacket(Packet packet) throws RemoteException;

}
