/*
 * Runs UploadActivity against a local login server, a local upload server and the ApiServer rule,
 * using a 300 KiB temp file as the video with Wi-Fi reported as connected. The form-validation
 * tests complete synchronously. The full upload test signs in, fills and submits the form, then
 * follows the upload through ObserverManager's upload watcher until it completes, checking
 * progress, statuses, the notification and the bytes the upload server received. It finally opens
 * the upload list on a new MainActivity to see the clip listed. await() is the shared wait loop.
 */
package net.daum.android.tvpot.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.upload.UploadWorker;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.SimpleLoginListener;
import net.daum.mf.login.server.LoginServer;
import net.daum.mf.uploader.server.UploadServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The upload form as the chooser hands it a file, against the stand-in API, login and upload servers. */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

	@Rule
	public final ApiServer server = new ApiServer();
	private LoginServer loginServer;
	private UploadServer uploadServer;
	private File video;

	@Before
	public void setUp() throws Exception {
		// Both servers start fresh for each test and are stopped in tearDown, the upload server
		// first.
		loginServer = new LoginServer();
		loginServer.start();
		uploadServer = new UploadServer();
		uploadServer.start();
		video = File.createTempFile("upload", ".mp4");
		FileOutputStream out = new FileOutputStream(video);
		// Each of the 307200 bytes is the low eight bits of its index, so the content repeats with
		// a period of 256. The final byte-for-byte comparison therefore checks real content rather
		// than a block of zeros.
		byte[] bytes = new byte[300 * 1024];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) i;
		}
		out.write(bytes);
		out.close();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connectivity shadow reports an active, connected Wi-Fi network for the app to read.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		uploadServer.stop();
		loginServer.stop();
	}

	private Activity openForm() {
		// The temp video's file URI becomes the intent data, as a chooser would hand it over.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class).setData(Uri.fromFile(video));
		return Robolectric.buildActivity(UploadActivity.class, intent).setup().get();
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Polls up to 3000 times, running the main looper and sleeping 10 ms each round, about 30
		// seconds plus looper time. It then asserts the condition, so a timeout fails the test.
		for (int i = 0; i < 3000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	private static ListAdapter rows(Activity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list_clip);
		// Returns null while the list view is not yet inflated, so await conditions can poll
		// before the screen exists.
		return list == null ? null : list.getAdapter();
	}

	@Test
	public void aTitleAndACategoryAreRequired() throws Exception {
		Activity activity = openForm();

		// On an empty form the title check fires first. Once a title is set, the category check is
		// the next one to fail.
		activity.findViewById(R.id.button_uploadOk).performClick();
		assertEquals(activity.getString(R.string.need_title), ShadowToast.getTextOfLatestToast());

		((TextView) activity.findViewById(R.id.text_uploadTitle)).setText("여행 영상");
		activity.findViewById(R.id.button_uploadOk).performClick();
		assertEquals(activity.getString(R.string.need_category), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVideoPickedAsADocumentPathOpensTheForm() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class)
				.setData(Uri.parse("content://com.android.externalstorage.documents/document/primary%3AMovies%2Ftrip.mp4"));
		Activity activity = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();

		assertTrue(((TextView) activity.findViewById(R.id.text_uploadFileName)).getText().toString().startsWith("movie_"));
	}

	@Test
	public void aSentVideoIsUploadedWithProgressAndListedAsAClip() throws Exception {
		loginServer.addAccount(ApiServer.ME, "secret");
		// The login listener fills this one-slot array on success, and the first await waits for
		// it.
		final LoginStatus[] login = new LoginStatus[1];
		MobileLoginLibrary.getInstance().startAutoLogin(new SimpleLoginListener() {
			@Override
			public void onLoginSuccess(LoginStatus status) {
				login[0] = status;
			}
		}, ApiServer.ME, "secret");
		await(() -> login[0] != null);
		final List<Integer> progress = new ArrayList<Integer>();
		final List<Enums.UPLOAD_STATUS> statuses = new ArrayList<Enums.UPLOAD_STATUS>();
		final boolean[] complete = new boolean[1];
		// The observer sorts each update by action: progress percents, status changes, and whether
		// the completion event carried a second data element.
		Observer watcher = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				ObserverManager.ObserverData<?> observerData = (ObserverManager.ObserverData<?>) data;
				UploadWorker worker = (UploadWorker) observerData.getData()[0];
				if (observerData.getAction() == ObserverManager.ACTION_UPLOAD_UPDATE) {
					progress.add(worker.getWorkerBean().getProgress_percent());
				} else if (observerData.getAction() == ObserverManager.ACTION_UPLOAD_UPDATE_STATUS) {
					statuses.add(worker.getWorkerBean().getStatus());
				} else if (observerData.getAction() == ObserverManager.ACTION_UPLOAD_COMPLETE) {
					complete[0] = observerData.getData()[1] != null;
				}
			}
		};
		ObserverManager.getInstance().getUploadWatcher().addObserver(watcher);
		// try/finally removes the observer even when an assertion fails, so it is not left on the
		// shared upload watcher for later tests.
		try {
			final Activity activity = openForm();
			((TextView) activity.findViewById(R.id.text_uploadTitle)).setText("여행 영상");
			// Clicks the category row again on every poll until an alert dialog exists. The fourth
			// item, index 3, is then picked.
			await(() -> {
				activity.findViewById(R.id.layout_uploadCategory).performClick();
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			});
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
			activity.findViewById(R.id.button_uploadOk).performClick();
			// Submitting finishes the form at once. The upload carries on without it and is
			// reported only through the watcher.
			assertTrue(activity.isFinishing());

			await(() -> complete[0]);
		} finally {
			ObserverManager.getInstance().getUploadWatcher().deleteObserver(watcher);
		}
		// More than four progress reports are required, and 100 must appear somewhere before the
		// last two, which are the encoding figures.
		assertTrue(progress.size() > 4);
		assertTrue(progress.subList(0, progress.size() - 2).contains(100));
		// then the encoding moves on with each poll: 40 %, 80 %, waiting to finish, done
		assertEquals(Arrays.asList(40, 80), progress.subList(progress.size() - 2, progress.size()));
		// The last two status changes must be WAIT_FINISH and then DONE.
		assertEquals(Arrays.asList(Enums.UPLOAD_STATUS.WAIT_FINISH, Enums.UPLOAD_STATUS.DONE), statuses.subList(statuses.size() - 2, statuses.size()));
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted under id 10002, whose text must quote the upload's title.
		Notification notification = shadowOf(notifications).getNotification(10002);
		assertEquals("'여행 영상' 업로드가 완료되었습니다.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The bytes the upload server stored under the file's name must equal the file on disk.
		assertArrayEquals(java.nio.file.Files.readAllBytes(video.toPath()), uploadServer.received(video.getName()));

		// A new MainActivity opens the upload list. Its first row must be the new clip, with the
		// title and the category chosen in the dialog.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRouteUtil.goUploadList(main);
		await(() -> rows(main) != null && rows(main).getCount() > 0);
		ClipBean first = (ClipBean) rows(main).getItem(0);
		assertEquals("여행 영상", first.getTitle());
		assertEquals("여행", first.getCategory().getName());
	}
}
