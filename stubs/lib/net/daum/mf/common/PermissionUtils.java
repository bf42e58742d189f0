package net.daum.mf.common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's common library class net.daum.mf.common.PermissionUtils, which can't be
 * had. A library that needs a permission checks that the app holds it, and refuses to start
 * otherwise.
 */
public class PermissionUtils {

	private PermissionUtils() {
	}

	/**
	 * @throws SecurityException when the app does not hold the permission
	 */
	public static void checkMandatoryPermission(Context context, String permission) {
		if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
				&& !requested(context, permission)) {
			throw new SecurityException("Mandatory permission is missing: " + permission);
		}
	}

	/** A permission the manifest asks for (INTERNET and the like are granted at install). */
	private static boolean requested(Context context, String permission) {
		try {
			String[] requested = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
			return requested != null && java.util.Arrays.asList(requested).contains(permission);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
