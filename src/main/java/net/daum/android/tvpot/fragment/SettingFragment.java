/*
 * Builds and runs a settings screen. onCreateView inflates the layout once and fills its checkable
 * rows and labels from the login, player, preference and download helpers. It also starts a loader
 * that checks the installed version. Every tap goes through onClick: Checkable rows write their
 * new state to a manager or send it to the server through a notification command, and plain rows
 * open dialogs, login or child fragments. A sleep timer stores its end time in preferences and
 * schedules two broadcast alarms, and isActiveAppFinishTimer decides whether the timer row starts
 * one or cancels it. Login and logout results restart MainActivity, deferred to onResume when the
 * fragment is detached.
 */
package net.daum.android.tvpot.fragment;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.command.AddNotiListCommand;
import net.daum.android.tvpot.command.DeleteNotiListCommand;
import net.daum.android.tvpot.command.NotiListCommand;
import net.daum.android.tvpot.command.VersionCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.dialog.ProgressDialog;
import net.daum.android.tvpot.download.DownloadManager;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.api.tvpot.apps.Validate_v1_0_check_app_version;
import net.daum.android.tvpot.model.enumeration.HelpType;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.utils.AlarmUtil;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.NumberUtils;
import net.daum.android.tvpot.utils.PackageUtils;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.CheckableRelativeLayout;
import net.daum.android.tvpot.view.GnbView;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;

/**
 * Registers itself as the click listener of every regular row, so all taps except the debug-only
 * tools arrive in onClick.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = SettingFragment.class.getSimpleName();

    /**
     * Index of the clip-list label in gestureArray; it is also the position the gesture dialog
     * passes back as which.
     */
    private static final int GESTURE_CLIPLIST_WHICH = 0;
    /**
     * Index of the volume label in gestureArray and its dialog position; choosing it turns the
     * volume gesture on.
     */
    private static final int GESTURE_VOLUME_WHICH = 1;

    private View downloadDelete;
    private TextView loginIdText;
    private TextView downloadSizeTextView;
    private TextView playerGestureText;

    private CheckableRelativeLayout allNotiAlarmView;
    private CheckableRelativeLayout favoriteProgramAlarm;
    private View favoriteProgramListContainer;
    /**
     * Dialog labels and row text, filled from string resources in onCreateView at the two indices
     * above.
     */
    private String[] gestureArray = new String[2];

    // Player Gesture Dialog Preset
    private int playerGestureWhich;
    /**
     * Built on first use and then reused, so its initial selection is the playerGestureWhich value
     * at the time it was first created.
     */
    private AlertDialog playerGestureDialog;

    // Timer Dialog Setting
    private TextView timerTextView;
    private TextView timerDesTextView;
    /**
     * Timer choices in minutes, in dialog order. Debug builds replace the first entry with 2 in
     * onCreateView; this is an instance array, so only this fragment sees the change.
     */
    private int[] timerArray = {10, 30, 60, 120, 180};
    private AlertDialog timerDialog;
    /**
     * True while a finish time lies ahead, either restored by initAppFinishAlarm or set by a
     * dialog choice, and false after cancelAppFinishAlarm; a tap on the timer row cancels the
     * timer when true and opens the dialog when false.
     */
    private boolean isActiveAppFinishTimer;

    private ProgressDialog progressDialog;

    private CheckableRelativeLayout autologinView;
    private CheckableRelativeLayout use3G4GView;
    private CheckableRelativeLayout useAudioModeView;
    private CheckableRelativeLayout useButtonRotationView;

    /**
     * Set when a login result arrives while no activity is attached, because goMain needs one to
     * build its intent; onResume consumes the flag.
     */
    private boolean isWillGoMain;

    /**
     * Handed to the simple login screen by startLogin; login and logout both lead back to the main
     * screen so it can rebuild for the new account state.
     */
    private LoginListener loginListener = new SimpleLoginListener() {
        @Override
        public void onLoginSuccess(LoginStatus loginStatus) {
            // Without an attached activity the intent in goMain cannot be created, so navigation
            // waits for the next onResume.
            if (getActivity() != null) {
                goMain();
            } else {
                isWillGoMain = true;
            }
        }

        @Override
        public void onLogoutSuccess(LoginStatus loginStatus) {
            if (getActivity() != null) {
                goMain();
            } else {
                isWillGoMain = true;
            }
        }
    };

    /**
     * Plain factory; the fragment reads no arguments.
     */
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once per instance. A later call returns it unchanged, so rows
        // keep the values read the first time and the version loader is not initialised again.
        if (contentView != null) {
            return contentView;
        }

        // Shortens the first timer option to 2 minutes in debug builds; because of the guard above
        // this runs once per instance.
        if (TvpotApplication.isDebug()) {
            timerArray[0] = 2;
        }

        contentView = inflater.inflate(R.layout.fragment_setting, null);

        GnbView gnbView = (GnbView) contentView.findViewById(R.id.view_gnb);
        gnbView.setBack((String) getText(R.string.text_setting));

        contentView.findViewById(R.id.layout_settingLogin).setOnClickListener(this);
        loginIdText = (TextView) contentView.findViewById(R.id.text_settingLoginId);
        if (LoginManager.getInstance().isLoggedIn()) {
            String loginId = LoginManager.getInstance().getLogdinId();
            // Removes a leading '#' from the shown id, so "#abc" is displayed as "abc"; only
            // non-blank ids are checked.
            if (StringUtils.isNotBlank(loginId) && loginId.startsWith("#")) {
                loginId = loginId.substring(1);
            }
            loginIdText.setText(loginId);
        }

        // The auto-login row is shown or hidden and checked by checkAutologin, which depends on
        // the account type.
        autologinView = (CheckableRelativeLayout) contentView.findViewById(R.id.layout_settingAutologin);
        autologinView.setOnClickListener(this);
        checkAutologin();

        use3G4GView = (CheckableRelativeLayout) contentView.findViewById(R.id.layout_settingUse3G4G);
        use3G4GView.setChecked(PlayerManager.getInstance().isUse3G4G(getActivity()));
        use3G4GView.setOnClickListener(this);

        useAudioModeView = (CheckableRelativeLayout) contentView.findViewById(R.id.layout_settingUseAudioMode);
        useAudioModeView.setChecked(PlayerManager.getInstance().isUseAudioMode(getActivity()));
        useAudioModeView.setOnClickListener(this);

        useButtonRotationView = (CheckableRelativeLayout) contentView.findViewById(R.id.layout_settingUseButtonRotation);
        useButtonRotationView.setChecked(PlayerManager.getInstance().isUseButtonRotation(getActivity()));
        useButtonRotationView.setOnClickListener(this);

        downloadDelete = contentView.findViewById(R.id.layout_settingDownloadDelete);
        downloadDelete.setOnClickListener(this);

        downloadSizeTextView = (TextView) contentView.findViewById(R.id.text_settingDownloadSize);
        // The total size of downloaded files drives both the MB label and whether the delete row
        // is enabled.
        long totalFileSize = DownloadManager.getUsedTotalMemorySize();
        checkExistDownloadFile(totalFileSize);

        gestureArray[GESTURE_CLIPLIST_WHICH] = getResources().getString(R.string.setting_player_gesture_cliplist);
        gestureArray[GESTURE_VOLUME_WHICH] = getResources().getString(R.string.setting_player_gesture_volume);

        // Maps the stored volume-gesture flag to the dialog index, so the dialog opens on the
        // current choice.
        if (PlayerManager.getInstance().isUseVolumeGesture(getActivity())) {
            playerGestureWhich = GESTURE_VOLUME_WHICH;
        } else {
            playerGestureWhich = GESTURE_CLIPLIST_WHICH;
        }

        contentView.findViewById(R.id.layout_settingPlayerGesture).setOnClickListener(this);
        playerGestureText = (TextView) contentView.findViewById(R.id.text_settingPlayerGesture);
        // Reads the same flag again to pick the row label, so row text and dialog selection agree.
        if (PlayerManager.getInstance().isUseVolumeGesture(getActivity())) {
            playerGestureText.setText(gestureArray[GESTURE_VOLUME_WHICH]);
        } else {
            playerGestureText.setText(gestureArray[GESTURE_CLIPLIST_WHICH]);
        }

        timerTextView = (TextView) contentView.findViewById(R.id.text_settingTimer);
        timerDesTextView = (TextView) contentView.findViewById(R.id.text_settingTimerDes);
        contentView.findViewById(R.id.layout_settingTimer).setOnClickListener(this);

        contentView.findViewById(R.id.layout_settingFavoriteProgramList).setOnClickListener(this);

        contentView.findViewById(R.id.layout_settingNotice).setOnClickListener(this);
        contentView.findViewById(R.id.layout_settingHelp).setOnClickListener(this);
        contentView.findViewById(R.id.layout_settingTermsOfUse).setOnClickListener(this);
        contentView.findViewById(R.id.layout_settingInfo).setOnClickListener(this);

        // The hint under the favorite program rows tells a logged-out user that alarms need a
        // login.
        TextView favoriteProgramMessageTextView = (TextView) contentView.findViewById(R.id.text_settingFavoriteProgramMessage);
        if (LoginManager.getInstance().isLoggedIn()) {
            favoriteProgramMessageTextView.setText(R.string.text_settingFavoriteProgram);
        } else {
            favoriteProgramMessageTextView.setText(R.string.text_settingAlarmNeedLogin);
        }

        allNotiAlarmView = (CheckableRelativeLayout) contentView.findViewById(R.id.layout_settingAllNoticeAlarm);
        favoriteProgramAlarm = (CheckableRelativeLayout) contentView.findViewById(R.id.layout_settingFavoriteProgramAlarm);
        favoriteProgramListContainer = contentView.findViewById(R.id.layout_settingFavoriteProgramListContainer);
        allNotiAlarmView.setChecked(PreferenceManager.isAllNoticeAlarmOn());
        // When logged out the favorite alarm counts as off and its row keeps the layout's default
        // checked state. That hides the program list container until a logged-in user turns the
        // alarm on.
        boolean isFavoriteProgramAlarmOn = false;
        if (LoginManager.getInstance().isLoggedIn()) {
            isFavoriteProgramAlarmOn = PreferenceManager.isFavoriteProgramAlarmOn();
            favoriteProgramAlarm.setChecked(isFavoriteProgramAlarmOn);
        }
        checkFavoriteProgramList(isFavoriteProgramAlarmOn);

        allNotiAlarmView.setOnClickListener(this);
        favoriteProgramAlarm.setOnClickListener(this);
        final String currentVersion = PackageUtils.getVersion(getActivity());
        final TextView textVersion = (TextView) contentView.findViewById(R.id.text_settingVersion);
        textVersion.setText(currentVersion);
        // Version check. The version label shows the raw version name first; if the server result
        // says the current version is not updatable, the label changes to the "already updated"
        // text. On any other outcome the raw version stays.
        VersionCommand command = (VersionCommand) new VersionCommand(getActivity())
                .setCallback(new CommandCallbackImpl<Validate_v1_0_check_app_version>() {
                    @Override
                    public boolean onSuccess(Validate_v1_0_check_app_version result) {
                        if (!result.getResult().updatable(currentVersion)) {
                            textVersion.setText(R.string.setting_version_updated);
                        }
                        return true;
                    }
                });
        // The loader id is fixed and the bundle carries the current version for the request.
        getLoaderManager().initLoader(
                R.id.loader_validate_version, VersionCommand.getBundle(currentVersion), command);

        // Must run after timerTextView and timerDesTextView are found, since it may write the
        // remaining time into them.
        initAppFinishAlarm();
        initDevTools(contentView);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the flag before navigating so the deferred login result is handled once.
        if (isWillGoMain) {
            isWillGoMain = false;
            goMain();
        }
    }

    @Override
    protected String getPageName() {
        // Fixed page key returned to the base class for this screen.
        return "set";
    }

    private void initDevTools(View contentView) {
        // Debug rows are optional extras; any exception while wiring them is logged so the rest of
        // the screen still builds.
        try {
            if (TvpotApplication.isDebug()) {
                contentView.findViewById(R.id.layout_settingDevLayout).setVisibility(View.VISIBLE);
                ((Checkable) contentView.findViewById(R.id.layout_settingDevHost)).setChecked(PreferenceManager.isDevHost());

                // Saves whatever checked state the row reports when the click arrives, matching
                // how onClick reads the other toggles.
                contentView.findViewById(R.id.layout_settingDevHost).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Checkable c = (Checkable) v;
                        PreferenceManager.setDevHost(c.isChecked());
                    }
                });
                contentView.findViewById(R.id.layout_settingDevLiveTest).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://stage.live.example/controller/live/viewer/test.html"));
                        startActivity(intent);
                    }
                });
                contentView.findViewById(R.id.layout_settingDevBuild).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent =
                                new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://builds.example/#/app/126"));
                        startActivity(intent);
                    }
                });
                // Shows the stored custom host and saves it again after every edit, so no separate
                // save action is needed.
                EditText et = (EditText) contentView.findViewById(R.id.text_settingDevHost);
                et.setText(PreferenceManager.getInputDevHost());
                et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Stores the full current text, including an empty string when the field
                        // is cleared.
                        PreferenceManager.setInputDevHost(s.toString());
                    }
                });
            }
        } catch (Exception ignoreException) {
            TvpotLog.print(ignoreException);
        }
    }

    /**
     * Shows the swipe-up gesture choice dialog, building it on the first call only.
     */
    private void showGestureDialog() {
        if (playerGestureDialog == null) {
            playerGestureDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("위로 밀기 제스처").setCancelable(true)
                    .setSingleChoiceItems(gestureArray, playerGestureWhich, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Remembers the choice, records a tracking event, saves the
                            // volume-gesture flag (false for clip list, true for volume), then
                            // updates the row text and closes the dialog.
                            playerGestureWhich = which;
                            if (which == GESTURE_CLIPLIST_WHICH) {
                                TiaraTrackUtil.trackVodSet("upper_gestures relate");
                                PlayerManager.getInstance().setUseVolumeGesture(getActivity(), false);
                            } else if (which == GESTURE_VOLUME_WHICH) {
                                TiaraTrackUtil.trackVodSet("upper_gestures volume");
                                PlayerManager.getInstance().setUseVolumeGesture(getActivity(), true);
                    		}
                            playerGestureText.setText(gestureArray[which]);
                            dialog.dismiss();
                        }
                    }).create();
        }

        playerGestureDialog.show();
    }

    /**
     * Labels come from timerArray: values below 60 are shown in minutes, and the rest in whole
     * hours by integer division. So 30 gives "30분 후", 120 gives "2시간 후" and 180 gives "3시간 후"; the
     * debug value 2 gives "2분 후".
     */
    private void showTimerDialog() {
        if (timerDialog == null) {
            final String[] timerLabelArray = new String[timerArray.length];
            for (int i = 0; i < timerArray.length; i++) {
                int min = timerArray[i];
                String s = "";
                if (min < 60) {
                    s = min + "분 후";
                } else {
                    s = min / 60 + "시간 후";
                }
                timerLabelArray[i] = s;
            }
            // The initial selection of -1 leaves no item preselected, because no timer is running
            // when this dialog opens.
            timerDialog = new AlertDialog.Builder(getActivity())
                    .setTitle("앱 종료 시간 선택").setCancelable(true)
                    .setSingleChoiceItems(timerLabelArray, -1, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The row first shows the chosen label; setAppFinishAlarm then
                            // replaces it at once with the remaining-time text.
                            timerTextView.setText(timerLabelArray[which]);
                            int min = timerArray[which];
                            setAppFinishAlarm(min);
                            dialog.dismiss();
                        }
                    }).create();
        }
        timerDialog.show();
    }

    /**
     * Formats a remaining time. The hour part appears only when at least 60 minutes remain. The
     * minute part appears when it is non-zero or when there are no hours. So 130 gives "2시간 10분 후
     * 종료", 120 gives "2시간 후 종료", and 0 gives "0분 후 종료". The description changes to a cancel
     * prompt, matching what a tap now does.
     */
    private void setAppFinishTimeText(int diffMinute) {
        int diffHour = diffMinute / 60;
        String msg = "";
        if (diffHour > 0) {
            msg += diffHour + "시간 ";
        }
        if (diffMinute % 60 > 0 || diffHour == 0) {
            msg += diffMinute % 60 + "분 ";
        }
        msg += "후 종료";
        timerTextView.setText(msg);
        timerDesTextView.setText("종료를 취소할까요?");
    }

    /**
     * Converts a stored end time into whole minutes left and formats them as above; the remainder
     * is dropped, so 9.5 minutes left shows as 9.
     */
    private void setAppFinishTimeText(long time) {
        Calendar calendar = Calendar.getInstance();
        Calendar timerCalendar = Calendar.getInstance();
        timerCalendar.setTimeInMillis(time);

        long diffTime = timerCalendar.getTimeInMillis() - calendar.getTimeInMillis();
        int diffMinute = (int) diffTime / (1000 * 60);
        setAppFinishTimeText(diffMinute);
    }

    /**
     * Only an end time later than now counts as an active timer. A past or unset value leaves the
     * layout's default timer texts and the flag false.
     */
    private void initAppFinishAlarm() {
        long time = PreferenceManager.getAppFinishTimerTime();
        if (time > System.currentTimeMillis()) {
            isActiveAppFinishTimer = true;
            setAppFinishTimeText(time);
        }
    }

    /**
     * Computes two moments from now: a warning one minute early and the actual end. With min = 30
     * the warning is at now+29 minutes and the end at now+30 minutes. Only the end time is stored,
     * and initAppFinishAlarm uses it to restore the label when the screen is rebuilt.
     */
    private void setAppFinishAlarm(int min) {
        Calendar calendar = Calendar.getInstance();
        // 이전 알람
        calendar.add(Calendar.MINUTE, min - 1);
        long preTime = calendar.getTimeInMillis();
        // 종료 알람
        calendar.add(Calendar.MINUTE, 1);
        long time = calendar.getTimeInMillis();

        setAppFinishTimeText(min);
        isActiveAppFinishTimer = true;
        PreferenceManager.setAppFinishTimerTime(time);

        // The activity must be attached here, since both the alarm service and the pending intents
        // are obtained through it.
        AlarmManager alarm = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

        Intent preFinishIntent = new Intent();
        preFinishIntent.setAction("net.daum.android.tvpot.appFinish");
        preFinishIntent.putExtra("beforeAppFinish", true);
        // Both intents share an action and differ only in extras, which Intent equality ignores.
        // The separate request codes 4001 and 4002 keep them as two pending intents, so the second
        // does not replace the first.
        final PendingIntent prePender = PendingIntent.getBroadcast(getActivity(), 4001, preFinishIntent, 0);

        Intent finishIntent = new Intent();
        finishIntent.setAction("net.daum.android.tvpot.appFinish");
        finishIntent.putExtra("beforeAppFinish", false);
        final PendingIntent pender = PendingIntent.getBroadcast(getActivity(), 4002, finishIntent, 0);

        // RTC_WAKEUP uses wall-clock time and can wake the device, so the finish still fires while
        // the screen is off.
        alarm.set(AlarmManager.RTC_WAKEUP, time, pender);
        alarm.set(AlarmManager.RTC_WAKEUP, preTime, prePender);

        TvpotLog.d("tvpot", "time : " + time + ", preTime : " + preTime);
    }

    /**
     * Handles the timer broadcasts: the warning (extra true) does nothing here, and the final one
     * (extra false, also the default) ends the app process.
     */
    private BroadcastReceiver appFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean beforeAppFinish = intent.getBooleanExtra("beforeAppFinish", false);
            if (!beforeAppFinish) {
                // 앱 종료
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    };

    /**
     * Restores the default timer texts, clears the flag, shows a confirmation toast, and cancels
     * the scheduled alarms through AlarmUtil.
     */
    private void cancelAppFinishAlarm() {
        timerTextView.setText(getString(R.string.text_settingAppFinishTimer));
        timerDesTextView.setText(getString(R.string.text_settingAppFinishTimerDes));
        isActiveAppFinishTimer = false;
        MessageUtil.showToast(getActivity(), "앱 종료 설정이 취소되었습니다.", Toast.LENGTH_SHORT);

        AlarmUtil.cancelAppFinishAlarm(getActivity());
    }

    /**
     * The favorite program list row is shown only while its alarm is on.
     */
    private void checkFavoriteProgramList(boolean isFavoriteProgramAlarmOn) {
        if (isFavoriteProgramAlarmOn) {
            favoriteProgramListContainer.setVisibility(View.VISIBLE);
        } else {
            favoriteProgramListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Auto-login applies only to a logged-in account that is not a simple account, so the row is
     * hidden otherwise. Its checked state is still synced to the stored mode either way.
     */
    private void checkAutologin() {
        if (!LoginManager.getInstance().isSimpleAccount() && LoginManager.getInstance().isLoggedIn()) {
            autologinView.setVisibility(View.VISIBLE);
        } else {
            autologinView.setVisibility(View.GONE);
        }
        autologinView.setChecked(LoginManager.getInstance().isAutoLogin());
    }

    /**
     * Shows the size in MB through the conversion helpers. The delete row is enabled only for a
     * positive size, so an empty download folder cannot be cleared again.
     */
    private void checkExistDownloadFile(long totalFileSize) {
        downloadSizeTextView.setText(TranslateUtils.toThousandUnit(NumberUtils.byteToMb(totalFileSize)) + "MB");
        if (totalFileSize > 0) {
            downloadDelete.setEnabled(true);
        } else {
            downloadDelete.setEnabled(false);
        }
    }

    /**
     * Sends a notification toggle to the server. When the row is now checked it adds the
     * subscription, and otherwise it deletes it. The local preference changes only after the
     * server succeeds: "NT" is all notices, and "LV" is favorite programs, which also shows or
     * hides the list row. On failure the row is set back to its previous state so it matches the
     * server. Any other type updates no preference.
     */
    private void checkNotiList(final String notiType, final Checkable checkBox) {
        final boolean isChecked = checkBox.isChecked();

        NotiListCommand command;
        if (isChecked) {
            command = new AddNotiListCommand(getActivity());
        } else {
            command = new DeleteNotiListCommand(getActivity());
        }

        command.setHandleError(true);
        command.setCallback(new CommandCallbackImpl<CommonResult>() {
            @Override
            public boolean onSuccess(CommonResult result) {
                if ("NT".equalsIgnoreCase(notiType)) {
                    PreferenceManager.setAllNoticeAlarm(isChecked);
                } else if ("LV".equalsIgnoreCase(notiType)) {
                    PreferenceManager.setFavoriteProgramAlarm(isChecked);
                    checkFavoriteProgramList(isChecked);
                }
                return super.onSuccess(result);
            }

            @Override
            public boolean onFailed(Exception exception) {
                checkBox.setChecked(!isChecked);
                return super.onFailed(exception);
            }
        });
        // Both notification types use the same loader id; the request carries the device token and
        // the type.
        command.load(getLoaderManager(),
                R.id.loader_noti_list, NotiListCommand.getBundle(PreferenceManager.getDeviceToken(), notiType));
    }

    /**
     * Checkable rows are matched first and plain rows second. An id placed in the wrong branch is
     * never reached, because each branch handles only its own kind of view.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v instanceof Checkable) {
            Checkable c = (Checkable) v;
            switch (id) {
                case R.id.layout_settingAutologin:
                    // The row reports its new state when the click arrives, and that value is
                    // saved as the auto-login mode.
                    LoginManager.getInstance().changeAutoLoginMode(c.isChecked());
                    break;

                case R.id.layout_settingUse3G4G:
                    if (c.isChecked()) {
                        TiaraTrackUtil.trackVodSet("cellular_use on");
            		} else {
                        TiaraTrackUtil.trackVodSet("cellular_use off");
            		}
                    PlayerManager.getInstance().setUse3G4G(getActivity(), c.isChecked());
                    break;

                // A server round trip decides whether this toggle is saved; checkNotiList reverts
                // it on failure.
                case R.id.layout_settingAllNoticeAlarm:
                    // 전체 알람 여부 확인하기
                    checkNotiList("NT", c);
                    break;

                case R.id.layout_settingFavoriteProgramAlarm:
                    // Favorite program alarms are per account, so a logged-out tap unchecks the
                    // row and opens login instead of calling the server.
                    if (LoginManager.getInstance().isLoggedIn()) {
                        // 즐겨찾기 프로그램 알람 여부 확인하기
                        checkNotiList("LV", c);
                    } else {
                        c.setChecked(false);
                        startLogin();
                    }
                    break;

                case R.id.layout_settingUseAudioMode:
                    if (c.isChecked()) {
                        TiaraTrackUtil.trackVodSet("cellular_use on");
                    } else {
                        TiaraTrackUtil.trackVodSet("cellular_use off");
                    }
                    // Saves the audio-mode flag; the tracking call before it uses the same labels
                    // as the 3G/4G row.
                    PlayerManager.getInstance().setUseAudioMode(getActivity(), c.isChecked());
                    break;

                case R.id.layout_settingUseButtonRotation:
                    PlayerManager.getInstance().setUseButtonRotation(getActivity(), c.isChecked());
                    break;
            }
        } else {
            switch (id) {
                case R.id.layout_settingLogin:
                    startLogin();
                    break;

                case R.id.layout_settingFavoriteProgramList:
                    // The favorite program list needs an account; a logged-out user is sent to
                    // login instead.
                    if (LoginManager.getInstance().isLoggedIn()) {
                        ((MainActivity) getActivity())
                                .addFragment(FavoriteProgramSettingFragment.newInstance(), FavoriteProgramSettingFragment.TAG);
                    } else {
                        startLogin();
                    }
                    break;

                case R.id.layout_settingTimer:
                    // The same row starts a timer or cancels the running one, depending on the
                    // flag.
                    if (isActiveAppFinishTimer) {
                        cancelAppFinishAlarm();
                    } else {
                        showTimerDialog();
                    }
                    break;

                case R.id.layout_settingPlayerGesture:
                    showGestureDialog();
                    break;

                case R.id.layout_settingDownloadDelete:
                    // Deletes only when downloads exist, and asks for confirmation first.
                    if (downloadDelete.isEnabled()) {
                        MessageUtil.showDialog(getActivity(), "",
                                "다운로드된 동영상을 전체삭제 하시겠습니까?",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        TiaraTrackUtil.trackVodSet("download_delete");
                                        // Dismisses any earlier progress dialog before showing a
                                        // new one, so only one stays on screen.
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                        progressDialog = new net.daum.android.tvpot.dialog.ProgressDialog(getActivity());
                                        progressDialog.show();
                                        // Not cancellable, so the dialog stays until the
                                        // background deletion reports back.
                                        progressDialog.setCancelable(false);
                                        // The label reads 0MB at once, and downloads in progress
                                        // are stopped before their files are deleted.
                                        downloadSizeTextView.setText("0MB");
                                        DownloadManager.getInstance().stopAll();
                                        // File deletion runs off the main thread. The view's post
                                        // returns to the UI thread to close the dialog and refresh
                                        // the row.
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DownloadManager.getInstance().deleteAllFile();
                                                downloadSizeTextView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Dismissing can throw if the window is already
                                                        // gone; the label refresh below still runs.
                                                        try {
                                                            if (progressDialog != null) {
                                                                progressDialog.dismiss();
                                                                progressDialog = null;
                                                            }
                                                        } catch (Exception ignoreException) {
                                                            // 예외인 상황이여도 닫아주자.
                                                        }
                                                        // Passes 0 instead of measuring again, which sets
                                                        // the label to 0MB and disables the delete row.
                                                        checkExistDownloadFile(0);
                                                    }
                                                });
                                            }
                                        }).start();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }
                        );
                    }
                    break;

                case R.id.layout_settingNotice:
                    ((MainActivity) getActivity())
                            .addFragment(HelpWebFragment.newInstance(HelpType.NOTICE), HelpWebFragment.TAG);
                    break;

                case R.id.layout_settingHelp:
                    ((MainActivity) getActivity())
                            .addFragment(HelpWebFragment.newInstance(HelpType.HELP), HelpWebFragment.TAG);
                    break;

                case R.id.layout_settingTermsOfUse:
                    ((MainActivity) getActivity())
                            .addFragment(TermsOfUseFragment.newInstance(), TermsOfUseFragment.TAG);
                    break;

                case R.id.layout_settingInfo:
                    ((MainActivity) getActivity())
                            .addFragment(InfoFragment.newInstance(), InfoFragment.TAG);
                    break;
            }
        }
    }

    /**
     * Returns to MainActivity with CLEAR_TOP and SINGLE_TOP. An existing MainActivity in the task
     * is brought forward instead of a new one being created, and the extra tells it which fragment
     * sent the request.
     */
    private void goMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("fragmentTag", TAG);
        startActivity(intent);
    }

    /**
     * Every login entry point on this screen shares loginListener, so each success or logout leads
     * to goMain.
     */
    private void startLogin() {
        LoginManager.getInstance().startSimpleLoginActivity(getActivity(), loginListener);
    }
}
