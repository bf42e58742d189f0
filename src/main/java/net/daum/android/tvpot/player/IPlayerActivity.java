package net.daum.android.tvpot.player;

import net.daum.android.tvpot.player.fragment.PlayerAdBrowserFragment;
import net.daum.android.tvpot.player.fragment.PlayerFragment;

/**
 * An activity that hosts the player: it shows a player fragment and, over it, the page of an ad.
 */
public interface IPlayerActivity {
	void addPlayerFragment(PlayerFragment fragment);

	void addAdBrowser(String url, PlayerAdBrowserFragment.AdBrowserListener listener);
}
