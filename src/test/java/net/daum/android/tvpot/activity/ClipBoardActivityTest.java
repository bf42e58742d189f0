/*
 * Sends plain text to ClipBoardActivity as an ACTION_SEND share, checks that the activity finishes
 * straight away, and reads back what it placed on the system clipboard.
 */
package net.daum.android.tvpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Text shared to the app: its first URL goes to the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class ClipBoardActivityTest {

	private static String share(String text) {
		Intent intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text).setType("text/plain");
		ClipBoardActivity activity = Robolectric.buildActivity(ClipBoardActivity.class, intent).setup().get();
		assertTrue(activity.isFinishing());
		// The clipboard service comes from the same application the activity uses, so it holds the
		// result of the latest share.
		ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		return cm.getText().toString();
	}

	@Test
	public void copiesTheFirstUrlOrElseTheWholeText() {
		// When the text holds two URLs, only the first is copied. Text with no URL at all is
		// copied unchanged.
		assertEquals("http://tvpot.daum.net/v/abc", share("보세요 http://tvpot.daum.net/v/abc 그리고 https://other.example/x"));
		assertEquals("주소 없음", share("주소 없음"));
	}
}
