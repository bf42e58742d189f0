/*
 * Shows an event page in a WebView and intercepts every navigation it makes. Links with the
 * "daumtvpot4" scheme act as app commands: playClip clears the stored event state and returns a
 * clip id to the caller with RESULT_OK, and shareSns opens a share chooser. Any other URL is
 * handed to an external ACTION_VIEW intent. The two close controls store different dismissal
 * values in PreferenceManager before finishing.
 */
package net.daum.android.tvpot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Date;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.utils.DateUtils;
import net.daum.android.tvpot.utils.TiaraTrackUtil;

/**
 * 이벤트 팝업
 */
public class EventPopupActivity extends FragmentBaseActivity implements View.OnClickListener {

    public static final String PARAM_URL = "url";
    public static final String EXTRA_CLIPID = "clipid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_popup);

        WebView web = (WebView) findViewById(R.id.web_event);
        web.loadUrl(getIntent().getStringExtra(PARAM_URL));
        web.setWebViewClient(new EventWebViewClient());

        findViewById(R.id.text_eventHide).setOnClickListener(this);
        findViewById(R.id.button_eventClose).setOnClickListener(this);
    }

    private class EventWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            if ("daumtvpot4".equals(uri.getScheme())) {
                if ("playClip".equals(uri.getHost())) {
                    PreferenceManager.setEventApplyDate("");
                    PreferenceManager.setEventCloseDate("");
                    PreferenceManager.setEventApplyCount(0);
                    TiaraTrackUtil.trackVodEvent("banner_view");
                    // The launching intent is reused as the result, so the caller gets its own
                    // extras back plus the clip id.
                    Intent intent = getIntent();
                    // A missing or non-numeric clipid makes parseInt throw, and then no result is
                    // set.
                    intent.putExtra(EXTRA_CLIPID, Integer.parseInt(uri.getQueryParameter("clipid")));
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("shareSns".equals(uri.getHost())) {
                    TiaraTrackUtil.trackVodEvent("banner_share");
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, uri.getQueryParameter("msg") + " " + uri.getQueryParameter("url"));
                    Intent chooser = Intent.createChooser(sharingIntent, "공유");
                    startActivity(chooser);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
            }
            // Returning true for every URL means the WebView never navigates on its own;
            // daumtvpot4 links with any other host do nothing.
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_eventHide:
                TiaraTrackUtil.trackVodEvent("banner_1d_close");
                finish(true);
                break;
            case R.id.button_eventClose:
                TiaraTrackUtil.trackVodEvent("popup_close");
                finish(false);
                break;
        }
    }

    /**
     * checked is true for the hide link, which stores the formatted current date; otherwise the
     * close button stores the current time in milliseconds.
     */
    private void finish(boolean checked){
        if(checked){
            PreferenceManager.setEventPopupDate(DateUtils.getDate(new Date()));
        }else{
            PreferenceManager.setEventPopupTime(new Date().getTime());
        }
        finish();
    }
}
