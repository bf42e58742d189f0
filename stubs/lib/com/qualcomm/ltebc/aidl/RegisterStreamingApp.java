/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): RegisterStreamingApp, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterStreamingApp extends JsonParcelable {
    public static final Parcelable.Creator<RegisterStreamingApp> CREATOR = creator(RegisterStreamingApp::new, RegisterStreamingApp[]::new);

    public RegisterStreamingApp() {
    }

    public RegisterStreamingApp(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    RegisterStreamingApp(Parcel in) {
        readFromParcel(in);
    }
}
