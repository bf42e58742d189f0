package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): DeregisterFdApp, written from its callers. */
public class DeregisterFdApp implements Parcelable {
    private static final String TYPE = "DeregisterFdApp";

    private String appInstanceId;
    private Integer regTimeToLive;

    public static final Parcelable.Creator<DeregisterFdApp> CREATOR = new Parcelable.Creator<DeregisterFdApp>() {
        public DeregisterFdApp createFromParcel(Parcel in) {
            return new DeregisterFdApp(in);
        }

        public DeregisterFdApp[] newArray(int size) {
            return new DeregisterFdApp[size];
        }
    };

    public DeregisterFdApp() {
    }

    public DeregisterFdApp(String appInstanceId, Integer regTimeToLive) {
        this.appInstanceId = appInstanceId;
        this.regTimeToLive = regTimeToLive;
    }

    DeregisterFdApp(Parcel in) {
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
            body.put("regTimeToLive", regTimeToLive);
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
            regTimeToLive = body.has("regTimeToLive") ? body.getInt("regTimeToLive") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public Integer getRegTimeToLive() {
        return regTimeToLive;
    }
}
