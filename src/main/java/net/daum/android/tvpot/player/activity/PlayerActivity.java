/*
 * Turns the launching intent into a PlayerFragment, places it in the activity's container, and
 * later stacks ad pages above it when the player asks. onCreate reads vid, profile and url from
 * the extras, builds the fragment and gives it a configuration whose listener closes the activity
 * on cancel or player finish. After a restore, onCreate only sets the configuration again on the
 * fragment the manager recreated. Both addPlayerFragment and addAdBrowser use the same container;
 * the ad page is added over the player and goes on the back stack.
 */
package net.daum.android.tvpot.player.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.player.IPlayerActivity;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.fragment.PlayerAdBrowserFragment;
import net.daum.android.tvpot.player.fragment.PlayerFragment;
import net.daum.android.tvpot.player.listener.AbstractPlayerListener;
import net.daum.android.tvpot.player.ui.PlayerView;

/**
 * The player on its own screen, for a link (EXTRA_QUERY: vid=..&profile=.. or url=..) or an
 * address (EXTRA_URL). It closes when play is cancelled or the player is closed.
 */
public class PlayerActivity extends FragmentActivity implements IPlayerActivity {
	public static final String PLAYER_FRAGMENT_TAG = "player_fragment";
	public static final String AD_BROWSER_FRAGMENT_TAG = "player_ad_browser_fragment";
	public static final String EXTRA_QUERY = "query";
	public static final String EXTRA_URL = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity);
		// The configuration lives only in a fragment field, so a recreated fragment lacks it and
		// would build a default one without this listener. The return keeps a second player
		// fragment from being added.
		if (savedInstanceState != null) {
			Object restored = getSupportFragmentManager().findFragmentByTag(PLAYER_FRAGMENT_TAG);
			if (restored instanceof PlayerFragment) {
				((PlayerFragment) restored).setPlayerViewConfiguration(buildPlayerViewConfiguration());
			}
			return;
		}

		String vid = null;
		String profile = null;
		String url = getIntent().getStringExtra(EXTRA_URL);
		String query = getIntent().getStringExtra(EXTRA_QUERY);
		if (query != null) {
			// Prefixing a scheme and host lets Uri parse the bare query string:
			// "vid=abc&profile=HIGH" gives vid "abc" and profile "HIGH".
			Uri uri = Uri.parse("player://play?" + query);
			vid = uri.getQueryParameter(PlayerFragment.ARG_VID);
			profile = uri.getQueryParameter(PlayerFragment.ARG_PROFILE);
			// An EXTRA_URL extra wins over a url given inside the query.
			if (url == null) {
				url = uri.getQueryParameter(PlayerFragment.ARG_URL);
			}
		}
		if (profile == null) {
			profile = PlayerManager.getInstance().getCurrentProfile(this);
		}
		// With neither a vid nor a url there is nothing to play, so the screen closes at once.
		if (vid == null && url == null) {
			finish();
			return;
		}

		PlayerFragment fragment = PlayerFragment.newInstance(vid, profile, url);
		fragment.setPlayerViewConfiguration(buildPlayerViewConfiguration());
		addPlayerFragment(fragment);
	}

	private PlayerViewConfiguration buildPlayerViewConfiguration() {
		return new PlayerViewConfiguration.Builder()
				.setUsePortraitFullscreenBtn(true)
				.setPlayerListener(new AbstractPlayerListener() {
					@Override
					public void onPlayCancel(PlayerView playerView) {
						finish();
					}

					@Override
					public void onPlayerFinish() {
						finish();
					}
				})
				.build();
	}

	@Override
	public void addPlayerFragment(PlayerFragment fragment) {
		// replace keeps a single player in the container, under the tag that onCreate looks up
		// after a restore.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.player_activity_container, fragment, PLAYER_FRAGMENT_TAG)
				.commit();
	}

	@Override
	public void addAdBrowser(String url, PlayerAdBrowserFragment.AdBrowserListener listener) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// add rather than replace keeps the player underneath. The back-stack entry lets the back
		// key, or the page's close button through popBackStack, remove the page again.
		transaction.add(R.id.player_activity_container, PlayerAdBrowserFragment.newInstance(url, listener),
				AD_BROWSER_FRAGMENT_TAG);
		transaction.addToBackStack(AD_BROWSER_FRAGMENT_TAG);
		transaction.commit();
	}
}
