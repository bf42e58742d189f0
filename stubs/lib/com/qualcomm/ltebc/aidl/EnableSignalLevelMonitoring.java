package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): EnableSignalLevelMonitoring, written from its callers. */
public class EnableSignalLevelMonitoring implements Parcelable {
    private static final String TYPE = "EnableSignalLevelMonitoring";

    private String appInstanceId;
    private int periodicity;

    public static final Parcelable.Creator<EnableSignalLevelMonitoring> CREATOR = new Parcelable.Creator<EnableSignalLevelMonitoring>() {
        public EnableSignalLevelMonitoring createFromParcel(Parcel in) {
            return new EnableSignalLevelMonitoring(in);
        }

        public EnableSignalLevelMonitoring[] newArray(int size) {
            return new EnableSignalLevelMonitoring[size];
        }
    };

    public EnableSignalLevelMonitoring() {
    }

    public EnableSignalLevelMonitoring(String appInstanceId, int periodicity) {
        this.appInstanceId = appInstanceId;
        this.periodicity = periodicity;
    }

    EnableSignalLevelMonitoring(Parcel in) {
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
            body.put("periodicity", periodicity);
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
            periodicity = body.has("periodicity") ? body.getInt("periodicity") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public int getPeriodicity() {
        return periodicity;
    }
}
