/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): SetStorageLocation, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class SetStorageLocation extends JsonParcelable {
    private String mountPoint;

    public static final Parcelable.Creator<SetStorageLocation> CREATOR = creator(SetStorageLocation::new, SetStorageLocation[]::new);

    public SetStorageLocation() {
    }

    public SetStorageLocation(String appInstanceId, String mountPoint) {
        this.appInstanceId = appInstanceId;
        this.mountPoint = mountPoint;
    }

    SetStorageLocation(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("mountPoint", mountPoint);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        mountPoint = body.has("mountPoint") ? body.getString("mountPoint") : null;
    }

    public String getMountPoint() {
        return mountPoint;
    }
}
