/*
 * Starts PotPlayerActivity for a result through public overloads that funnel into one private
 * method, which builds the intent from whichever arguments are non-blank. For a program id or a
 * daum id, it instead builds a CastLinkCommand bundle and loads the command through the activity's
 * support LoaderManager, handing the response to the caller's callback. Each player launch sets
 * the static launchActivity flag before starting.
 */
package net.daum.android.tvpot.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.PotPlayer.PotPlayerActivity;
import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.CastLinkCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_cast_link_url;

public class PotPlayerUtil {

    public static final String PARAM_BROADCASTID = "broadcastid";
    public static final String PARAM_OPENURL = "OpenUrl";
    public static final String PARAM_EXTRASELECTED = "ExtraSelected";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_SERVICEID = "serviceid";

    /**
     * Set to true on each player launch; nothing in this class sets it back to false.
     */
    public static boolean launchActivity = false;

    public static void startPotPlayerWitheMBMSActivity(Activity activity, String broadcastId, String serviceId) {
        // The broadcast id, the LTE-broadcast service id and the type "embms" become intent
        // extras. No URL is passed.
        startPotPlayerActivity(activity, broadcastId, null, null, "embms", serviceId);
    }

    public static void startPotPlayerActivity(Activity activity, String broadcastId) {
        startPotPlayerActivity(activity, broadcastId, null, null, null);
    }

    /**
     * URL-driven launch: there is no broadcast id, so the player gets only OpenUrl, ExtraSelected
     * and type.
     */
    public static void startPotPlayerActivity(Activity activity, String openUrl, String extraSelected, String type) {
        startPotPlayerActivity(activity, null, openUrl, extraSelected, type);
    }

    public static void startPotPlayerActivity(Activity activity, String broadcastId, String openUrl, String extraSelected, String type) {
        startPotPlayerActivity(activity, broadcastId, openUrl, extraSelected, type, null);
    }

    /**
     * Each extra is put only when StringUtils.isNotBlank passes for it, so a rejected argument
     * leaves its key out of the intent. serviceId is reachable only through the eMBMS entry point.
     */
    private static void startPotPlayerActivity(Activity activity, String broadcastId, String openUrl, String extraSelected, String type, String serviceId) {
        Intent intent = new Intent(activity, PotPlayerActivity.class);

        if (StringUtils.isNotBlank(broadcastId)) {
            intent.putExtra(PARAM_BROADCASTID, broadcastId);
        }
        if (StringUtils.isNotBlank(openUrl)) {
            intent.putExtra(PARAM_OPENURL, openUrl);
        }
        if (StringUtils.isNotBlank(extraSelected)) {
            intent.putExtra(PARAM_EXTRASELECTED, extraSelected);
        }
        if (StringUtils.isNotBlank(type)) {
            intent.putExtra(PARAM_TYPE, type);
        }
        if (StringUtils.isNotBlank(serviceId)) {
            intent.putExtra(PARAM_SERVICEID, serviceId);
        }

        launchActivity = true;

        // If a PotPlayerActivity is already in the task, CLEAR_TOP finishes the activities above
        // it so the launch does not stack on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The outcome returns to the calling activity's onActivityResult under request code 3001.
        activity.startActivityForResult(intent, 3001);
    }

    public static void startPotPlayerActivity(final FragmentActivity fActivity, int programid, CommandCallbackImpl<Live_v1_0_get_cast_link_url> callback){
        Bundle bundle = CastLinkCommand.getBundle(programid);
        startPotPlayerActivity(fActivity, bundle, callback);
    }

    public static void startPotPlayerActivity(final FragmentActivity fActivity, String daumid, CommandCallbackImpl<Live_v1_0_get_cast_link_url> callback){
        Bundle bundle = CastLinkCommand.getBundle(daumid);
        startPotPlayerActivity(fActivity, bundle, callback);
    }

    private static void startPotPlayerActivity(final FragmentActivity fActivity, Bundle bundle, CommandCallbackImpl<Live_v1_0_get_cast_link_url> callback){
        CastLinkCommand cmd = new CastLinkCommand(fActivity);
        // The callback is attached before load, so it is in place when the loader with id
        // R.id.loader_live_cast_link delivers the cast link response.
        cmd.setCallback(callback);
        cmd.load(fActivity.getSupportLoaderManager(), R.id.loader_live_cast_link, bundle);
    }
}
