/*
 * Opens MainActivity from a daumtvpot4 playClip link for clip 3 and checks that the clip screen
 * fills in the clip's details and its related list. The details arrive after setup, so the title
 * view is polled for up to 300 rounds of looper idling and 10 ms sleeps. The Screens helpers
 * shownRow and drawnInside then check layout in the first related row.
 */
package net.daum.android.tvpot.fragment;

import static net.daum.android.tvpot.fragment.Screens.drawnInside;
import static net.daum.android.tvpot.fragment.Screens.shownRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.stub.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The clip screen as a link to a clip opens it, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class ClipViewFragmentTest {

	@Rule
	public final ApiServer server = new ApiServer();

	@Test
	public void aClipLinkShowsTheClipsDetails() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).setData(Uri.parse("daumtvpot4://playClip?clipid=3"));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		TextView title = null;
		// About three seconds at most. The loop stops once the title view exists and holds text.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
			title = (TextView) activity.findViewById(R.id.text_clipTitle);
			if (title != null && title.getText().length() > 0) {
				break;
			}
		}
		assertEquals("김치찌개 끓이기", title.getText().toString());
		assertEquals("요리 팟", ((TextView) activity.findViewById(R.id.text_clipPotName)).getText().toString());
		View playCount = activity.findViewById(R.id.text_clipPlayCnt);
		// The recommend count must start right of where the play count ends, so the two do not
		// overlap.
		assertTrue(activity.findViewById(R.id.text_clipRecommendCnt).getLeft() > playCount.getRight());

		// Row 0 of the related list as displayed. Its title must be drawn inside its bounds, and
		// its play count must sit right of the duration.
		View related = shownRow((ListView) activity.findViewById(R.id.list_clipview), 0);
		assertTrue(drawnInside(related.findViewById(R.id.text_clipTitle)));
		assertTrue(related.findViewById(R.id.text_clipPlaycnt).getLeft() > related.findViewById(R.id.text_clipDuration).getRight());
	}
}
