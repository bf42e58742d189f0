/*
 * Static helpers for opening the in-app BrowserActivity, checking connectivity and account
 * restrictions, and choosing an external browser. Each launcher puts the URL under "URL",
 * optionally "POST_DATA" or "extra.key.account.type", and starts the activity with a fixed request
 * code of 9029, 9030 or 2000, or one the caller passes. The result returns to the starting
 * activity's or fragment's onActivityResult under that code. getDefaultBrowserIntent looks up
 * activities able to view the URL and targets the one whose APK file has the oldest modification
 * time. When that lookup throws, it falls back to a plain browsable intent.
 */
package net.daum.mf.login.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.UserManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import net.daum.mf.login.ui.BrowserActivity;

public final class CommonUtils {

	/**
	 * Starts the browser without expecting a result.
	 */
	public static void startEmbeddedBrowserActivity(Activity callerActivity, String url) {
		Intent intent = new Intent(callerActivity, BrowserActivity.class);
		intent.putExtra("URL", url);
		callerActivity.startActivity(intent);
	}

	/**
	 * Result comes back under the caller's requestCode.
	 */
	public static void startEmbeddedBrowserActivity(Activity callerActivity, String url, int requestCode) {
		Intent intent = new Intent(callerActivity, BrowserActivity.class);
		intent.putExtra("URL", url);
		callerActivity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Request code 9029 is shared with the POST and account-type login variants, so one
	 * onActivityResult branch receives all of them.
	 */
	public static void startEmbeddedBrowserActivityForLoginResult(Activity callerActivity, String url) {
		Intent intent = new Intent(callerActivity, BrowserActivity.class);
		intent.putExtra("URL", url);
		callerActivity.startActivityForResult(intent, 9029);
	}
	/**
	 * All redirect variants use request code 2000.
	 */
	public static void startEmbeddedBrowserActivityForRedirect(Activity callerActivity, String url) {
		Intent intent = new Intent(callerActivity, BrowserActivity.class);
		intent.putExtra("URL", url);
		callerActivity.startActivityForResult(intent, 2000);
	}
	/**
	 * Also passes the account type under "extra.key.account.type" for the browser to read.
	 */
	public static void startEmbeddedBrowserActivityForRedirect(Activity callerActivity, String url, int accountType) {
		Intent intent = new Intent(callerActivity, BrowserActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("extra.key.account.type", accountType);
		callerActivity.startActivityForResult(intent, 2000);
	}
	/**
	 * Started through the fragment, so the result is delivered to the fragment's onActivityResult
	 * rather than only the activity's.
	 */
	public static void startEmbeddedBrowserActivityForRedirect(Fragment fragment, String url, int accountType) {
		Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("extra.key.account.type", accountType);
		fragment.startActivityForResult(intent, 2000);
	}
	public static void startEmbeddedBrowserActivityForRedirect(Fragment fragment, String url) {
		Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
		intent.putExtra("URL", url);
		fragment.startActivityForResult(intent, 2000);
	}
	/**
	 * The caller supplies the whole intent; only the request code 2000 is applied here.
	 */
	public static void startEmbeddedBrowserActivityForRedirect(Activity callerActivity, Intent intent) {
		callerActivity.startActivityForResult(intent, 2000);
	}

	/**
	 * The body to post is passed as a string under "POST_DATA" alongside the URL.
	 */
	public static void startEmbeddedBrowserActivityByPostForLoginResult(Activity callerActivity, String url, String postData) {
		Intent intent = new Intent(callerActivity, BrowserActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("POST_DATA", postData);
		callerActivity.startActivityForResult(intent, 9029);
	}

	public static void startEmbeddedBrowserActivityForLoginResult(Fragment fragment, String url, int accountType) {
		Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("extra.key.account.type", accountType);
		fragment.startActivityForResult(intent, 9029);
	}

	public static void startEmbeddedBrowserActivityForLoginResult(Activity callerActivity, String url, int accountType) {
		Intent intent = new Intent(callerActivity, BrowserActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("extra.key.account.type", accountType);
		callerActivity.startActivityForResult(intent, 9029);
	}

	public static void startEmbeddedBrowserActivityByPostForLoginResult(Fragment fragment, String url, String postData) {
		Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("POST_DATA", postData);
		fragment.startActivityForResult(intent, 9029);
	}

	public static void startEmbeddedBrowserActivityForResult(Fragment fragment, String url, int requestCode) {
		Intent intent = new Intent(fragment.getActivity(), BrowserActivity.class);
		intent.putExtra("URL", url);
		fragment.startActivityForResult(intent, requestCode);
	}

	/**
	 * The only launcher that uses request code 9030.
	 */
	public static void startEmbeddedBrowserActivityByPostForLinkResult(Activity callerActivity, String url, String postData) {
		Intent intent = new Intent(callerActivity, BrowserActivity.class);
		intent.putExtra("URL", url);
		intent.putExtra("POST_DATA", postData);
		callerActivity.startActivityForResult(intent, 9030);
	}

	/**
	 * 네트워크 연결 여부 확인.
	 */
	public static Boolean isNetworkConnected(Context context) {
		Boolean result = false;

		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no default network, which yields false.
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 사용자 계정 변경 제한 여부 확인
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	public static boolean shouldDisableModifyAccounts(Context context) {
		boolean ret = false;
		// Below API 18 the restriction is not queried and the result is false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			UserManager um = (UserManager) context.getSystemService(Context.USER_SERVICE);
			Bundle bundle = um.getUserRestrictions();
			// A missing key reads as false.
			ret = bundle.getBoolean(UserManager.DISALLOW_MODIFY_ACCOUNTS, false);
		}

		return ret;
	}

	/**
	 * Returns its argument unchanged so the check can wrap an expression inline.
	 */
	public static Object checkNotNull(Object object) {
		if (object == null) {
			throw new NullPointerException("null reference");
		}
		return object;
	}

	/**
	 * Returns null when no activity resolves the URL, since the intent is only built inside the
	 * non-empty branch.
	 */
	public static Intent getDefaultBrowserIntent(Activity activity, String urlString) {
		Intent intent = null;
		try
		{
			Intent browserIntent = getBrowserableIntent(urlString);
			PackageManager packageManager = activity.getPackageManager();
			List< ResolveInfo> activities = packageManager.queryIntentActivities(browserIntent,
					0);

			
			// 브라우저 설치 날짜를 가져오기 위해
			HashMap<Long, String> packageNames = new HashMap<Long,String>();
			List<Long> installLongTime = new ArrayList<Long>();
			if(activities.size() > 0)
			{
				for(ResolveInfo info : activities)
				{
					String packageName = info.activityInfo.applicationInfo.packageName;
					ApplicationInfo appInfo;
					try {
						// Packages that can no longer be found are printed and skipped.
						appInfo = packageManager.getApplicationInfo(packageName,0);
						String appFile = appInfo.sourceDir;
						// The APK file's modification time serves as install time;
						// File.lastModified gives 0 if the file cannot be read.
						long installed = new File(appFile).lastModified(); //Epoch Time
						// Keyed by timestamp, so a later package with the same time replaces the
						// earlier entry while both times stay in the list.
						packageNames.put(installed, packageName);
						installLongTime.add(installed);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
			
			String packageName = null;
			
			// 가장 빠른 날짜에 설치한 브라우저를 찾는다.
			if(packageNames.size() > 0)
			{
				// Ascending sort puts the oldest first: times 300, 100, 200 sort to 100, 200, 300,
				// and the package at 100 is chosen.
				Collections.sort(installLongTime, new Comparator<Long>() {
					
					@Override
					public int compare(Long lhs, Long rhs) {
						return lhs.compareTo(rhs);
					}
				});
				packageName = packageNames.get(installLongTime.get(0));
				
				// If the package has no launch intent, this is null and the next call throws into
				// the catch, which returns the generic browsable intent.
				intent = packageManager
						.getLaunchIntentForPackage(packageName); // 어느 앱을 실행시킬 것인지 가져와서

			
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(urlString));
			}
		}
		catch(Exception e)
		{
			// Any failure during lookup yields an intent with no target package, left to the
			// system to resolve.
			intent = getBrowserableIntent(urlString);
			
		}	
		
		return intent;
	}

	@NonNull
	private static Intent getBrowserableIntent(String urlString) {
		Intent intent;
		intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(urlString));
		return intent;
	}
}
