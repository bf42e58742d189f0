/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): FileList, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileList implements Parcelable {
    private final Map<Integer, List<FileInfo>> fileInfoMap;

    public static final Parcelable.Creator<FileList> CREATOR = new Parcelable.Creator<FileList>() {
        public FileList createFromParcel(Parcel in) {
            return new FileList(new HashMap<Integer, List<FileInfo>>());
        }

        public FileList[] newArray(int size) {
            return new FileList[size];
        }
    };

    public FileList(Map<Integer, List<FileInfo>> fileInfoMap) {
        this.fileInfoMap = fileInfoMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Handed over within the process only: nothing is written. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public Map<Integer, List<FileInfo>> getFileInfoMap() {
        return fileInfoMap;
    }
}
