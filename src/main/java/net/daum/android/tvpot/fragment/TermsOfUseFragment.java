/*
 * Shows the terms of use by loading a fixed web address into a WebView with JavaScript enabled,
 * and keeps no other state.
 */
package net.daum.android.tvpot.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.daum.android.tvpot.R;

public class TermsOfUseFragment extends BaseFragment {
    public static final String TAG = TermsOfUseFragment.class.getSimpleName();

    public static TermsOfUseFragment newInstance() {
        TermsOfUseFragment fragment = new TermsOfUseFragment();
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's own root layout parameters are not applied
        // here.
        View contentView = inflater.inflate(R.layout.fragment_terms_of_use, null);
        WebView web = (WebView) contentView.findViewById(R.id.web_termsOfUse);
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(String.format("http://m.videoportal.example/agreement/terms"));
        return contentView;
    }
}
