package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): BroadcastCoverageNotification, written from its callers. */
public class BroadcastCoverageNotification implements Parcelable {
    private static final String TYPE = "BroadcastCoverageNotification";

    private String appInstanceId;
    private int state;

    public static final Parcelable.Creator<BroadcastCoverageNotification> CREATOR = new Parcelable.Creator<BroadcastCoverageNotification>() {
        public BroadcastCoverageNotification createFromParcel(Parcel in) {
            return new BroadcastCoverageNotification(in);
        }

        public BroadcastCoverageNotification[] newArray(int size) {
            return new BroadcastCoverageNotification[size];
        }
    };

    public BroadcastCoverageNotification() {
    }

    public BroadcastCoverageNotification(String appInstanceId, int state) {
        this.appInstanceId = appInstanceId;
        this.state = state;
    }

    BroadcastCoverageNotification(Parcel in) {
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
            body.put("state", state);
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
            state = body.has("state") ? body.getInt("state") : 0;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public int getState() {
        return state;
    }
}
