/**
 * Stand-in for the maker's common library class net.daum.mf.common.PermissionUtils, which can't be
 * had. A library that needs a permission checks that the app holds it, and refuses to start
 * otherwise.
 */
package net.daum.mf.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

	private PermissionUtils() {
	}

	/**
	 * @throws SecurityException when the app does not hold the permission
	 */
	public static void checkMandatoryPermission(Context context, String permission) {
		if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("Mandatory permission is missing: " + permission);
		}
	}
}
