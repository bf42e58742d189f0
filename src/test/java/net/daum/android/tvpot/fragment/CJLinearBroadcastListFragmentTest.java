/*
 * Opens the linear channel list inside the main activity and checks the order of its channels
 * before and after a sort is picked. channels() reads broadcast ids straight from the list's
 * adapter, skipping rows that are not broadcasts. The sort button is the last child of the button
 * row; it opens a dialog whose option is clicked by its text. settle() runs the main looper a
 * fixed number of rounds so replies from the ApiServer rule can reach the screen.
 */
package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.stub.ApiServer;
import net.daum.android.tvpot.utils.AppRouteUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The linear channels, in the order the sort button picks, each with its start time. */
@RunWith(RobolectricTestRunner.class)
public class CJLinearBroadcastListFragmentTest {

	@Rule
	public final ApiServer server = new ApiServer();

	@Test
	public void theChannelsFollowTheChosenSort() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The screen is opened the way the app routes to it, so it is added under
		// CJLinearBroadcastListFragment.TAG.
		AppRouteUtil.goCJLinearBroadcastList(activity);
		settle();
		View screen = activity.getSupportFragmentManager().findFragmentByTag(CJLinearBroadcastListFragment.TAG).getView();
		// The order before any sort is picked: 24, 26, 25.
		assertEquals(Arrays.asList(24, 26, 25), channels(screen));

		ViewGroup buttons = (ViewGroup) screen.findViewById(R.id.layout_snbBtn);
		// The last child of the button row is the sort button, whose text shows the sort in use.
		TextView order = (TextView) buttons.getChildAt(buttons.getChildCount() - 1);
		order.performClick();
		// Clicks the option in the newest dialog whose text is the label also checked on the
		// button below.
		pick(ShadowDialog.getLatestDialog(), "최신순");
		settle();
		assertEquals("최신순", order.getText().toString());
		// Picking that sort reloads the list as 25, 26, 24.
		assertEquals(Arrays.asList(25, 26, 24), channels(screen));
		// each row shows its own start time
		ArrayList<View> starts = new ArrayList<View>();
		screen.findViewsWithText(starts, "09:00~", View.FIND_VIEWS_WITH_TEXT);
		screen.findViewsWithText(starts, "08:00~", View.FIND_VIEWS_WITH_TEXT);
		// Each of the two start times is found once, so two rows show different times.
		assertEquals(2, starts.size());
	}

	private static void pick(Dialog dialog, String text) {
		// Searches the dialog's content view, which holds its option rows.
		ViewGroup rows = (ViewGroup) dialog.findViewById(android.R.id.content);
		ArrayList<View> found = new ArrayList<View>();
		rows.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first match; with no match get(0) throws and the test fails.
		found.get(0).performClick();
	}

	private static List<Integer> channels(View screen) {
		ListAdapter adapter = ((android.widget.ListView) screen.findViewById(R.id.list_clip)).getAdapter();
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Other row types in the adapter are skipped, so only broadcast ids are collected.
			if (adapter.getItem(i) instanceof BaseBroadcastBean.BaseBroadcast) {
				ids.add(((BaseBroadcastBean.BaseBroadcast) adapter.getItem(i)).getBroadcastId());
			}
		}
		return ids;
	}

	private static void settle() throws InterruptedException {
		// A fixed 30 rounds, about 300 ms with the sleeps, rather than waiting for a condition.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
