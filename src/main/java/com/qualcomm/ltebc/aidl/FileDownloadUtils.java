/*
 * Resolves which storage mount point a download path belongs to, and offers small path helpers
 * used along the way. extractMountPointFromPath first collapses repeated slashes with
 * replaceMultipleSlash. It then compares the path, ignoring case, against the external storage
 * root and the app's private directory, which isPathWritable may widen to its parent. Otherwise it
 * cuts the path at the app's package name. printStorageStatus only logs free space for a path, and
 * the class keeps no state besides its lazily created shared instance.
 */
package com.qualcomm.ltebc.aidl;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.Log;

import java.io.File;

public class FileDownloadUtils {
    private static FileDownloadUtils fdInstance = null;

    /**
     * The instance is created on the first call, and the same object is returned on every later
     * call.
     */
    public static FileDownloadUtils getInstance() {
        if (fdInstance == null) {
            fdInstance = new FileDownloadUtils();
        }
        return fdInstance;
    }

    /**
     * Returns null when path is null or empty, or when an exception, such as from a null ctx, is
     * thrown before a result is assigned. Otherwise the checks run in order: a path under the
     * external storage root or the private directory maps to the external storage root; a path
     * containing "/" plus the package name is cut just before it; any other path is returned whole
     * after normalising.
     */
    public String extractMountPointFromPath(String path, Context ctx) {
        String _mntPoint = null;
        String pkgName = null;

        try {
            String emulatedPath = null;
            String internalPath = null;

            path =  replaceMultipleSlash(path);
            Log.d("AIDL", "extractMountPointFromPath: path = " + path + ", Context = " + ctx);

            if((path == null) || ((path != null) && (path.length() == 0))) {
                Log.d("AIDL", "extractMountPointFromPath: return _mntPoint as NULL, since path is empty");
                return null;
            }

            emulatedPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            internalPath = ctx.getFilesDir().getAbsolutePath();

            Log.d("AIDL", "extractMountPointFromPath: emulatedPath = " + emulatedPath);
            Log.d("AIDL", "extractMountPointFromPath: internalPath = " + internalPath);

            // When the files directory ends in "/files", its parent replaces it for the prefix
            // test below, but only if that parent is writable; otherwise the files directory
            // itself stays the prefix.
            if (internalPath != null && internalPath.endsWith("/files")) {
                String _internalPath = internalPath.substring(0, internalPath.indexOf("/files"));

                Log.d("AIDL", "extractMountPointFromPath: _internalPath = " + _internalPath);
                if(isPathWritable(_internalPath)) {
                    Log.d("AIDL", "extractMountPointFromPath update internal path");
                    internalPath = _internalPath;
                }
            }

            Log.d("AIDL", "extractMountPointFromPath: updated internalPath = " + internalPath);

            // Both prefix tests ignore case, and a match under the private directory still returns
            // the external storage root, not the private directory.
            if ((path.toLowerCase().startsWith(emulatedPath.toLowerCase())
                    || path.toLowerCase().startsWith(internalPath.toLowerCase()))) {

                _mntPoint = emulatedPath;
                Log.d("AIDL", "extractMountPointFromPath: return emulated _mntPoint = " + _mntPoint);
                return _mntPoint;
            }

            pkgName = ctx.getPackageName();
            Log.d("AIDL", "getMountPointFromPath: _mntPoint = " + _mntPoint
                    + ", pkgName = " + pkgName);

            // Example with package a.b: "/mnt/sd//a.b/data" is normalised to "/mnt/sd/a.b/data",
            // contains "/a.b", and returns "/mnt/sd". The index is found in a lower-cased copy but
            // applied to the original string, so the result keeps its original letter case.
            if(path.toLowerCase().contains(("/" + pkgName).toLowerCase())) {
                _mntPoint = path.substring(0, path.toLowerCase().indexOf(("/" + pkgName).toLowerCase()));
                Log.d("AIDL", "extractMountPointFromPath: path contains package name return _mntPoint = " + _mntPoint);

                return _mntPoint;
            }

            // Fallback: the whole normalised path is returned, so "/mnt/usb/video" stays
            // "/mnt/usb/video".
            _mntPoint = path;
            Log.d("AIDL", "extractMountPointFromPath: path does not contain package name return _mntPoint = " + _mntPoint);
        } catch(StringIndexOutOfBoundsException e) {
            Log.d("AIDL", "extractMountPointFromPath: StringIndexOutOfBoundsException caught - " + e.toString());
        } catch (Exception e) {
            Log.d("AIDL", "extractMountPointFromPath: Exception caught - " + e.toString());
        }

        Log.d("AIDL", "extractMountPointFromPath: return _mntPoint = " + _mntPoint);
        return _mntPoint;
    }

    /**
     * True only for a non-empty path whose File reports canWrite, so a path that does not exist
     * gives false.
     */
    public boolean isPathWritable(String path) {
        File file = null;

        if(((path == null) || ((path != null) && (path.length() == 0)))) {
            Log.d("AIDL", "isPathWritable: return false, since path is empty");
            return false;
        }

        Log.d("AIDL", "isPathWritable: path = " + path);

        file = new File(path);
        if(file == null) {
            return false;
        }

        Log.d("AIDL", "isPathWritable: return " + file.canWrite());

        return file.canWrite();
    }

    /**
     * Logs the free bytes of the file system holding path, computed as available blocks times
     * block size and formatted for ctx. A null or empty path logs and returns early, and StatFs
     * failures, such as a path that does not exist, are caught and logged.
     */
    public void printStorageStatus(String path, Context ctx) {
        try {
            if ((path == null) || ((path != null) && (path.length() == 0))) {
                Log.d("AIDL", "printStorageStatus: path is empty or null");
                return;
            }

            StatFs stat = new StatFs(path);
            long _freeMemory = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            Log.d("AIDL", "printStorageStatus: path = " + path + " free Memory = " + Formatter.formatFileSize(ctx, _freeMemory));

            long _TotMemory = (stat.getBlockCountLong() - stat.getAvailableBlocksLong()) * stat.getBlockSizeLong();
            Log.d("AIDL", "printStorageStatus: path = " + path + " total Memory = " + Formatter.formatFileSize(ctx, _TotMemory));
        } catch(IllegalArgumentException e){
            Log.d("AIDL", "printStorageStatus: IllegalArgumentException " + e.toString());
        } catch(Exception e) {
            Log.d("AIDL", "printStorageStatus: Exception " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Null and empty strings are returned unchanged; any other string has every run of slashes
     * reduced to one, so "a//b" becomes "a/b".
     */
    public String replaceMultipleSlash(String val) {
        if ((val != null) && (!val.isEmpty())) {
            //Remove multiple slash '/' eg in case of '///' one slash is retained else function returns the same string
            val = val.replaceAll("/+", "/");
        }
        return val;
    }
}
