/**
 * Stand-in for the maker's push library (net.daum.mf.push.MobilePushLibrary), which can't be had;
 * nor can Google's messaging service behind it. Registering gives the device a registration id
 * (made here once and kept), and a push message that reaches the app as the messaging service's
 * RECEIVE broadcast (see PushNotiReceiver) goes to the app's callback. As on a phone, the callback
 * is called on the library's worker thread, one call at a time.
 */
package net.daum.mf.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class MobilePushLibrary {

	private static final String TAG = "MobilePushLibrary";
	private static final String SERVICE_TYPE = "gcm";
	private static final String PREFERENCES = "net.daum.mf.push";
	private static final String KEY_DEVICE_TOKEN = "deviceToken";

	private static final MobilePushLibrary instance = new MobilePushLibrary();

	private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "MobilePushLibrary");
			thread.setDaemon(true);
			return thread;
		}
	});

	private Context context;
	private MobilePushLibraryCallback callback;

	public static MobilePushLibrary getInstance() {
		return instance;
	}

	public synchronized void initializeLibrary(Context context, MobilePushLibraryCallback callback) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.callback = callback;
	}

	public synchronized void finalizeLibrary() {
		callback = null;
	}

	/**
	 * Registers for push notices with the registration request (extras "sender" and "package").
	 * The callback hears the registration id, or why there is none.
	 */
	public void registerForPushNoti(final Context context, Intent registerIntent) {
		final String sender = registerIntent.getStringExtra("sender");
		final String packageName = registerIntent.getStringExtra("package");
		worker.execute(new Runnable() {
			@Override
			public void run() {
				MobilePushLibraryCallback cb = getCallback();
				if (cb == null) {
					Log.w(TAG, "register: library not initialized");
					return;
				}
				if (TextUtils.isEmpty(sender) || !context.getPackageName().equals(packageName)) {
					cb.onErrorRegisterForPushNoti(context, SERVICE_TYPE, "INVALID_SENDER");
					return;
				}
				SharedPreferences prefs = preferences(context);
				String token = prefs.getString(KEY_DEVICE_TOKEN, null);
				if (token == null) {
					token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
					prefs.edit().putString(KEY_DEVICE_TOKEN, token).commit();
				}
				Log.i(TAG, "registered, sender " + sender);
				cb.onSuccessRegisterForPushNoti(context, SERVICE_TYPE, token);
			}
		});
	}

	/**
	 * Drops the registration id. The flag is not used by this stand-in.
	 *
	 * @throws PushNotiException when the device is not registered
	 */
	public void unregisterForPushNoti(Context context, boolean flag) throws PushNotiException {
		SharedPreferences prefs = preferences(context);
		if (prefs.getString(KEY_DEVICE_TOKEN, null) == null) {
			throw new PushNotiException("not registered for push notices");
		}
		prefs.edit().remove(KEY_DEVICE_TOKEN).commit();
		Log.i(TAG, "unregistered");
	}

	public String getPushNotiDeviceToken(Context context, String serviceType) {
		return SERVICE_TYPE.equals(serviceType) ? preferences(context).getString(KEY_DEVICE_TOKEN, null) : null;
	}

	/** A message that reached the app goes to the callback on the worker thread. */
	void onMessage(final String message, final Runnable done) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					MobilePushLibraryCallback cb = getCallback();
					if (cb == null) {
						Log.w(TAG, "message dropped: library not initialized");
					} else if (!TextUtils.isEmpty(message)) {
						cb.onRecivePushNotiMessage(context, SERVICE_TYPE, message);
					}
				} finally {
					done.run();
				}
			}
		});
	}

	private synchronized MobilePushLibraryCallback getCallback() {
		return callback;
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
