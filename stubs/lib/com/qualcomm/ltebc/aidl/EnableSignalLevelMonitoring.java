/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): EnableSignalLevelMonitoring, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class EnableSignalLevelMonitoring extends JsonParcelable {
    private int periodicity;

    public static final Parcelable.Creator<EnableSignalLevelMonitoring> CREATOR = creator(EnableSignalLevelMonitoring::new, EnableSignalLevelMonitoring[]::new);

    public EnableSignalLevelMonitoring() {
    }

    public EnableSignalLevelMonitoring(String appInstanceId, int periodicity) {
        this.appInstanceId = appInstanceId;
        this.periodicity = periodicity;
    }

    EnableSignalLevelMonitoring(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("periodicity", periodicity);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        periodicity = body.has("periodicity") ? body.getInt("periodicity") : 0;
    }

    public int getPeriodicity() {
        return periodicity;
    }
}
