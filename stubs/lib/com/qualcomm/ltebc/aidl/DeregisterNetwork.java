package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): DeregisterNetwork, written from its callers. */
public class DeregisterNetwork implements Parcelable {
    private static final String TYPE = "DeregisterNetwork";

    private String appInstanceId;

    public static final Parcelable.Creator<DeregisterNetwork> CREATOR = new Parcelable.Creator<DeregisterNetwork>() {
        public DeregisterNetwork createFromParcel(Parcel in) {
            return new DeregisterNetwork(in);
        }

        public DeregisterNetwork[] newArray(int size) {
            return new DeregisterNetwork[size];
        }
    };

    public DeregisterNetwork() {
    }

    public DeregisterNetwork(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    DeregisterNetwork(Parcel in) {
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
