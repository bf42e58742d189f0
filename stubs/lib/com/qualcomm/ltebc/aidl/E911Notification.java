package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): E911Notification, written from its callers. */
public class E911Notification implements Parcelable {
    private static final String TYPE = "E911Notification";

    private String appInstanceId;
    private int state;
    private String appId;

    public static final Parcelable.Creator<E911Notification> CREATOR = new Parcelable.Creator<E911Notification>() {
        public E911Notification createFromParcel(Parcel in) {
            return new E911Notification(in);
        }

        public E911Notification[] newArray(int size) {
            return new E911Notification[size];
        }
    };

    public E911Notification() {
    }

    public E911Notification(String appInstanceId, int state, String appId) {
        this.appInstanceId = appInstanceId;
        this.state = state;
        this.appId = appId;
    }

    E911Notification(Parcel in) {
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
            body.put("appId", appId);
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
            appId = body.has("appId") ? body.getString("appId") : null;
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

    public String getAppId() {
        return appId;
    }
}
