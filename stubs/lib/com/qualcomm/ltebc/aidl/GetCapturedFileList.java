/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): GetCapturedFileList, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class GetCapturedFileList extends JsonParcelable {
    public static final Parcelable.Creator<GetCapturedFileList> CREATOR = creator(GetCapturedFileList::new, GetCapturedFileList[]::new);

    public GetCapturedFileList() {
    }

    public GetCapturedFileList(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    GetCapturedFileList(Parcel in) {
        readFromParcel(in);
    }
}
