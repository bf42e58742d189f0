package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Checkable;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.AppRouteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settings screen: a switch is kept and shown again when the screen is opened anew. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		server = new ApiServer();
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Checkable openUse3G4G() throws InterruptedException {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRouteUtil.goSetting(activity);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return (Checkable) activity.findViewById(R.id.layout_settingUse3G4G);
	}

	@Test
	public void theMobileDataSwitchIsKeptAndReadBack() throws Exception {
		Checkable use3G4G = openUse3G4G();
		boolean before = use3G4G.isChecked();
		((android.view.View) use3G4G).performClick();
		assertEquals(!before, PlayerManager.getInstance().isUse3G4G(((android.view.View) use3G4G).getContext()));
		assertEquals(!before, openUse3G4G().isChecked());
	}
}
