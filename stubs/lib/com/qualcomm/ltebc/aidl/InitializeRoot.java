/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): InitializeRoot, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class InitializeRoot extends JsonParcelable {
    public static final Parcelable.Creator<InitializeRoot> CREATOR = creator(InitializeRoot::new, InitializeRoot[]::new);

    public InitializeRoot() {
    }

    public InitializeRoot(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    InitializeRoot(Parcel in) {
        readFromParcel(in);
    }
}
