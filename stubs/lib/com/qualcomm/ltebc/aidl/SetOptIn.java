/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): SetOptIn, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class SetOptIn extends JsonParcelable {
    private boolean optIn;

    public static final Parcelable.Creator<SetOptIn> CREATOR = creator(SetOptIn::new, SetOptIn[]::new);

    public SetOptIn() {
    }

    public SetOptIn(String appInstanceId, boolean optIn) {
        this.appInstanceId = appInstanceId;
        this.optIn = optIn;
    }

    SetOptIn(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("optIn", optIn);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        optIn = body.has("optIn") ? body.getBoolean("optIn") : false;
    }

    public boolean getOptIn() {
        return optIn;
    }
}
