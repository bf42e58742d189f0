/*
 * Hosts the app's main screen: a content frame whose fragments form a back stack and a right-hand
 * drawer menu, with the root MainFragment and MenuFragment added when the back stack is empty.
 * Incoming intents (schedule alarms, web links, campaign codes and fragment-tag extras) are turned
 * into navigation in init and onNewIntent, with handled extras removed. Activity results are
 * stored in onActivityResult and delivered to the top fragment in onResume. Back presses go to the
 * top fragment first, then to a double-press exit. Touch and key events are redirected to the clip
 * player's view while it is touch-locked.
 */
package net.daum.android.tvpot.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;

import java.util.ArrayList;
import java.util.Date;

import net.daum.PotPlayer.PopupPlayerService;
import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.BroadcastCommand;
import net.daum.android.tvpot.command.EventInfoCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.command.exception.TvpotException;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.ScheduleAlarmProvider;
import net.daum.android.tvpot.dialog.UploadSelectDialog;
import net.daum.android.tvpot.eMBMS.KTeMBMSManager;
import net.daum.android.tvpot.fragment.BaseFragment;
import net.daum.android.tvpot.fragment.ClipViewFragment;
import net.daum.android.tvpot.fragment.DownloadListFragment;
import net.daum.android.tvpot.fragment.MainFragment;
import net.daum.android.tvpot.fragment.MenuFragment;
import net.daum.android.tvpot.fragment.PlaylistDetailFragment;
import net.daum.android.tvpot.fragment.PotFragment;
import net.daum.android.tvpot.fragment.SettingFragment;
import net.daum.android.tvpot.fragment.UploadListFragment;
import net.daum.android.tvpot.fragment.search.SearchFragment;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.api.tvpot.apps.Event_v1_0_get_event_info;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_broadcast;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.player.IPlayerActivity;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.access.PlayerStatisticsAccess;
import net.daum.android.tvpot.player.activity.PlayerActivity;
import net.daum.android.tvpot.player.fragment.PlayerAdBrowserFragment;
import net.daum.android.tvpot.player.fragment.PlayerFragment;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.service.TvpotPopupPlayerService;
import net.daum.android.tvpot.token.TokenManager;
import net.daum.android.tvpot.utils.AlarmUtil;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.DateUtils;
import net.daum.android.tvpot.utils.LinkUtil;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.PermissionUtil;
import net.daum.android.tvpot.utils.PotPlayerUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.utils.VersionUtils;
import net.daum.mf.login.util.LoginCookieUtils;
import net.daum.mf.report.MobileReportLibrary;

public class MainActivity extends FragmentBaseActivity implements View.OnClickListener, IPlayerActivity,
        FragmentManager.OnBackStackChangedListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Intent extra keys read by checkGoingFragmentTag; each is removed from the intent once acted
     * on so the same intent does not navigate twice.
     */
    public static final String PARAM_GOING_FRAGMENT_TAG = "fragmentTag";
    public static final String PARAM_LINK_PARAM = "linkParam";
    public static final String PARAM_LINK_SELECT_TYPE = "linkSelectType";
    public static final String PARAM_CAMPAIGNCODE = "campaignCode";
	/**
	 * Close-button width in dp; initDrawerLayout converts it to pixels and scrolls the button by
	 * that amount to push its content out of view while the drawer is closed.
	 */
	public static final int RIGHT_MENU_CLOSE_BTN = 36;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null before the activity is
     * created and after it is destroyed.
     */
    private static MainActivity instance;
    protected AudioManager audioManager;
    private ViewGroup rightMenuDrawer;
    private DrawerLayout drawerLayout;
    private View rightMenuCloseBtn;
    /**
     * Set by onConfigurationChanged when the drawer was open, so the layout-change listener keeps
     * closing the drawer across the relayout that follows a rotation.
     */
    private boolean moreClose = false;
    /**
     * Login state captured in onResume; onActivityResult compares it with the current state for
     * request 3001 to detect a login change made in the launched screen.
     */
    private boolean currentLoggedIn;
    /* onActivityResult 결과를 보관했다가 onResume 에서 처리 */
    private Intent activityResultData;
    /**
     * -1 means no pending result.
     */
    private int activityRequestCode = -1;
    /**
     * Paired with activityRequestCode and activityResultData; all three are reset by
     * clearOnActivityData after procOnActivityResult runs.
     */
    private int activityResultCode;
    /**
     * Top fragment as last seen by onFragmentChanged; dispatchTouchEvent reads it to decide
     * whether touch-lock handling applies.
     */
    private Fragment currentFragment;
    /**
     * Handler and runnable implement the double-back exit: readyFinishApp sets isReadyFinish and
     * posts the runnable, which clears the flag 3000 ms later.
     */
    private Handler readyFinishHandler;
    private Runnable readyFinishRunnable;
    private boolean isReadyFinish;

    /**
     * True when an intent passes AppRouteUtil.checkScheme; while true and at most one back stack
     * entry remains, back and up finish the activity instead of popping.
     */
    private boolean isFromWeb;

    /**
     * Set to true when the user leaves a ClipViewFragment and only read through isVisitedClipView;
     * nothing in this class sets it back to false.
     */
    private boolean isVisitedClipView = false;

    /**
     * Contract for screens that want first refusal on the back key: return true to consume the
     * event, false to let normal back handling continue.
     */
    public interface OnBackPressedListener {
        /**
         *
         * @return true : back 이벤트 종료
         *         false : back 이벤트 계속 진행
         */
        boolean onBackPressed();
    }

    /**
     * May return null before onCreate or after onDestroy; callers must check.
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The finish handler and runnable are created before anything can call readyFinishApp. The
        // back stack listener is registered before fragments are added, so every later change
        // reaches onFragmentChanged. The drawer is set up on every creation, but init runs only on
        // a fresh start, because on recreation the fragment manager restores the fragments and the
        // launch intent has already been handled.
        super.onCreate(savedInstanceState);
        this.isMainActivity = true;
        readyFinishHandler = new Handler();
        readyFinishRunnable = new Runnable() {
            @Override
            public void run() {
                isReadyFinish = false;
            }
        };
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        instance = this;
        setContentView(R.layout.activity_main);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        initDrawerLayout();

        if(savedInstanceState == null) {
            init();
        }
    }

    private void init() {
        // Adds the root fragments only when the back stack is empty, so an existing stack is not
        // covered by a new root.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0)
            drawFragment();

        Intent intent = getIntent();
        // An intent with the app-finish action closes the activity right away and skips all
        // routing below.
        if(intent != null && "net.daum.android.tvpot.appFinish".equals(intent.getAction())) {
            finish();
        }
        else {
            if(AppRouteUtil.checkScheme(this, intent))
                isFromWeb = true;

            // Schedule-alarm extras: a program id of 0 (missing) skips the live lookup. Only the
            // start time extra is removed, so a later read of the intent gets 0 for it.
            int programId = intent.getIntExtra("EXTRA_PROGRAM_ID", 0);
            long startdttm = intent.getLongExtra("EXTRA_STARTDTTM", 0);
            intent.removeExtra("EXTRA_STARTDTTM");

            // For an alarm launch, the scheduled alarm row is read for its daum id and then
            // deleted. With an id, the live broadcast is fetched and opened by its broadcast id;
            // without one, the live view opens directly with the program id.
            if(programId > 0) {
                DbAdapter dbAdapter = new DbAdapter();
                try {
                    dbAdapter.open();
                    final String daumId = ScheduleAlarmProvider.getDaumId(dbAdapter.getDatabase(), programId, startdttm);
                    // The row is deleted before the broadcast request starts, so the alarm entry
                    // is gone even if the request later fails.
                    ScheduleAlarmProvider.delete(dbAdapter.getDatabase(), programId, startdttm);

                    if (daumId != null) {
                        // On success the live view opens with the broadcast id from the response.
                        // On failure a TvpotException's own message is shown, and any other
                        // exception shows the generic schedule-closed string.
                        BroadcastCommand command = (BroadcastCommand)new BroadcastCommand(this).setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_broadcast>() {
                            @Override
                            public boolean onSuccess(Next_Live_v1_0_get_broadcast result) {
                                AppRouteUtil.goLiveView(MainActivity.this, String.valueOf(result.getResult().getBroadcastId()));
                                return true;
                            }

                            @Override
                            public boolean onFailed(Exception exception) {
                                if(exception instanceof TvpotException) {
                                    MessageUtil.showShortToast(MainActivity.this.getBaseContext(), exception.getMessage());
                                }
                                else {
                                    MessageUtil.showShortToast(MainActivity.this.getBaseContext(), R.string.message_schdeule_close);
                                }
                                return super.onFailed(exception);
                            }
                        });
                        // Runs through the support loader manager under the loader_live_broadcast
                        // id, so the result is delivered to the callback above.
                        command.load(getSupportLoaderManager(), R.id.loader_live_broadcast, BroadcastCommand.getBundle(programId, daumId));
                    } else {
                        AppRouteUtil.goLiveView(this, String.valueOf(programId));
                    }
                } catch (Exception e) {
                    // Any database or command setup error is only logged; the finally block always
                    // closes the adapter.
                    TvpotLog.print(e);
                } finally {
                    dbAdapter.close();
                }
            }

            // The stored intent's data URI is cleared after checkScheme has inspected it, so later
            // reads of getIntent() see no URI.
            getIntent().setData(null);

            setEventPopup();

            // Runs after the event popup request starts, so a link or tag in the launch intent
            // navigates on top of the root fragment.
            checkGoingFragmentTag(getIntent());
        }

    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB) @SuppressWarnings("deprecation")
    private void initDrawerLayout() {
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);

        if(VersionUtils.hasHoneycomb()){
            drawerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if(isMenuOpened() && moreClose){
                        closeRightMenu();
                    } else {
                        moreClose = false;
                    }
                }
            });
        }

        // Sets the dimming color drawn over the content while the drawer is open.
        drawerLayout.setScrimColor(0xE5000000);
        rightMenuDrawer = (ViewGroup)findViewById(R.id.right_menu_frame);

        rightMenuCloseBtn = findViewById(R.id.menu_close_btn);
        rightMenuCloseBtn.setOnClickListener(this);

		// Scrolling by the full width hides the button's content. onDrawerSlide scrolls it back as
		// the drawer opens: with a 100 px width and slideOffset 0.5 it scrolls to 50 px, and at
		// 1.0 to 0, fully visible.
		int rightMenuCloseBtnWidth = UIUtils.convertDipToPx(this, RIGHT_MENU_CLOSE_BTN);
        rightMenuCloseBtn.scrollTo(rightMenuCloseBtnWidth, 0);
        drawerLayout.closeDrawer(rightMenuDrawer);

        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {

                // If the side guide is showing while the open drawer starts settling, the guide is
                // hidden and the drawer is forced open again, so a drag that begins on the guide
                // does not close the menu.
                if(findViewById(R.id.guide_activity).getVisibility() == View.VISIBLE
                        && isMenuOpened() && state == DrawerLayout.STATE_SETTLING) {

                    findViewById(R.id.guide_activity).setVisibility(View.GONE);
                    openRightMenu();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                /* 슬라이드 정도에 맞춰 닫기 버튼을 스크롤 */
                rightMenuCloseBtn.setVisibility(View.VISIBLE);
                float toScrollX = rightMenuCloseBtnWidth * (1 - slideOffset);
                rightMenuCloseBtn.scrollTo((int) toScrollX, 0);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // The guide overlay is shown only on the first drawer opening; setGuideSide
                // records it so hideGuideSide returns true afterwards.
                if(PreferenceManager.hideGuideSide()) {
                    findViewById(R.id.guide_activity).setVisibility(View.GONE);
                }
                else {
                    findViewById(R.id.guide_activity).setVisibility(View.VISIBLE);
                    PreferenceManager.setGuideSide();
                }

                /* 서랍 오픈시 키보드 제어 */
                Fragment f = getTopFragment();
                if(f instanceof SearchFragment) {
                    UIUtils.hideKeyboard(MainActivity.this, ((SearchFragment)f).getEditText());
                }

                TiaraTrackUtil.trackVodCommon(MainActivity.this, "sidemenu_open");
                TiaraTrackUtil.trackPage("side", System.currentTimeMillis());
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Hides the button after closing; onDrawerSlide makes it visible again as soon as
                // the drawer moves.
                rightMenuCloseBtn.setVisibility(View.GONE);
            }
        });

    }

    private void setEventPopup() {
        // Saves whether the server wants the event popup. The popup opens only when today's date
        // differs from the saved popup date and more than 3600000 ms (one hour) have passed since
        // the saved popup time. For example, a popup last shown at 23:50 and a launch at 00:20 the
        // next day gives a new date but only 30 minutes, so nothing opens. Request 2000 returns to
        // procOnActivityResult, which may open a clip.
        EventInfoCommand command = (EventInfoCommand)new EventInfoCommand(this).setCallback(new CommandCallbackImpl<Event_v1_0_get_event_info>() {

            @Override
            public boolean onSuccess(Event_v1_0_get_event_info result) {
                if(!result.isShould_show()) {
                    PreferenceManager.setEventShow(false);
                }
                else {
                    PreferenceManager.setEventShow(true);
                    if(!DateUtils.getDate(new Date()).equals(PreferenceManager.getEventPopupDate())
                            && new Date().getTime() > PreferenceManager.getEventPopupTime() + 3600000L) {
                        Intent intent = new Intent(getApplicationContext(), EventPopupActivity.class);
                        intent.putExtra("url", result.getUrl());
                        startActivityForResult(intent, 2000);
                    }
                }
                return super.onSuccess(result);
            }

            @Override
            public boolean onFailed(Exception exception) {
                // A failed request turns the event flag off, so a stale true from an earlier
                // launch is not kept.
                PreferenceManager.setEventShow(false);
                return super.onFailed(exception);
            }
        });

        command.load(getSupportLoaderManager(), R.id.loader_event_info, null);
    }

    private void drawFragment() {
        // Both replaces are committed without a back stack entry, so MainFragment stays the root
        // that getTopFragment falls back to by tag when the stack is empty.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_frame, MainFragment.newInstance(), MainFragment.TAG);
        ft.replace(R.id.right_menu_frame, MenuFragment.newInstance(), MenuFragment.TAG);
        ft.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // a link brought with SINGLE_TOP (TvpotUrlParseActivity) arrives here
        if (AppRouteUtil.checkScheme(this, intent))
            isFromWeb = true;
        // Uses the new intent, not getIntent(), which still returns the original launch intent.
        checkGoingFragmentTag(intent);
    }

    private void checkGoingFragmentTag(Intent intent) {
        // The campaign code is tracked and removed first. Then the link extras are tried; when
        // LinkUtil navigates, they are removed and the fragment tag is ignored. Otherwise the tag
        // extra is removed whatever its value, and only the four known tags route anywhere. A
        // blank or unknown tag does nothing.
        if (intent != null) {
            String linkParam = intent.getStringExtra(PARAM_LINK_PARAM);
            String linkSelectType = intent.getStringExtra(PARAM_LINK_SELECT_TYPE);

            String campaignCode = intent.getStringExtra(PARAM_CAMPAIGNCODE);
            if (StringUtils.isNotBlank(campaignCode)) {
                TiaraTrackUtil.trackCampaign(campaignCode, TiaraTrackUtil.CAMPAIGN_STEP.app_click);
                intent.removeExtra(PARAM_CAMPAIGNCODE);
            }

            if(LinkUtil.goByLinkParamAndSelectType(this, linkParam, linkSelectType)) {
                intent.removeExtra(PARAM_LINK_PARAM);
                intent.removeExtra(PARAM_LINK_SELECT_TYPE);
            }
            else {
                String tag = intent.getStringExtra(PARAM_GOING_FRAGMENT_TAG);
                intent.removeExtra(PARAM_GOING_FRAGMENT_TAG);
                if(StringUtils.isNotBlank(tag)) {
                    if(tag.equals(DownloadListFragment.TAG)) {
                        AppRouteUtil.goDownloadList(this);
                    }
                    else if(tag.equals(UploadListFragment.TAG)) {
                        AppRouteUtil.goUploadList(this);
                    }
                    else if(tag.equals(ClipViewFragment.TAG)) {
                        // Clip id and resume position default to 0 when the extras are missing.
                        int clipid = intent.getIntExtra("clipid", 0);
                        int currentPosition = intent.getIntExtra("currentPosition", 0);
                        AppRouteUtil.goClipView(this, clipid, currentPosition);
                    }
                    else if(tag.equals(SettingFragment.TAG)) {
                        // Settings opens on an emptied back stack, directly above the root
                        // fragment.
                        clearAllFragment();
                        AppRouteUtil.goSetting(this);
                    }
                }
            }
        }
    }

    public void openRightMenu() {
        drawerLayout.openDrawer(rightMenuDrawer);

        TiaraTrackUtil.trackVodCommon(this, "sidemenu_btn");
        // pageUniqueId comes from the base activity; the drawer listener tracks the same page
        // again with the current time when the drawer reports opened.
        TiaraTrackUtil.trackPage("side", pageUniqueId);
    }

    public void closeRightMenu() {
        /* drawerLayout 초기화 전에 호출될 수 있음 */
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(rightMenuDrawer);
        }
    }

    public void openUploadSelectDialog() {
        // Opens the dialog only if checkLogin passes for this activity.
        if(LoginManager.getInstance().checkLogin(this)) {
            new UploadSelectDialog(this).show();
        }
    }

    public boolean isMenuOpened() {
        // Needs drawerLayout to be set up; addFragment checks drawerLayout before calling this.
        return drawerLayout.isDrawerOpen(rightMenuDrawer);
    }

    /**
     * 모든 fragment 를 clear
     */
    public void clearAllFragment() {
        // Pops every entry, including the first, down to the root fragment. The immediate pop
        // means transactions that follow (changeTab, goSetting) start from an empty stack.
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void changeTab(int idx) {
        // If the root MainFragment is on top, the tab switches in place. Otherwise the stack is
        // cleared and the root is replaced by a new MainFragment opened at idx, again without a
        // back stack entry so it stays the root.
        closeRightMenu();

        Fragment f = getTopFragment();
        if(f instanceof MainFragment) {
            ((MainFragment)f).changeTab(idx);
        }
        else {
            clearAllFragment();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_frame, MainFragment.newInstance(idx), MainFragment.TAG);
            ft.commit();
        }
    }


    public void addFragment(Fragment fragment, String tag) {
        addFragment(fragment, tag, false);
    }


    public void addFragment(Fragment fragment, String tag, boolean isStack) {
        // Non-stack calls and PlayerFragments compare against the current top; other stack calls
        // leave oldFragment null and always push. A request whose tag matches the top fragment's
        // tag is dropped, so opening search twice adds one entry. The tag is also the back stack
        // name, which getTopFragment relies on to find the fragment again. commitAllowingStateLoss
        // lets this run after the state is saved, and the back stack listener calls
        // onFragmentChanged again once the transaction executes.
        if(drawerLayout != null && isMenuOpened()) {
            closeRightMenu();
        }
        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();

        Fragment oldFragment = null;

        if (isStack && !(fragment instanceof PlayerFragment)) {

        } else {
            oldFragment = getTopFragment();
        }

        if ((isStack)
                || oldFragment == null
                || (!tag.equals(oldFragment.getTag()))) {

            fr.replace(R.id.content_frame, fragment, tag);
            fr.addToBackStack(tag);
            fr.commitAllowingStateLoss();

            onFragmentChanged();
        }
    }

    public void removeFragment(String tag) {
        // A web-launched activity at its last entry finishes. Otherwise everything down to and
        // including the named entry is popped; the IllegalStateException a pop throws after the
        // state is saved is only logged.
        FragmentManager fm = getSupportFragmentManager();

        if(isLastFragmentAndFormWeb()) {
            finish();
        }
        else {
            try {
                fm.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            catch(IllegalStateException e) {
                TvpotLog.print(e);
            }
        }
    }

    @Override
    public void addPlayerFragment(PlayerFragment fragment) {
        // Uses the non-stack overload, so a player already on top under the same tag is not pushed
        // twice.
        addFragment(fragment, PlayerActivity.PLAYER_FRAGMENT_TAG);
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.menu_close_btn :
                closeRightMenu();
                break;

        }
    }

    @Override
    public void addAdBrowser(String url, PlayerAdBrowserFragment.AdBrowserListener listener) {
        // Uses add rather than replace, so the player fragment below stays in the container. The
        // back stack name equals the tag so getTopFragment can find the ad browser. A commit after
        // the state is saved throws IllegalStateException, which is logged.
        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
        fr.add(R.id.content_frame, PlayerAdBrowserFragment.newInstance(url, listener), PlayerActivity.AD_BROWSER_FRAGMENT_TAG);
        fr.addToBackStack(PlayerActivity.AD_BROWSER_FRAGMENT_TAG);

        try {
            fr.commit();
        } catch (IllegalStateException e) {
            TvpotLog.print(e);
        }
    }

    public void onGnbUpPressed() {
        // Tagged top fragments are popped by tag through removeFragment; untagged ones fall back
        // to the normal back handling.
        Fragment f = getTopFragment();
        String tag = f.getTag();
        if(StringUtils.isNotBlank(tag)) {
            removeFragment(tag);
        }
        else {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        /* 가이드 닫기 */
        try {
            View guideView = findViewById(R.id.guide_fragment);
            if(guideView != null && guideView.isShown()) {
                guideView.setVisibility(View.GONE);
            }
        }
        catch(Exception e) {
            TvpotLog.print(e);
        }

        Fragment f = getTopFragment();
        if(f != null && f instanceof BaseFragment) {
            BaseFragment tf = (BaseFragment)f;

            if (tf.onBackpressed()) {
                return;
            }
            else if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if(!isReadyFinish) {
                    readyFinishApp();
                    return;
                }
                else {
                    finishApp();
                    return;
                }
            }
            else if(!isLastFragmentAndFormWeb()){
                ((BaseFragment) f).finish();
                return;
            }
        }

        if(isLastFragmentAndFormWeb()) {
            finish();
        }
        else {
            super.onBackPressed();
        }

    }

    private void readyFinishApp() {
        // Shows the exit-confirmation toast; isReadyFinish stays true for 3000 ms, and a second
        // back press on the root in that time calls finishApp.
        MessageUtil.showShortToast(this, "뒤로 버튼을 한번 더 누르시면 종료됩니다.");
        isReadyFinish = true;
        readyFinishHandler.postDelayed(readyFinishRunnable, 3000L);
    }

    private void finishApp() {

        if(LoginManager.getInstance().isLoggedIn()) {
            LoginCookieUtils.removeAuthCookie();

            if(!LoginManager.getInstance().isAutoLogin()) {
                try {
                    TokenManager.getInstance().changeLogin();
                } catch(Exception e) {
                    TvpotLog.print(e);
                }
            }
        }

        try {
            CookieSyncManager.getInstance().sync();
        } catch(Exception e) {
            TvpotLog.print(e);
        }

        cancelAppFinishAlarm();
        finish();
    }

    private void cancelAppFinishAlarm() {
        // Runs only when an app-finish timer time is stored. getRunningServices with
        // Integer.MAX_VALUE lists every running service, and the alarm is left in place if either
        // popup player service is among them. Any failure goes to the crash report instead of
        // being thrown to finishApp.
        try {
            if(PreferenceManager.getAppFinishTimerTime() > 0) {
                ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                for(ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    String serviceName = service.service.getClassName();
                    if(TvpotPopupPlayerService.class.getName().equals(serviceName) || PopupPlayerService.class.getName().equals(serviceName)) {
                        /* 팝업 실행중인 경우 알람 취소하지 않음 */
                        return;
                    }
                }

                TvpotLog.d("tvpot", "cancel alarm");
                AlarmUtil.cancelAppFinishAlarm(this);
            }
        }
        catch (Exception e) {
            MobileReportLibrary.getInstance().sendCrashReport(e);
        }
    }

    private Fragment getTopFragment() {
        // Looks up the newest back stack entry's fragment by the entry's name, which works because
        // addFragment and addAdBrowser use the same string for name and tag. With an empty stack
        // it returns the root MainFragment. It returns null when no fragment has that tag.
        Fragment f = null;
        int index = getSupportFragmentManager().getBackStackEntryCount();
        if(index > 0) {
            FragmentManager.BackStackEntry entry = getSupportFragmentManager().getBackStackEntryAt(index - 1);
            f = getSupportFragmentManager().findFragmentByTag(entry.getName());
        }
        else {
            f = getSupportFragmentManager().findFragmentByTag(MainFragment.TAG);
        }
        return f;
    }


    public void openSearchView() {
        // Passes the owner id of the current pot or playlist screen so search can use it; any
        // other top fragment gives null.
        String ownerid = null;
        Fragment f = getTopFragment();
        if(f instanceof PotFragment) {
            ownerid = ((PotFragment)f).getOwnerid();
        }
        else if(f instanceof PlaylistDetailFragment){
            ownerid = ((PlaylistDetailFragment)f).getOwnerid();
        }

        addFragment(SearchFragment.newInstance(ownerid), SearchFragment.TAG);
    }


    public void showReplay(String vodUrl) {
        // Reads parameters by position, not name: the value of the first query parameter is the
        // owner id and the second is the playlist id. For "...?ownerid=abc&playlistid=12" it opens
        // playlist 12 of "abc". A missing or non-numeric second value throws inside the try and
        // falls back to the owner's pot view.
        String[] params = vodUrl.split("[?]")[1].split("&");
        String ownerid = params[0].split("=")[1];

        try {
            int playlistid = Integer.parseInt(params[1].split("=")[1]);
            AppRouteUtil.goPlaylistDatailView(this, ownerid, playlistid, null);
        }
        catch(Exception e) {
            AppRouteUtil.goPotView(this, ownerid);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Android calls this before onResume. The result is stored here and delivered in
        // procOnActivityResult once the activity has resumed. Request 3001 uses currentLoggedIn
        // from the previous onResume to notify observers of a login change.
        PotPlayerUtil.launchActivity = false;
        if(requestCode == 9029 && resultCode == Activity.RESULT_CANCELED) {
            LoginManager.getInstance().removeLoginListener();
        }
        else if(requestCode == 3001 && LoginManager.getInstance().isLoggedIn() != currentLoggedIn) {
            ObserverManager.getInstance().notifyLoginChange();
        }

        this.activityRequestCode = requestCode;
        this.activityResultCode = resultCode;
        this.activityResultData = data;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The login snapshot is taken before the pending result is handled, so the next 3001
        // result compares against the state at this resume.
        currentLoggedIn = LoginManager.getInstance().isLoggedIn();
        procOnActivityResult();

        // eMBMS 라이브러리 초기화
        KTeMBMSManager.getInstance().initializeLibrary(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if(!PotPlayerUtil.launchActivity) {
            // eMBMS 라이브러리 종료 처리
            KTeMBMSManager.getInstance().finalizeLibrary();
        }
    }

    private void procOnActivityResult() {

        Fragment f = getTopFragment();
        if(f != null && activityRequestCode != -1) {
            f.onActivityResult(activityRequestCode, activityResultCode, activityResultData);
            if(activityRequestCode == 3001) {
                ObserverManager.getInstance().notifyFavoriteProgramUpdate();
            }
        }

        if(activityResultCode == Activity.RESULT_OK) {
            switch (activityRequestCode) {
                case 1020:
                case 1021:
                    AppRouteUtil.goUpload(this, activityResultData.getData());
                    break;
                case 1022:
                    AppRouteUtil.goUploadList(this);
                    break;
                default: break;
                case 2000:
                    int clipid = activityResultData.getIntExtra("clipid", 0);
                    if(clipid> 0) {
                        AppRouteUtil.goClipView(this, clipid);
                    }

            }
        }

        clearOnActivityData();
    }

    private void clearOnActivityData() {
        // Restores the no-pending-result state: -1 request code, 0 result code, no data.
        activityResultCode = 0;
        activityRequestCode = -1;
        activityResultData = null;
    }

    @Override
    public void onBackStackChanged() {
        onFragmentChanged();
    }

    private void onFragmentChanged() {
        // The ad browser leaves the drawer and orientation as they are. The clip view locks the
        // drawer closed on versions before Jelly Bean. Any other screen unlocks it there and
        // forces portrait. Leaving a clip view also resets fullscreen unless button rotation is in
        // use, releases the rotation lock and marks the clip view as visited.
        Fragment newFragment = getTopFragment();
        Fragment oldFragment = currentFragment;
        currentFragment = newFragment;

        if(newFragment instanceof PlayerAdBrowserFragment){

        }
        else if(newFragment instanceof ClipViewFragment){
            if(!VersionUtils.hasJellyBean()) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
        else{
            if(!VersionUtils.hasJellyBean()) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }

            if(oldFragment instanceof ClipViewFragment){
                if (!PlayerManager.getInstance().isUseButtonRotation(this)){
                    PlayerManager.getInstance().setCurrentFullscreen(false);
                }

                if(!(newFragment instanceof ClipViewFragment)
                        && PlayerManager.getInstance().isCurrentRotationLock()) {
                	PlayerManager.getInstance().setCurrentRotationLock(false);
                }
                isVisitedClipView = true;
            }

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(isMenuOpened()) {
            moreClose = true;
            closeRightMenu();
        }

        if(VersionUtils.hasHoneycomb()){
            if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, rightMenuDrawer);
            }
            else {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, rightMenuDrawer);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(currentFragment instanceof ClipViewFragment) {
            PlayerView playerView = getPlayerView();
            if(playerView != null && playerView.isTouchLock()) {
                playerView.dispatchTouchEvent(ev);
                return false;
            }
        }

        /* 터치 이벤트 처리 중 발생하는 예외는 무시 */
        boolean ret = false;
        try {
            ret = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        	return ret;
        } 
        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        PlayerView playerView = getPlayerView();
        if(playerView != null) {
            if(keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                PlayerStatisticsAccess.clickUpVolumekey(getApplicationContext(), playerView.getVideo());
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                PlayerStatisticsAccess.clickDownVolumekey(getApplicationContext(), playerView.getVideo());
                return true;
            }
            else if (playerView.isTouchLock())
            {
                playerView.getControllerView().showTouchLockBtn();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected PlayerView getPlayerView() {
        // Found by the clip view tag and used only if that fragment is a PlayerFragment; otherwise
        // null, which turns off player key and touch handling.
        Fragment f = getSupportFragmentManager().findFragmentByTag(ClipViewFragment.TAG);
        if(f instanceof PlayerFragment) {
            return ((PlayerFragment)f).getPlayerView();
        }
        else {
            return null;
        }
    }

    private boolean isLastFragmentAndFormWeb() {
        // For example, a web-launched activity with one back stack entry returns true, so back or
        // up closes it instead of showing the root screen.
        return isFromWeb && getSupportFragmentManager().getBackStackEntryCount() <= 1;
    }

    public boolean isVisitedClipView() {
        return isVisitedClipView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // isGranted ends true only if every result is granted; once false it stays false. Each
        // denied camera or read-storage permission adds a display label for the rationale message.
        boolean isGranted = true;
        ArrayList<String> permissionsNames = new ArrayList<>();

        for(int i = 0; i < permissions.length; i++) {
            if(isGranted) {
                isGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            else {
                isGranted = false;
            }

            if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if(permissions[i].equals(Manifest.permission.CAMERA)) {
                    permissionsNames.add("카메라");
                }
                else if(permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    permissionsNames.add("저장");
                }
            }
        }

        // Goes on when everything is granted, or when the system can still show a rationale for
        // the first permission. Request 0 opens the camera and request 1 the album, each only when
        // exactly one permission came back granted. In the other case the rationale is shown with
        // the merged labels, or with a null array when no label was collected.
        if (isGranted
                || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {

            if(requestCode == 0) {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppRouteUtil.goCamera(this);
                }
            }
            else if(requestCode == 1) {
                if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppRouteUtil.goAlbum(this);
                }
            }
        } else {

            String[] permissionsNameArr = null;
            if (permissionsNames.size() > 0) {
                permissionsNameArr = permissionsNames.toArray(new String[permissionsNames.size()]);
            }

            PermissionUtil.showRequestPermissionRationale(this, PermissionUtil.mergePermissionNamesForRequest(permissionsNameArr));
        }

        // Always called last so the base class also sees the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
