package net.daum.android.tvpot.activity;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The upload form refuses a video whose required fields are empty, as the chooser hands it a file. */
@RunWith(RobolectricTestRunner.class)
public class UploadActivityTest {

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

	@Test
	public void aTitleAndACategoryAreRequired() throws Exception {
		File video = File.createTempFile("upload", ".mp4");
		FileOutputStream out = new FileOutputStream(video);
		out.write(new byte[1024]);
		out.close();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadActivity.class).setData(Uri.fromFile(video));
		Activity activity = Robolectric.buildActivity(UploadActivity.class, intent).setup().get();

		activity.findViewById(R.id.button_uploadOk).performClick();
		assertEquals(activity.getString(R.string.need_title), ShadowToast.getTextOfLatestToast());

		((TextView) activity.findViewById(R.id.text_uploadTitle)).setText("여행 영상");
		activity.findViewById(R.id.button_uploadOk).performClick();
		assertEquals(activity.getString(R.string.need_category), ShadowToast.getTextOfLatestToast());
	}
}
