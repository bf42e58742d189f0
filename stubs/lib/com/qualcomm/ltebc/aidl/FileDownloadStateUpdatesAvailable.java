/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): FileDownloadStateUpdatesAvailable, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class FileDownloadStateUpdatesAvailable extends JsonParcelable {
    public static final Parcelable.Creator<FileDownloadStateUpdatesAvailable> CREATOR = creator(FileDownloadStateUpdatesAvailable::new, FileDownloadStateUpdatesAvailable[]::new);

    public FileDownloadStateUpdatesAvailable() {
    }

    public FileDownloadStateUpdatesAvailable(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    FileDownloadStateUpdatesAvailable(Parcel in) {
        readFromParcel(in);
    }
}
