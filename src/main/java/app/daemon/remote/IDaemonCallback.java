/*
 * Defines a Binder callback through which a daemon process reports received packets and status
 * codes to a listener in another process. Stub is the receiving side: onTransact checks the
 * interface token, unmarshals the arguments and calls the matching abstract method. Proxy is the
 * calling side and writes the same fields in the same order, then sends them with a blocking
 * transact. asInterface picks between the two: it returns the local object when the binder lives
 * in the same process, and otherwise wraps the binder in a Proxy.
 */
package app.daemon.remote;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ixsaza.candy.daemon.pack.Packet;

/**
 * 守护进程回调接口
 * 
 */
public interface IDaemonCallback extends IInterface {

	public static abstract class Stub extends Binder implements IDaemonCallback {

		/**
		 * Proxy writes this token and Stub checks it with enforceInterface, so both ends must use
		 * the same string or the call is rejected.
		 */
		private static final String DESCRIPTOR = "com.ixsaza.candy.daemon.remote.IDaemonCallback";

		/**
		 * Each transaction code must match between Proxy and onTransact, because the code alone
		 * selects which method runs.
		 */
		static final int TRANSACTION_onPacketReceived = (IBinder.FIRST_CALL_TRANSACTION + 0);

		static final int TRANSACTION_onStatusChanged = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			// Registering this object under DESCRIPTOR lets queryLocalInterface find it, so
			// same-process callers call it directly without parceling.
			attachInterface(this, DESCRIPTOR);
		}

		public static IDaemonCallback asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IDaemonCallback))) {
				return ((IDaemonCallback) iin);
			}
			return new IDaemonCallback.Stub.Proxy(obj);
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

			case TRANSACTION_onPacketReceived:
				data.enforceInterface(DESCRIPTOR);
				Packet _arg0;
				// A leading int of 0 stands for a null packet; any other value means Packet data
				// follows, matching the 1/0 flag that Proxy writes.
				if ((0 != data.readInt())) {
					_arg0 = com.ixsaza.candy.daemon.pack.Packet.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				this.onPacketReceived(_arg0);
				reply.writeNoException();
				return true;

			case TRANSACTION_onStatusChanged:
				data.enforceInterface(DESCRIPTOR);
				int _arg0_ = data.readInt();
				this.onStatusChanged(_arg0_);
				reply.writeNoException();
				return true;
			}
			// Codes this stub does not handle, including the standard ping and dump codes, go to
			// Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IDaemonCallback {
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

			/**
			 * 回调接口，处理收到的数据
			 * 
			 * @param packet
			 * @throws RemoteException
			 */
			@Override
			public void onPacketReceived(Packet packet) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IDaemonCallback.Stub.DESCRIPTOR);
					if (packet != null) {
						_data.writeInt(1);
						packet.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Flags 0 makes this a two-way call, so the caller blocks until the remote
					// side returns, and readException then rethrows any exception the remote side
					// recorded.
					this.remote.transact(IDaemonCallback.Stub.TRANSACTION_onPacketReceived, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Both parcels come from a pool and are recycled in finally, so they go back
					// even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			/**
			 * 回调接口，处理状态改变
			 * 
			 * @param status
			 * @throws RemoteException
			 */
			@Override
			public void onStatusChanged(int status) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(IDaemonCallback.Stub.DESCRIPTOR);
					_data.writeInt(status);
					this.remote.transact(IDaemonCallback.Stub.TRANSACTION_onStatusChanged, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	/**
	 * 回调接口，处理收到的数据
	 * 
	 * @param packet
	 * @throws RemoteException
	 */
	void onPacketReceived(Packet packet) throws RemoteException;

	/**
	 * 回调接口，处理状态改变
	 * 
	 * @param status
	 * @throws RemoteException
	 */
	void onStatusChanged(int status) throws RemoteException;

}
