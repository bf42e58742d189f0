/**
 * Stand-in for the interface of the account service kept by the maker's main app
 * (net.daum.android.login.host.ILoginAccountService, an AIDL interface), which can't be had; hand
 * written as the AIDL compiler would give it. The login library binds the service and reaches it
 * through Stub.asInterface.
 */
package net.daum.android.login.host;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ILoginAccountService extends IInterface {

	boolean addAccountWithAssociatedDaumId(String loginId, String associatedDaumId, String token) throws RemoteException;

	boolean addAccount(String loginId, String token) throws RemoteException;

	boolean updateToken(String loginId, String token) throws RemoteException;

	String getToken(String loginId) throws RemoteException;

	String getPassword(String loginId) throws RemoteException;

	String getAssociatedDaumId(String loginId) throws RemoteException;

	boolean removeAccount(String loginId) throws RemoteException;

	List<String> getAccounts() throws RemoteException;

	List<String> getOldAccounts() throws RemoteException;

	boolean hasAccount(String loginId) throws RemoteException;

	/**
	 * Unlike the Binder stubs Android builds from an AIDL interface, this Stub does not override
	 * onTransact, so a service object made from it never dispatches a call to its own methods and
	 * leaves every transaction to Binder's default handling; only Proxy, the client side that
	 * asInterface returns for a remote binder, does the real work.
	 */
	abstract class Stub extends android.os.Binder implements ILoginAccountService {

		private static final String DESCRIPTOR = "net.daum.android.login.host.ILoginAccountService";

		static final int TRANSACTION_addAccountWithAssociatedDaumId = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_addAccount = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_updateToken = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getToken = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_getPassword = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_getAssociatedDaumId = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_removeAccount = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_getAccounts = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_getOldAccounts = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_hasAccount = IBinder.FIRST_CALL_TRANSACTION + 9;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ILoginAccountService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof ILoginAccountService) {
				return (ILoginAccountService) local;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements ILoginAccountService {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			/** Sends the strings, gives the reply positioned at the result. The caller recycles it. */
			private Parcel call(int code, String... args) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					for (String arg : args) {
						data.writeString(arg);
					}
					remote.transact(code, data, reply, 0);
					reply.readException();
					return reply;
				} catch (RemoteException | RuntimeException e) {
					reply.recycle();
					throw e;
				} finally {
					data.recycle();
				}
			}

			private boolean callBoolean(int code, String... args) throws RemoteException {
				Parcel reply = call(code, args);
				try {
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
				}
			}

			private String callString(int code, String... args) throws RemoteException {
				Parcel reply = call(code, args);
				try {
					return reply.readString();
				} finally {
					reply.recycle();
				}
			}

			private List<String> callList(int code) throws RemoteException {
				Parcel reply = call(code);
				try {
					return reply.createStringArrayList();
				} finally {
					reply.recycle();
				}
			}

			@Override
			public boolean addAccountWithAssociatedDaumId(String loginId, String associatedDaumId, String token) throws RemoteException {
				return callBoolean(TRANSACTION_addAccountWithAssociatedDaumId, loginId, associatedDaumId, token);
			}

			@Override
			public boolean addAccount(String loginId, String token) throws RemoteException {
				return callBoolean(TRANSACTION_addAccount, loginId, token);
			}

			@Override
			public boolean updateToken(String loginId, String token) throws RemoteException {
				return callBoolean(TRANSACTION_updateToken, loginId, token);
			}

			@Override
			public String getToken(String loginId) throws RemoteException {
				return callString(TRANSACTION_getToken, loginId);
			}

			@Override
			public String getPassword(String loginId) throws RemoteException {
				return callString(TRANSACTION_getPassword, loginId);
			}

			@Override
			public String getAssociatedDaumId(String loginId) throws RemoteException {
				return callString(TRANSACTION_getAssociatedDaumId, loginId);
			}

			@Override
			public boolean removeAccount(String loginId) throws RemoteException {
				return callBoolean(TRANSACTION_removeAccount, loginId);
			}

			@Override
			public List<String> getAccounts() throws RemoteException {
				return callList(TRANSACTION_getAccounts);
			}

			@Override
			public List<String> getOldAccounts() throws RemoteException {
				return callList(TRANSACTION_getOldAccounts);
			}

			@Override
			public boolean hasAccount(String loginId) throws RemoteException {
				return callBoolean(TRANSACTION_hasAccount, loginId);
			}
		}
	}
}
