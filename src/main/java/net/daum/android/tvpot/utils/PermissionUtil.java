/*
 * Checks runtime permissions through the application context, narrows a permission list to those
 * not yet granted, joins display names into one phrase, and shows a dialog that opens the app's
 * system settings page. The methods are static and share no state; a caller can pass
 * mergePermissionsForRequest's array to requestPermissions and mergePermissionNamesForRequest's
 * phrase to showRequestPermissionRationale.
 */
package net.daum.android.tvpot.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TvpotApplication;

public class PermissionUtil {

    public static final String CAMERA_NAME = "카메라";
    public static final String STORAGE_NAME = "저장";

    /**
     * Upload permission sets: the camera set also includes storage read access, and the album set
     * is storage read access alone.
     */
    public static final String[] UPLOAD_CAMERA = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] UPLOAD_ALBUM = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    public static void requestPermissions(Activity context, String[] permissions, int requestCode){
        ActivityCompat.requestPermissions(context, permissions, requestCode);
    }

    /**
     * Returns false for a null permission; otherwise true only when the application context holds
     * the permission.
     */
    public static boolean hasPermission(String permission) {
        boolean hasPermission = false;
        if (permission != null)
            hasPermission = ContextCompat.checkSelfPermission(TvpotApplication.getInstance().getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;

        return hasPermission;
    }

    public static boolean hasPermissions(String[] permissions) {
        boolean hasPermissions = false;
        // A null or empty array gives false; otherwise every entry must be granted for true.
        if (permissions != null && permissions.length >= 1) {
            hasPermissions = true;
            for (String permission : permissions) {
                // The && short-circuits, so after the first denied entry no further checks run and
                // the result stays false.
                hasPermissions = hasPermissions && ContextCompat.checkSelfPermission(TvpotApplication.getInstance().getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
            }
        }

        return hasPermissions;
    }

    /**
     * Keeps input order and returns only entries that hasPermission rejects. A null entry is kept
     * because hasPermission(null) is false, duplicates stay, and an empty input gives an empty
     * array.
     */
    public static String[] mergePermissionsForRequest(@NonNull String[] permissionsArray) {
        ArrayList<String> mergedPermissions = new ArrayList<String>();

        for (String permission : permissionsArray) {
            if (!hasPermission(permission)) {
                mergedPermissions.add(permission);
            }
        }

        String[] mergedPermissionsArray = mergedPermissions.toArray(new String[mergedPermissions.size()]);
        return mergedPermissionsArray;
    }

    /**
     * Needs at least one name, since element 0 is always read. A single name comes back unchanged;
     * otherwise names are joined with ", " and the last with " 및 ", e.g. {CAMERA_NAME,
     * STORAGE_NAME} gives "카메라 및 저장" and {A, B, C} gives "A, B 및 C".
     */
    public static String mergePermissionNamesForRequest(@NonNull String[] permissionNameArray) {
        String str;

        if (permissionNameArray.length < 2) {
            str = permissionNameArray[0];
        }
        else {
            StringBuilder builder = new StringBuilder(permissionNameArray[0]);
            int length = permissionNameArray.length;

            for (int i=1; i<length; i++) {
                if (i == length-1) {
                    builder.append(" 및 ");
                }
                else {
                    builder.append(", ");
                }

                builder.append(permissionNameArray[i]);
            }

            str = builder.toString();
        }

        return str;
    }

    public static void showRequestPermissionRationale(final Activity activity, String permissionsName) {

        // The joined names are formatted into R.string.permission_request, and the title argument
        // is empty.
        AlertDialog.Builder builder = MessageUtil.create(activity, "", activity.getString(R.string.permission_request, permissionsName));

        builder.setPositiveButton(R.string.permission_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The package: URI targets this app's details page in system settings, where
                // denied permissions can be granted; the result returns to the activity with
                // request code 1025.
                Intent i = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                i.setData(Uri.parse(String.format("package:%s", activity.getPackageName())));
                activity.startActivityForResult(i, 1025);
            }
        });

        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();

        dialog.show();
    }
}
