/*
 * Downloads clip v1 from the clip screen's player, then checks the stored file, the download list
 * and deletion from that list. After playback starts, an observer on the download watcher waits
 * for a completion action naming v1. The saved file is then compared with the bytes served for v1.
 * It must not carry ftyp at offset 4, and it must hold the served bytes from the offset that
 * QTFFJumbler.getVidHashKey gives. The helpers stored, served, list and row read the database row,
 * the served file, the list view and a laid-out row.
 */
package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.common.jumbler.QTFFJumbler;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.DownloadVideoProvider;
import net.daum.android.tvpot.model.DownloadVideoBean;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.stub.VideoLocationHandler;
import net.daum.android.tvpot.utils.AppRouteUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** A clip downloaded from the player of its clip screen, then the download list, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class DownloadListFragmentTest {

	@Rule
	public final ApiServer server = new ApiServer();

	@Before
	public void setUp() throws Exception {
		// Reports Wi-Fi as connected before the test, as the player test does.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 1000 rounds of idling and 10 ms sleeps, about ten seconds of sleeping, twice the
		// limit the player test uses.
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/**
	 * The one-element array carries the row out of the anonymous runnable. The value is read after
	 * execute returns. The deletion check expects null once the row is gone.
	 */
	private static DownloadVideoBean stored(final String vid) {
		final DownloadVideoBean[] video = new DownloadVideoBean[1];
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				video[0] = DownloadVideoProvider.query(db, vid);
			}
		});
		return video[0];
	}

	/**
	 * Fetches the same file the app downloaded, in 8 KB chunks until read returns -1, so the
	 * stored copy can be compared byte for byte.
	 */
	private static byte[] served(String vid) throws Exception {
		InputStream in = new URL("http://video.example/media/" + vid + ".mp4").openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	@Test
	public void aClipDownloadedInThePlayerIsStoredScrambledListedAndDeleted() throws Exception {
		PreferenceManager.setGuideClip();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoLocationHandler.videoUrl("v1", PlayerManager.DEFAULT_PROFILE, 1)),
				new ShadowMediaPlayer.MediaInfo(120000, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(MainActivity.PARAM_GOING_FRAGMENT_TAG, ClipViewFragment.TAG).putExtra("clipid", 1);
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		await(() -> {
			ClipViewFragment fragment = (ClipViewFragment) activity.getSupportFragmentManager().findFragmentByTag(ClipViewFragment.TAG);
			return fragment != null && fragment.getPlayerView() != null && fragment.getPlayerView().getCurrentState() == PlayerView.STATE_PLAYING;
		});
		// A one-element array so the anonymous observer can set it. The |= keeps it true once
		// seen, even when later updates are for other actions or videos.
		final boolean[] complete = new boolean[1];
		Observer watcher = new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				ObserverManager.ObserverData<?> observerData = (ObserverManager.ObserverData<?>) data;
				complete[0] |= observerData.getAction() == ObserverManager.ACTION_DOWNLOAD_COMPLETE && "v1".equals(observerData.getData()[0]);
			}
		};
		ObserverManager.getInstance().getDownloadWatcher().addObserver(watcher);
		// The observer is removed in finally so a failed wait does not leave it attached to the
		// ObserverManager singleton.
		try {
			PlayerView player = ((ClipViewFragment) activity.getSupportFragmentManager().findFragmentByTag(ClipViewFragment.TAG)).getPlayerView();
			player.findViewById(R.id.player_download_btn).performClick();
			await(() -> complete[0]);
		} finally {
			ObserverManager.getInstance().getDownloadWatcher().deleteObserver(watcher);
		}

		File file = new File(stored("v1").getPath());
		byte[] bytes = Files.readAllBytes(file.toPath());
		byte[] served = served("v1");
		int key = QTFFJumbler.getVidHashKey("v1");
		// Bytes 4 to 7 are where an MP4 names its first box ftyp. The stored file must not read
		// that way at its start.
		assertNotEquals("ftyp", new String(bytes, 4, 4, "US-ASCII"));
		// The file is key bytes followed by the whole served file. For example, with key 100 and a
		// 5000-byte video the file is 5100 bytes, and bytes 100 to 5099 equal the video.
		assertArrayEquals(served, Arrays.copyOfRange(bytes, key, bytes.length));

		AppRouteUtil.goDownloadList(activity);
		// The list, its adapter and at least one row all appear only on later looper turns, so all
		// three are waited for.
		await(() -> list(activity) != null && list(activity).getAdapter() != null && list(activity).getAdapter().getCount() > 0);
		ListView list = list(activity);
		assertEquals("첫 여행 영상", ((DownloadVideoBean) list.getAdapter().getItem(0)).getTitle());

		// Order matters: press button_snbBtn, select the first data row, press layout_listDelete,
		// then confirm the dialog.
		activity.findViewById(R.id.button_snbBtn).performClick();
		// ListView positions count header views, so the first data row is at the header count.
		int position = list.getHeaderViewsCount();
		list.performItemClick(row(list, 0), position, list.getItemIdAtPosition(position));
		activity.findViewById(R.id.layout_listDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deletion must remove both the file on disk and the database row.
		await(() -> !file.exists() && stored("v1") == null);
	}

	private static ListView list(MainActivity activity) {
		return (ListView) activity.findViewById(R.id.list_clip);
	}

	/**
	 * Rows exist as children only after the list is measured and laid out, here at 720 by 2000 px.
	 * Children cover only the visible rows, so the index subtracts the first visible position. For
	 * example, with one header and first visible 0, row 0 is child 1.
	 */
	private static View row(ListView list, int n) {
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2000);
		return list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
	}
}
