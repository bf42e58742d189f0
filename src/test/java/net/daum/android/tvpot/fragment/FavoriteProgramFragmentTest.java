/*
 * Checks the favourite-PD screens against the ApiServer rule. The favourite-live list shows
 * broadcast 22, and deleting every favourite empties both the server's map and the adapter. After
 * logging in through a local LoginServer, a tap in the settings list turns one PD's notifications
 * off. A fresh MainActivity is set up before each test. settle pumps the main looper between
 * steps, and broadcasts reduces an adapter to the ids of its broadcast rows.
 */
package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.FavoriteBean;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.mf.login.MobileLoginLibrary;
import net.daum.mf.login.server.LoginServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The favourite PDs' broadcasts: listed and deleted, and each PD's notifications switched in the settings. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteProgramFragmentTest {

	@Rule
	public final ApiServer server = new ApiServer();
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void theFavouritesAreListedAndDeleted() throws Exception {
		AppRouteUtil.goFavoriteLive(activity);
		settle();
		View screen = activity.getSupportFragmentManager().findFragmentByTag(FavoriteProgramFragment.TAG).getView();
		// The adapter is kept and read again after the delete, so the emptiness check is made on
		// this same adapter.
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.list_clip)).getAdapter();
		assertEquals(Arrays.asList(22), broadcasts(adapter));

		// Selecting all rows, then delete, then the dialog's positive button removes every
		// favourite at once.
		screen.findViewById(R.id.button_snbBtn).performClick();
		screen.findViewById(R.id.checkbox_listAll).performClick();
		screen.findViewById(R.id.layout_listDelete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		assertTrue(server.favoritePds().isEmpty());
		assertEquals(Collections.emptyList(), broadcasts(adapter));
	}

	@Test
	public void aFavouritesNotificationsAreSwitchedFromTheSettings() throws Exception {
		LoginServer login = new LoginServer();
		login.start();
		try {
			// The account is added with the same id and password that auto-login uses, or login
			// cannot complete.
			login.addAccount(ApiServer.ME, "secret");
			MobileLoginLibrary.getInstance().startAutoLogin(ApiServer.ME, "secret");
			// Up to 500 settle calls of 30 idles each, until LoginManager reports a login.
			for (int i = 0; i < 500 && !LoginManager.getInstance().isLoggedIn(); i++) {
				settle();
			}
			AppRouteUtil.goSetting(activity);
			settle();
			activity.findViewById(R.id.layout_settingFavoriteProgramList).performClick();
			settle();

			ListView list = (ListView) activity.getSupportFragmentManager()
					.findFragmentByTag(FavoriteProgramSettingFragment.TAG).getView().findViewById(R.id.list_favoriteProgram);
			FavoriteBean pd = (FavoriteBean) list.getAdapter().getItem(0);
			assertEquals("pd_b", pd.getFavoritePd().getDaumId());
			assertTrue(pd.isAllowNoti());
			// A click on row 0 toggles that PD's notifications. Both the server's entry for pd_b
			// and the bean itself must turn false.
			list.performItemClick(null, 0, 0);
			settle();

			assertFalse(server.favoritePds().get("pd_b"));
			assertFalse(pd.isAllowNoti());
		} finally {
			// Stopped in finally so the login server does not outlive a failed assertion.
			login.stop();
		}
	}

	/**
	 * Collects broadcast ids in adapter order and skips any item that is not a BaseBroadcast.
	 */
	private static List<Integer> broadcasts(ListAdapter adapter) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof BaseBroadcastBean.BaseBroadcast) {
				ids.add(((BaseBroadcastBean.BaseBroadcast) adapter.getItem(i)).getBroadcastId());
			}
		}
		return ids;
	}

	/**
	 * A fixed 30 rounds of idling and 10 ms sleeps, with no condition checked.
	 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
