/*
 * Builds AddPlaylistActivity, types a name into its text field and taps OK, then checks that a
 * name made only of whitespace keeps the activity open and shows the expected toast.
 */
package net.daum.android.tvpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import net.daum.android.tvpot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The new-playlist screen of the playlist dialog refuses a blank name. */
@RunWith(RobolectricTestRunner.class)
public class AddPlaylistActivityTest {

	private static AddPlaylistActivity add(String name) {
		// setup() runs the whole create, start and resume lifecycle, so the layout is inflated
		// before its views are looked up. The click listener runs during performClick(), so its
		// outcome can be read as soon as add() returns.
		AddPlaylistActivity activity = Robolectric.buildActivity(AddPlaylistActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.text_addPlaylist)).setText(name);
		activity.findViewById(R.id.button_addPlaylistOk).performClick();
		return activity;
	}

	@Test
	public void aBlankNameIsRefused() {
		assertFalse(add(" ").isFinishing());
		assertEquals("플레이리스트 이름을 확인해 주세요.", ShadowToast.getTextOfLatestToast());
	}
}
