package net.daum.android.tvpot.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.model.PotRankBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full.PlaylistBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests of the main activity's screens read: the top screen and what its lists show. */
public final class Screens {

	private Screens() {
	}

	static Fragment top(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The top screen's list, once it shows at least the given number of rows. */
	static ListView list(final MainActivity main, final int id, final int rows) throws InterruptedException {
		waitFor(() -> top(main) != null && top(main).getView() != null && top(main).getView().findViewById(id) != null
				&& rows((ListView) top(main).getView().findViewById(id)).size() >= rows);
		return (ListView) top(main).getView().findViewById(id);
	}

	/** Idles the main looper until the condition holds: the data arrives on background threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Connects the device to Wi-Fi, so that the player starts without asking about mobile data. */
	static void onWifi() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Whether the view shows, whole within the screen's width: a row's title, figure or button. */
	public static boolean drawnInside(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		return view.isShown() && view.getWidth() > 0 && at[0] >= 0 && at[0] + view.getWidth() <= view.getRootView().getWidth();
	}

	/** A list's row as the screen shows it, scrolled to and laid out; headers not counted. */
	static View shownRow(ListView list, int position) throws InterruptedException {
		int row = list.getHeaderViewsCount() + position;
		list.setSelection(row);
		waitFor(() -> !list.isLayoutRequested() && row >= list.getFirstVisiblePosition() && row <= list.getLastVisiblePosition());
		return list.getChildAt(row - list.getFirstVisiblePosition());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Deletes a row of a list screen as its edit mode does: edit, tick the row, delete, confirm. */
	static void deleteRow(MainActivity main, ListView list, int position) {
		View screen = top(main).getView();
		screen.findViewById(R.id.button_snbBtn).performClick();
		int row = list.getHeaderViewsCount() + position;
		list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
		screen.findViewById(R.id.layout_listDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The view of a list's row as its adapter draws it, headers not counted. */
	static View rowView(ListView list, int position) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(position, null, list);
	}

	/** The items of a list's rows, without its headers, footers and empty-list placeholder. */
	static List<Object> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<Object> rows = new ArrayList<Object>();
		try {
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				rows.add(adapter.getItem(i));
			}
		} catch (IndexOutOfBoundsException placeholder) {
			// an empty list's adapter still gives one row, its message
		}
		return rows;
	}

	/** What each row is called: a clip's title, a playlist's or pot's name, a comment's text. */
	static List<String> names(ListView list) {
		return names(rows(list));
	}

	static List<String> names(List<Object> rows) {
		List<String> names = new ArrayList<String>();
		for (Object row : rows) {
			if (row instanceof ClipBean) {
				names.add(((ClipBean) row).getTitle());
			} else if (row instanceof PlaylistBean) {
				names.add(((PlaylistBean) row).getName());
			} else if (row instanceof PotRankBean) {
				names.add(((PotRankBean) row).getPot_bean().getName());
			} else if (row instanceof PotBean) {
				names.add(((PotBean) row).getName());
			} else if (row instanceof CommentBean) {
				names.add(((CommentBean) row).getContents());
			}
		}
		return names;
	}
}
