/*
 * Sets up one running download (v3) and one started upload of a 1024-byte temp file, then switches
 * the shadow connectivity to mobile data only. Each test calls NetworkReceiver.onReceive with
 * CONNECTIVITY_ACTION directly, and the mobile-data setting in PlayerManager decides the outcome.
 * With it off, the download must be cancelled, the upload paused, and a second, later download
 * kept from completing. With it on, the download keeps running and the upload stays READY. The
 * managers are singletons, so tearDown and a finally block undo what each test added.
 */
package net.daum.android.tvpot.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Observable;
import java.util.Observer;

import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.download.DownloadManager;
import net.daum.android.tvpot.download.DownloadTask;
import net.daum.android.tvpot.model.MetaDataBean;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.upload.UploadManager;
import net.daum.android.tvpot.upload.UploadWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Moving onto mobile data stops the uploads and downloads unless mobile data use is allowed. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

	/**
	 * As a JUnit rule, the server is started before setUp and shut down after tearDown for every
	 * test.
	 */
	@Rule
	public final ApiServer server = new ApiServer();
	private Application app;
	private DownloadTask download;
	private UploadWorker upload;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		DownloadManager.getInstance().startDownload(app, "v3", "MAIN", 3, "김치찌개 끓이기", "http://m1.daumcdn.net/thumb/v3.jpg", "cook", 30);
		// Kept so the tests can read its cancelled flag after the receiver has run.
		download = DownloadManager.getInstance().getTask("v3");

		File video = File.createTempFile("upload", ".mp4");
		FileOutputStream out = new FileOutputStream(video);
		// The upload needs a real, non-empty file at the path it is given; 1024 zero bytes are
		// enough.
		out.write(new byte[1024]);
		out.close();
		MetaDataBean meta = new MetaDataBean();
		meta.setTitle("여행 영상");
		upload = new UploadWorker(app, 1, meta, video.getPath(), 0, Enums.UPLOAD_STATUS.INIT, 0);
		UploadManager.getInstance().add(upload);
		upload.start();

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing Wi‑Fi and connecting mobile makes the device look as if it just moved onto
		// mobile data.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void tearDown() {
		DownloadManager.getInstance().stopAll();
		// Both managers outlive the test, so stopping every download and removing every upload
		// keeps the next setUp from finding leftovers.
		UploadManager.getInstance().removeAll();
	}

	@Test
	public void mobileDataNotAllowedStopsUploadsAndDownloads() {
		PlayerManager.getInstance().setUse3G4G(app, false);
		new NetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertTrue(download.isCancelled());
		assertEquals(Enums.UPLOAD_STATUS.PAUSE, upload.getWorkerBean().getStatus());
	}

	@Test
	public void mobileDataNotAllowedAlsoStopsTheWaitingDownloads() throws Exception {
		// A second download started after v3; it is the one this test expects never to complete.
		DownloadManager.getInstance().startDownload(app, "v1", "MAIN", 1, "첫 여행 영상", "http://m1.daumcdn.net/thumb/v1.jpg", "me", 30);
		// A one-element array, because the anonymous observer can only capture effectively final
		// locals but still has to set the flag.
		final boolean[] complete = new boolean[1];
		Observer watcher = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				ObserverManager.ObserverData<?> observerData = (ObserverManager.ObserverData<?>) data;
				// The |= keeps the flag true once set, even if later notifications are for other
				// actions or videos.
				complete[0] |= observerData.getAction() == ObserverManager.ACTION_DOWNLOAD_COMPLETE && "v1".equals(observerData.getData()[0]);
			}
		};
		ObserverManager.getInstance().getDownloadWatcher().addObserver(watcher);
		try {
			PlayerManager.getInstance().setUse3G4G(app, false);
			new NetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			// Polls at most 300 times with 10 ms sleeps, about 3 seconds, giving a download that
			// was not stopped time to report completion through the main looper.
			for (int i = 0; i < 300 && !complete[0]; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} finally {
			// Removed in finally so the shared watcher drops this observer even when the test
			// fails.
			ObserverManager.getInstance().getDownloadWatcher().deleteObserver(watcher);
		}

		assertFalse(complete[0]);
		assertFalse(DownloadManager.getInstance().isDownloading(app, "v1"));
	}

	@Test
	public void mobileDataAllowedLetsThemGoOn() {
		PlayerManager.getInstance().setUse3G4G(app, true);
		new NetworkReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

		assertFalse(download.isCancelled());
		// READY rather than PAUSE shows the receiver left the upload alone while mobile data is
		// allowed.
		assertEquals(Enums.UPLOAD_STATUS.READY, upload.getWorkerBean().getStatus());
	}
}
