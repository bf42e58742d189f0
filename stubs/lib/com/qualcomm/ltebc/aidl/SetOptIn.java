package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): SetOptIn, written from its callers. */
public class SetOptIn implements Parcelable {
    private static final String TYPE = "SetOptIn";

    private String appInstanceId;
    private boolean optIn;

    public static final Parcelable.Creator<SetOptIn> CREATOR = new Parcelable.Creator<SetOptIn>() {
        public SetOptIn createFromParcel(Parcel in) {
            return new SetOptIn(in);
        }

        public SetOptIn[] newArray(int size) {
            return new SetOptIn[size];
        }
    };

    public SetOptIn() {
    }

    public SetOptIn(String appInstanceId, boolean optIn) {
        this.appInstanceId = appInstanceId;
        this.optIn = optIn;
    }

    SetOptIn(Parcel in) {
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
            body.put("optIn", optIn);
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
            optIn = body.has("optIn") ? body.getBoolean("optIn") : false;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public boolean getOptIn() {
        return optIn;
    }
}
