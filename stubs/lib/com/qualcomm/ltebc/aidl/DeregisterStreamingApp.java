/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): DeregisterStreamingApp, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DeregisterStreamingApp extends JsonParcelable {
    public static final Parcelable.Creator<DeregisterStreamingApp> CREATOR = creator(DeregisterStreamingApp::new, DeregisterStreamingApp[]::new);

    public DeregisterStreamingApp() {
    }

    public DeregisterStreamingApp(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    DeregisterStreamingApp(Parcel in) {
        readFromParcel(in);
    }
}
