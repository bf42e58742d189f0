package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): DeregisterStreamingApp, written from its callers. */
public class DeregisterStreamingApp implements Parcelable {
    private static final String TYPE = "DeregisterStreamingApp";

    private String appInstanceId;

    public static final Parcelable.Creator<DeregisterStreamingApp> CREATOR = new Parcelable.Creator<DeregisterStreamingApp>() {
        public DeregisterStreamingApp createFromParcel(Parcel in) {
            return new DeregisterStreamingApp(in);
        }

        public DeregisterStreamingApp[] newArray(int size) {
            return new DeregisterStreamingApp[size];
        }
    };

    public DeregisterStreamingApp() {
    }

    public DeregisterStreamingApp(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    DeregisterStreamingApp(Parcel in) {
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
        return JsonUtils.CreateFinalJsonObj(appInstanceId, JsonUtils.CreateHeader(TYPE), body).toString();
    }

    private void parseJson(String jsonStr) {
        try {
            JSONObject msgObj = new JSONObject(jsonStr).getJSONObject("message");
            appInstanceId = msgObj.optString("appInstanceId", null);
            JSONObject body = msgObj.getJSONObject("body");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
