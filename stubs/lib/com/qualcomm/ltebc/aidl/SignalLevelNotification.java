/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): SignalLevelNotification, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class SignalLevelNotification extends JsonParcelable {
    private int signalLevel;
    private double excessSNR;

    public static final Parcelable.Creator<SignalLevelNotification> CREATOR = creator(SignalLevelNotification::new, SignalLevelNotification[]::new);

    public SignalLevelNotification() {
    }

    public SignalLevelNotification(String appInstanceId, int signalLevel, double excessSNR) {
        this.appInstanceId = appInstanceId;
        this.signalLevel = signalLevel;
        this.excessSNR = excessSNR;
    }

    SignalLevelNotification(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("signalLevel", signalLevel);
        body.put("excessSNR", excessSNR);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        signalLevel = body.has("signalLevel") ? body.getInt("signalLevel") : 0;
        excessSNR = body.has("excessSNR") ? body.getDouble("excessSNR") : 0;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public double getExcessSNR() {
        return excessSNR;
    }
}
