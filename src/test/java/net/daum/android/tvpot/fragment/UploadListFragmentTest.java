/*
 * Signs in before each test and then drives the upload list that MainActivity opens through
 * AppRouteUtil, with an ApiServer rule and a local LoginServer answering. setUp adds the
 * ApiServer.ME account, reports an active Wi-Fi connection and waits for auto-login to succeed;
 * tearDown stops the login server. The test edits one clip through UploadActivity, deletes the
 * other in edit mode, and opens the list again to show that both changes are kept by the server.
 */
package net.daum.android.tvpot.fragment;

import static net.daum.android.tvpot.fragment.Screens.drawnInside;
import static net.daum.android.tvpot.fragment.Screens.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.activity.UploadActivity;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.SimpleLoginListener;
import net.daum.mf.login.server.LoginServer;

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

/** The signed-in user's upload list, as the main screen opens it, against the stand-in API and login servers. */
@RunWith(RobolectricTestRunner.class)
public class UploadListFragmentTest {

	@Rule
	public final ApiServer server = new ApiServer();
	/**
	 * Started in setUp and stopped in tearDown, so each test gets its own login server.
	 */
	private LoginServer loginServer;

	@Before
	public void setUp() throws Exception {
		loginServer = new LoginServer();
		loginServer.start();
		loginServer.addAccount(ApiServer.ME, "secret");
		// Reports a connected Wi-Fi network as active before anything loads.
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// One-element array so the listener can hand the status back; only onLoginSuccess sets it,
		// so a failed login leaves it null and setUp fails at await's assertion.
		final LoginStatus[] login = new LoginStatus[1];
		MobileLoginLibrary.getInstance().startAutoLogin(new SimpleLoginListener() {
			@Override
			public void onLoginSuccess(LoginStatus status) {
				login[0] = status;
			}
		}, ApiServer.ME, "secret");
		await(() -> login[0] != null);
	}

	@After
	public void tearDown() {
		loginServer.stop();
	}

	/**
	 * Polls up to 1000 rounds of idling plus 10 ms, about ten seconds, then asserts, so a
	 * condition never met fails the test at that point.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 1000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list_clip);
	}

	private static MainActivity openUploadList() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRouteUtil.goUploadList(main);
		// Waits until the list exists and its adapter reports at least one row.
		await(() -> list(main) != null && list(main).getAdapter() != null && list(main).getAdapter().getCount() > 0);
		return main;
	}

	/** The row of the n-th item, laid out. */
	private static View row(ListView list, int n) {
		// Idles so pending adapter changes reach the list, then measures and lays it out at 720 by
		// 2000 pixels so getChildAt has children; with one header, n = 1 and first visible
		// position 0, child 2 is returned.
		shadowOf(Looper.getMainLooper()).idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 2000);
		return list.getChildAt(list.getHeaderViewsCount() + n - list.getFirstVisiblePosition());
	}

	@Test
	public void aClipIsEditedAndAnotherDeletedFromTheList() throws Exception {
		MainActivity main = openUploadList();
		ListView list = list(main);
		assertEquals("주말 요리", ((ClipBean) list.getAdapter().getItem(0)).getTitle());
		assertEquals("첫 여행 영상", ((ClipBean) list.getAdapter().getItem(1)).getTitle());
		// The first row's title must lie wholly inside the screen's width once scrolled to.
		assertTrue(drawnInside(shownRow(list, 0).findViewById(R.id.text_uploadTitle)));

		main.findViewById(R.id.button_snbBtn).performClick();
		row(list, 0).findViewById(R.id.button_uploadEdit).performClick();
		Intent edit = shadowOf(main).getNextStartedActivity();
		final Activity editor = Robolectric.buildActivity(UploadActivity.class, edit).setup().get();
		// The editor loads the clip's details in the background; the title is changed only after
		// the category and tags have arrived, so saving carries them.
		await(() -> ((TextView) editor.findViewById(R.id.text_uploadCategory)).getText().length() > 0);
		// the clip's own tags, not a fixed list
		await(() -> "주말".equals(((TextView) editor.findViewById(R.id.text_uploadTag)).getText().toString()));
		((TextView) editor.findViewById(R.id.text_uploadTitle)).setText("주말 요리 모음");
		editor.findViewById(R.id.button_uploadOk).performClick();
		await(editor::isFinishing);
		// After the editor finishes, the same list is expected to show the new title without being
		// reopened.
		assertEquals("주말 요리 모음", ((ClipBean) list.getAdapter().getItem(0)).getTitle());

		// performItemClick takes the adapter position, which counts headers, while row takes the
		// item index.
		int position = list.getHeaderViewsCount() + 1;
		list.performItemClick(row(list, 1), position, list.getItemIdAtPosition(position));
		main.findViewById(R.id.layout_listDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Rows counted without headers and footers: one of the two clips must remain.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

		// A new activity loads the list again, so the edit and the deletion are checked as the
		// server kept them.
		final MainActivity again = openUploadList();
		ListAdapter rows = list(again).getAdapter();
		await(() -> list(again).getAdapter().getCount() - list(again).getFooterViewsCount() - list(again).getHeaderViewsCount() == 1);
		assertEquals("주말 요리 모음", ((ClipBean) rows.getItem(list(again).getHeaderViewsCount())).getTitle());
	}
}
