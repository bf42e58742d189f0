/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): E911Notification, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class E911Notification extends JsonParcelable {
    private int state;
    private String appId;

    public static final Parcelable.Creator<E911Notification> CREATOR = creator(E911Notification::new, E911Notification[]::new);

    public E911Notification() {
    }

    public E911Notification(String appInstanceId, int state, String appId) {
        this.appInstanceId = appInstanceId;
        this.state = state;
        this.appId = appId;
    }

    E911Notification(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("state", state);
        body.put("appId", appId);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        state = body.has("state") ? body.getInt("state") : 0;
        appId = body.has("appId") ? body.getString("appId") : null;
    }

    public int getState() {
        return state;
    }

    public String getAppId() {
        return appId;
    }
}
