/*
 * Handles push events as a singleton callback for the mobile push library. A received JSON message
 * is parsed with Gson and dropped if it was addressed to another device token. Otherwise it
 * becomes a link parameter and select type according to its NT or LV type, and is shown either as
 * an in-app dialog or as a system notification. Successful registration forwards the device token
 * to TokenManager, and unregistering also turns the alarm preference off. The favorite-program
 * notification id is instance state carried across messages, so consecutive LV notices get
 * different ids.
 */
package net.daum.android.tvpot.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.DialogActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.dao.NotiDao;
import net.daum.android.tvpot.dao.impl.NotiDaoImpl;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.gcm.APNSMessageBean;
import net.daum.android.tvpot.model.gcm.GCMAllNoticeBean;
import net.daum.android.tvpot.model.gcm.GCMFavoriteProgramBean;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.token.TokenManager;
import net.daum.mf.push.MobilePushLibrary;
import net.daum.mf.push.MobilePushLibraryCallback;
import net.daum.mf.push.PushNotiException;

public class PushLibraryCallbackManager implements MobilePushLibraryCallback {

	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private static final String APP_PACKAGE = "net.daum.android.tvpot";
    /**
     * Notification ids: other messages use DEFAULT_NOTI_ID, NT notices use ALL_NOTI_ID, and LV
     * notices cycle upward from FAVORITE_PROGRAM_NOTI_ID.
     */
    private static final int DEFAULT_NOTI_ID = 20001;
    private static final int ALL_NOTI_ID = 20002;
    private static final int FAVORITE_PROGRAM_NOTI_ID = 20003;
    /**
     * The check-then-increment in onRecivePushNotiMessage runs LV ids 20003, 20004 … 20012, ten
     * values, and the next one wraps back to 20003. Up to ten LV notices can stand before the
     * oldest id is reused.
     */
    private static final int FAVORITE_PROGRAM_MAX_NOTI_ID = FAVORITE_PROGRAM_NOTI_ID + 8;

    private static PushLibraryCallbackManager instance = new PushLibraryCallbackManager();

    public static PushLibraryCallbackManager getInstance() {
        return instance;
    }

    /**
     * Zero until the first LV message; after that it holds the id used for the last LV notice.
     */
    private int favoriteProgramNotiId;

    @Override
    public void onRecivePushNotiMessage(Context context, String serviceType, String pushNotiMessage) {
        String receiveToken = null;

        try {

            GsonBuilder builder = new GsonBuilder();
            // The naming policy lets snake_case JSON keys fill the camelCase bean properties.
            builder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
            Gson gson = builder.create();

            // The same JSON is parsed again below into a type-specific bean. A missing aps or
            // alert object throws here, and the outer catch only logs, so nothing is shown.
            APNSMessageBean apnsMessageBean = gson.fromJson(pushNotiMessage, APNSMessageBean.class);
            String title = apnsMessageBean.getAps().getAlert().getBody();

            String deviceToken = MobilePushLibrary.getInstance().getPushNotiDeviceToken(context, serviceType);
            receiveToken = apnsMessageBean.getToken();
            // A message is dropped only when both tokens are non-blank and differ. In that case
            // NotiDao.deleteTokenUser is called with the received token, any failure there is
            // ignored, and nothing is shown. If either token is blank, the message proceeds.
            if (StringUtils.isNotBlank(deviceToken) && StringUtils.isNotBlank(receiveToken)) {
                if (!deviceToken.equals(receiveToken)) {
                    try {
                        NotiDao notiDao = new NotiDaoImpl();
                        notiDao.deleteTokenUser(receiveToken);
                    }catch (Exception e){}

                    return;
                }
            }

            // 푸시 타입별 처리: NT or LV
            String param = "";
            String selectType = "";
            String campaignCode = null;
            // Messages of any other type keep DEFAULT_NOTI_ID, an empty param and select type, and
            // no campaign code.
            int notiId = DEFAULT_NOTI_ID;

            if("NT".equalsIgnoreCase(apnsMessageBean.getType())){
                notiId = ALL_NOTI_ID;

                GCMAllNoticeBean allNoticeBean = gson.fromJson(pushNotiMessage, GCMAllNoticeBean.class);
                param = allNoticeBean.getParam();
                selectType = allNoticeBean.getNoticeType();
                campaignCode = allNoticeBean.getCampaignCode();
            }else if("LV".equalsIgnoreCase(apnsMessageBean.getType())){
                // LV notices are dropped unless the user is logged in or auto login is set.
                if(!LoginManager.getInstance().isLoggedIn() && !LoginManager.getInstance().isAutoLogin()) {
					return;
				}

                GCMFavoriteProgramBean favoriteProgramBean = gson.fromJson(pushNotiMessage, GCMFavoriteProgramBean.class);
                if( favoriteProgramNotiId == 0 || favoriteProgramNotiId > FAVORITE_PROGRAM_MAX_NOTI_ID){
                    favoriteProgramNotiId = FAVORITE_PROGRAM_NOTI_ID;
                }else{
                    favoriteProgramNotiId += 1;
                }
                notiId = favoriteProgramNotiId;

                selectType = LinkUtil.SelectType.LIVE.getValue();

                // Only a notice with count 0 or 1 carries a link; larger counts leave param empty.
                // The most specific form wins, e.g. daumId abc, programId 5, broadcastId 7 gives
                // daumidandprogramid=abc,5,7, while a blank daumId with programId 5 gives
                // programid=5.
                if(apnsMessageBean.getCount() <= 1){
                    String daumId = favoriteProgramBean.getDaumId();
                    int programId = favoriteProgramBean.getProgramId();
                    int broadcastId = favoriteProgramBean.getBroadcastId();

                    if(StringUtils.isNotBlank(daumId) && programId > 0 && broadcastId > 0){
                        param = "daumidandprogramid="+daumId+","+programId+","+broadcastId;
                    }else if(StringUtils.isNotBlank(daumId) && programId > 0){
                        param = "daumidandprogramid="+daumId+","+programId;
                    }else if(StringUtils.isNotBlank(daumId)){
                        param = "daumid="+daumId;
                    }else if(programId > 0){
                        param = "programid="+programId;
                    }
                }
            }

            // The campaign is tracked at the alert step before showing, so it is counted even if
            // showMessage then throws.
            if(StringUtils.isNotBlank(campaignCode)){
                TiaraTrackUtil.trackCampaign(campaignCode, TiaraTrackUtil.CAMPAIGN_STEP.alert);
            }

            showMessage(context, title, param, selectType, notiId, campaignCode);

        } catch (Exception e) {
            TvpotLog.print(e);
        }
    }


    private void showMessage(Context context, String title, String param, String selectType, int notiId, String campaignCode) {
        //현재 실행중인 어플의 top activityName 구함.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // Only the single top task is examined; its top activity's component string decides which
        // path the notice takes.
        ActivityManager.RunningTaskInfo runningTaskInfo = tasks.get(0);
        ComponentName cn = runningTaskInfo.topActivity;
        String nowApp = cn.toString();
        
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();

        // 현재 실행중인 어플의 activity명이 해당 어플의 명일경우
        if (StringUtils.isNotBlank(nowApp) && nowApp.indexOf("net.daum.android.tvpot.activity") > -1 && isScreenOn) {
            // In-app path: NO_HISTORY keeps the dialog off the back stack, NEW_TASK lets the start
            // work from a non-activity context, and the title travels as the message extra.
            Intent intent = new Intent(context, DialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("message", title);
            intent.putExtra("linkParam", param);
            intent.putExtra("linkSelectType", selectType);
            if(StringUtils.isNotBlank(campaignCode)){
                intent.putExtra("campaignCode", campaignCode);
            }
            context.startActivity(intent);
        } else {
            // Reached when another app is on top or the screen is off. The notice becomes a system
            // notification that opens MainActivity with the same link extras, and the title
            // appears as content text and ticker rather than as a message extra.
            Intent intent = new Intent(context, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP lets a running MainActivity receive the extras through
            // onNewIntent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("linkParam", param);
            intent.putExtra("linkSelectType", selectType);
            if(StringUtils.isNotBlank(campaignCode)){
                intent.putExtra("campaignCode", campaignCode);
            }

            BitmapDrawable btm_drawable = (BitmapDrawable) ApiCompat.getDrawable(context, R.drawable.and_124x124);
            Bitmap icon = btm_drawable.getBitmap();
            NotificationManager notifier = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context);
            // Extras are not part of PendingIntent identity. The request code is the notification
            // id, so each shown notice keeps its own PendingIntent and extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, notiId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notifyBuilder.setContentTitle(context.getString(R.string.app_name))
                    .setContentText(title)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(icon)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setSmallIcon(R.drawable.and_48x48);

            // Posting with an id that is already shown replaces that notification, so NT notices
            // replace each other while LV notices rotate through their ten ids.
            notifier.notify(notiId, notifyBuilder.build());
        }
    }

    @Override
    public void onErrorRegisterForPushNoti(Context context, String serviceType, String errorMessage) {
    }

    @Override
    public void onSuccessRegisterForPushNoti(Context context, String serviceType, String deviceToken) {
		// 기기에서 토큰을 정상적으로 받아왔을 경우 서버에 토큰을 전송한다.
		TokenManager.getInstance().syncAppToken(deviceToken, false);
    }

    public static void registerForPushNoti(Context context) {
        // Registration uses the C2DM REGISTER action, with the sender id and the app package as
        // extras, and hands the intent to the push library.
        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        intent.putExtra("sender", SENDER_ID);
        intent.putExtra("package", APP_PACKAGE);
        MobilePushLibrary.getInstance().registerForPushNoti(context, intent);
    }

    public static void unregisterForPushNoti(Context context) {
        try {
            MobilePushLibrary.getInstance().unregisterForPushNoti(context, false);
        } catch (PushNotiException e) {
            TvpotLog.print(e);
        }
        // The alarm preference is turned off even when unregistering throws, since the catch only
        // logs.
        PreferenceManager.setAlarm(false);
    }

}
