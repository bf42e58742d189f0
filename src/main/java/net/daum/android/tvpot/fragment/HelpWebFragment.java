/*
 * Shows a help or notice page in a WebView, with JavaScript on, for the HelpType passed to
 * newInstance. The type goes into the fragment arguments under the key NOTICE_TYPE and is read
 * back in onCreate. It supplies the title in the top bar, the which parameter of the page address
 * and the tracking page name.
 */
package net.daum.android.tvpot.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.model.enumeration.HelpType;
import net.daum.android.tvpot.view.GnbView;

public class HelpWebFragment extends BaseFragment {

    public static final String TAG = HelpWebFragment.class.getSimpleName();

    private HelpType type;

    public static HelpWebFragment newInstance(HelpType type) {
        HelpWebFragment fragment = new HelpWebFragment();

        Bundle bundle = new Bundle();
        // Storing the type in the arguments instead of a field lets it come back in onCreate when
        // the system re-creates the fragment.
        bundle.putSerializable("NOTICE_TYPE", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = (HelpType) bundle.getSerializable("NOTICE_TYPE");
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_help_web, null);
        GnbView gnb = (GnbView) contentView.findViewById(R.id.gnb_help);
        // Needs type to be set by onCreate; a fragment created without arguments would throw here.
        gnb.setTitle(type.toString());

        WebView web = (WebView) contentView.findViewById(R.id.web_help);
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);

        web.loadUrl(String.format("http://m.tvpot.daum.net/notice/NoticeOrHelpList.tv?device=A&which=%s", type.getWhich()));

        return contentView;
    }

    @Override
    protected String getPageName() {
        // HELP maps to set_help and NOTICE to set_noti; any other type gives null.
        return type == HelpType.HELP ? "set_help" : type == HelpType.NOTICE ? "set_noti" : null;
    }
}
