/*
 * Binder interface that lets another process ask whether a user is logged on and fetch a string
 * array of social switches. Stub is the serving side: a service subclasses it, implements both
 * methods, and onTransact unpacks each incoming call by transaction code. A client passes the
 * IBinder it receives to asInterface, which yields the Stub itself within the same process or a
 * Proxy that marshals each call into Parcels. Both sides must use the same DESCRIPTOR token and
 * the same transaction codes.
 */
package com.icbc.im.utils;

public interface AIDLTool extends android.os.IInterface {
	public boolean isUserLogon() throws android.os.RemoteException;

	public String[] getSocialSwitch() throws android.os.RemoteException;

	public static abstract class Stub extends android.os.Binder implements
			com.icbc.im.utils.AIDLTool {
		private static final java.lang.String DESCRIPTOR = "com.icbc.im.utils.AIDLTool";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registering the descriptor lets queryLocalInterface on this binder return this
			// object, so in-process callers skip the Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.icbc.im.utils.AIDLTool interface,
		 * generating a proxy if needed.
		 */
		public static com.icbc.im.utils.AIDLTool asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// Within the same process this finds the Stub registered in the constructor; across
			// processes it returns null and a Proxy is wrapped around the remote binder.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.icbc.im.utils.AIDLTool))) {
				return ((com.icbc.im.utils.AIDLTool) iin);
			}
			return new com.icbc.im.utils.AIDLTool.Stub.Proxy(obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Answers the framework's query for which interface this binder implements.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_isUserLogon: {
				// Checks the interface token the Proxy wrote first and throws before the
				// implementation runs if it differs from DESCRIPTOR.
				data.enforceInterface(DESCRIPTOR);
				boolean _result = this.isUserLogon();
				reply.writeNoException();
				// The boolean travels as an int, 1 for true and 0 for false; the Proxy treats any
				// non-zero value as true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_getSocialSwitch: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String[] _result = this.getSocialSwitch();
				reply.writeNoException();
				reply.writeStringArray(_result);
				return true;
			}
			}
			// Codes other than the two handled here fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.icbc.im.utils.AIDLTool {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public boolean isUserLogon() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_isUserLogon, _data,
							_reply, 0);
					// Rethrows an exception the serving side wrote in place of a result, so it
					// must run before the value is read.
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					// Recycling in finally returns both Parcels to the pool even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public java.lang.String[] getSocialSwitch()
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String[] _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getSocialSwitch, _data,
							_reply, 0);
					_reply.readException();
					_result = _reply.createStringArray();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}
		}

		/**
		 * These offsets from FIRST_CALL_TRANSACTION are the codes both onTransact and the Proxy
		 * switch on, so they must stay matched on both sides.
		 */
		static final int TRANSACTION_isUserLogon = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_getSocialSwitch = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
	}

}
