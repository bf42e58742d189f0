/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): DeregisterFdApp, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class DeregisterFdApp extends JsonParcelable {
    private Integer regTimeToLive;

    public static final Parcelable.Creator<DeregisterFdApp> CREATOR = creator(DeregisterFdApp::new, DeregisterFdApp[]::new);

    public DeregisterFdApp() {
    }

    public DeregisterFdApp(String appInstanceId, Integer regTimeToLive) {
        this.appInstanceId = appInstanceId;
        this.regTimeToLive = regTimeToLive;
    }

    DeregisterFdApp(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("regTimeToLive", regTimeToLive);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        regTimeToLive = body.has("regTimeToLive") ? body.getInt("regTimeToLive") : null;
    }

    public Integer getRegTimeToLive() {
        return regTimeToLive;
    }
}
