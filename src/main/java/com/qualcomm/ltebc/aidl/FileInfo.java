/*
 * Plain holder of one downloaded file's details, with public fields and no behaviour; callers set
 * and read every value.
 */
package com.qualcomm.ltebc.aidl;

import android.text.format.Time;

public class FileInfo {
    public String uri;
    public String downloadedLocation;
    public String contentType;
    public long fileSize;
    public String mode;
    public Time fileDeleteTime;
    public boolean cacheControlNoCache;
    public boolean cacheControlMaxStale;
    public Time cacheControlExpires;
}
