/*
 * Turns a tvpot web URL into an in-app deep link for MainActivity, once the start-up checks have
 * completed. Only the hosts tvpot.daum.net and m.tvpot.daum.net are accepted. A /v/<id> path
 * becomes a playClip link, and a single segment ending in .live becomes a playLive link built from
 * its prgmid. Every other URL just closes the screen. A non-numeric clip id is resolved through
 * ClipCommand, and in that case the activity stays open until the loader finishes.
 */
package net.daum.android.tvpot.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.ClipCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_1_get;
import net.daum.android.tvpot.utils.AppStartCheckUtil;

/**
 * tvpot 웹 URL을 해석해서 앱의 클립/라이브 화면으로 연결하는 Activity.
 */
public class TvpotUrlParseActivity extends FragmentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final Uri uri = intent.getData();
        if (uri == null) {
            finish();
        } else {
            // Parsing waits for the start-up check callback; a null URI closes the screen at once.
            AppStartCheckUtil.check(TvpotUrlParseActivity.this, new AppStartCheckUtil.AppStartCheckListener() {
                @Override public void onComplete() {
                    go(uri);
                }
            });
        }
    }

    private void go(Uri uri) {
        final String host = uri.getHost();

        if (!"tvpot.daum.net".equals(host) && !"m.tvpot.daum.net".equals(host)) {
            finish();
        } else {
            List<String> segments = uri.getPathSegments();
            if (segments.size() > 0) {
                String clipSegment = segments.get(0);
                // Exactly two segments are needed: /v/12345 has the segments [v, 12345], whereas
                // /v alone or /v/1/2 falls through to finish().
                if ("v".equals(clipSegment) && segments.size() == 2) {
                    String clipid = uri.getLastPathSegment();
                    try {
                        // 숫자로 된 clipid인 경우 바로 이동
                        final int clipshortid = Integer.parseInt(clipid, 10);
                        startClipView(clipshortid);
                        finish();
                    } catch (NumberFormatException e) {
                        // 숫자가 아닌 id는 클립 정보를 조회해서 clipid를 얻음
                        ClipCommand clipCommand = new ClipCommand(TvpotUrlParseActivity.this);
                        // finish() is called in onFinish rather than onSuccess, so the screen
                        // closes whether or not the lookup found a clip.
                        clipCommand.setCallback(new CommandCallbackImpl<Clip_v1_1_get>() {
                            @Override public boolean onSuccess(Clip_v1_1_get result) {
                                if (result != null && result.getClip_bean() != null) {
                                    startClipView(result.getClip_bean().getId());
                                }
                                return super.onSuccess(result);
                            }

                            @Override public boolean onFinish() {
                                finish();
                                return super.onFinish();
                            }
                        });
                        // The loader is tied to this activity, which is why the screen is not
                        // finished before the lookup returns.
                        clipCommand.load(getSupportLoaderManager(), R.id.loader_clip, ClipCommand.getBundle(clipid));
                    }
                } else if (StringUtils.isNotBlank(clipSegment) && clipSegment.endsWith(".live") && segments.size() == 1) {
                    String liveId = uri.getQueryParameter("prgmid");
                    startMainActivity("daumtvpot4://playLive?prgmid=" + liveId);
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    private void startClipView(int clipId) {
        startMainActivity("daumtvpot4://playClip?clipid=" + clipId);
    }

    private void startMainActivity(String uri) {
        Intent intent = new Intent(TvpotUrlParseActivity.this, MainActivity.class);
        intent.setData(Uri.parse(uri));
        // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task has the activities
        // above it cleared and receives this intent itself, instead of a second instance being
        // created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

}
