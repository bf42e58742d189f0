/*
 * Opens CommentWriteActivity for a clip id, fills its text field and taps OK, with the ApiServer
 * rule answering the request. A valid comment must reach the observers of ObserverManager's
 * comment watcher and close the editor once the main looper has handled the reply. Blank or
 * over-long text must keep the editor open and show a toast.
 */
package net.daum.android.tvpot.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.Observable;
import java.util.Observer;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.stub.ApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The comment editor as the clip screen opens it, against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class CommentWriteActivityTest {

	@Rule
	public final ApiServer server = new ApiServer();

	private static CommentWriteActivity write(String contents) {
		// The clip id 4 goes in as an int extra under PARAM_CLIPID. The click runs at once, but a
		// successful post finishes the editor only after later looper work.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentWriteActivity.class).putExtra(CommentWriteActivity.PARAM_CLIPID, 4);
		CommentWriteActivity activity = Robolectric.buildActivity(CommentWriteActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.edit_commentContents)).setText(contents);
		activity.findViewById(R.id.button_commentWriteOk).performClick();
		return activity;
	}

	@Test
	public void aWrittenCommentIsPassedToTheListsAndTheEditorCloses() throws Exception {
		// This one-slot array lets the anonymous observer hand the first data element of the
		// update back to the test method.
		final Object[] added = new Object[1];
		ObserverManager.getInstance().getCommentWatcher().addObserver(new Observer() {
			@Override
			public void update(Observable o, Object comment) {
				added[0] = ((ObserverManager.ObserverData<?>) comment).getData()[0];
			}
		});
		CommentWriteActivity activity = write("좋은 영상");
		// Polls up to 400 times, idling the main looper and sleeping 10 ms each round, about four
		// seconds in all, until the reply closes the editor.
		for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(activity.isFinishing());
		assertEquals("좋은 영상", ((net.daum.android.tvpot.model.CommentBean) added[0]).getContents());
	}

	@Test
	public void blankAndOverLongCommentsAreRefused() {
		assertFalse(write("   ").isFinishing());
		assertEquals("입력한 내용을 확인해 주세요.", ShadowToast.getTextOfLatestToast());
		// Replacing the NUL characters of a new 301-element char array with 'a' builds a
		// 301-character comment. It is refused with its own toast, and the editor stays open.
		assertFalse(write(new String(new char[301]).replace('\0', 'a')).isFinishing());
		assertEquals("최대 300자까지 쓸 수 있습니다.", ShadowToast.getTextOfLatestToast());
	}
}
