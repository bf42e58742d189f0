package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): SignalLevelNotification, written from its callers. */
public class SignalLevelNotification implements Parcelable {
    private static final String TYPE = "SignalLevelNotification";

    private String appInstanceId;
    private int signalLevel;
    private double excessSNR;

    public static final Parcelable.Creator<SignalLevelNotification> CREATOR = new Parcelable.Creator<SignalLevelNotification>() {
        public SignalLevelNotification createFromParcel(Parcel in) {
            return new SignalLevelNotification(in);
        }

        public SignalLevelNotification[] newArray(int size) {
            return new SignalLevelNotification[size];
        }
    };

    public SignalLevelNotification() {
    }

    public SignalLevelNotification(String appInstanceId, int signalLevel, double excessSNR) {
        this.appInstanceId = appInstanceId;
        this.signalLevel = signalLevel;
        this.excessSNR = excessSNR;
    }

    SignalLevelNotification(Parcel in) {
        parseJson(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getJsonString());
    }

    /** {"message":{"appInstanceId":..,"header":{type,version,typeId},"body":{..}}}. */
    public String getJsonString() {
        JSONObject body = new JSONObject();
        try {
            body.put("signalLevel", signalLevel);
            body.put("excessSNR", excessSNR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.CreateFinalJsonObj(appInstanceId, JsonUtils.CreateHeader(TYPE), body).toString();
    }

    private void parseJson(String jsonStr) {
        try {
            JSONObject msgObj = new JSONObject(jsonStr).getJSONObject("message");
            appInstanceId = msgObj.optString("appInstanceId", null);
            JSONObject body = msgObj.getJSONObject("body");
            signalLevel = body.has("signalLevel") ? body.getInt("signalLevel") : 0;
            excessSNR = body.has("excessSNR") ? body.getDouble("excessSNR") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public int getSignalLevel() {
        return signalLevel;
    }

    public double getExcessSNR() {
        return excessSNR;
    }
}
