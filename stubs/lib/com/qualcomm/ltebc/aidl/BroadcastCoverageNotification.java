/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): BroadcastCoverageNotification, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastCoverageNotification extends JsonParcelable {
    private int state;

    public static final Parcelable.Creator<BroadcastCoverageNotification> CREATOR = creator(BroadcastCoverageNotification::new, BroadcastCoverageNotification[]::new);

    public BroadcastCoverageNotification() {
    }

    public BroadcastCoverageNotification(String appInstanceId, int state) {
        this.appInstanceId = appInstanceId;
        this.state = state;
    }

    BroadcastCoverageNotification(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("state", state);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        state = body.has("state") ? body.getInt("state") : 0;
    }

    public int getState() {
        return state;
    }
}
