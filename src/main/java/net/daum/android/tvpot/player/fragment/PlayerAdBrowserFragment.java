/*
 * Shows an ad page in a WebView with a close button that pops the fragment off the back stack. Its
 * listener is called from onDestroy. That lets the player go on whether the page was closed by the
 * button or by the back key.
 */
package net.daum.android.tvpot.player.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.daum.android.tvpot.R;

/** The page of an ad, shown over the player; closing it returns to the player. */
public class PlayerAdBrowserFragment extends Fragment {
	private static final String ARG_URL = "url";

	/** Told when the page is closed, so that the player can go on. */
	public interface AdBrowserListener {
		void onAdBrowserClosed();
	}

	private AdBrowserListener listener;

	public static PlayerAdBrowserFragment newInstance(String url, AdBrowserListener listener) {
		PlayerAdBrowserFragment fragment = new PlayerAdBrowserFragment();
		Bundle args = new Bundle();
		args.putString(ARG_URL, url);
		fragment.setArguments(args);
		// The listener is kept in a field, not in the arguments, so an instance the system
		// recreates has none; onDestroy checks for null.
		fragment.listener = listener;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.player_ad_browser, container, false);
		WebView webView = (WebView) view.findViewById(R.id.player_ad_webview);
		// Setting any WebViewClient makes links on the page load inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getArguments().getString(ARG_URL));
		view.findViewById(R.id.player_ad_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Popping works because the page was added with addToBackStack; the pop destroys
				// this fragment, which calls the listener.
				getFragmentManager().popBackStack();
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listener != null) {
			listener.onAdBrowserClosed();
		}
	}
}
