/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): DeleteFile, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFile extends JsonParcelable {
    private int serviceHandle;
    private String fileUri;
    private boolean removeFromFileSystem;

    public static final Parcelable.Creator<DeleteFile> CREATOR = creator(DeleteFile::new, DeleteFile[]::new);

    public DeleteFile() {
    }

    public DeleteFile(String appInstanceId, int serviceHandle, String fileUri) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.fileUri = fileUri;
    }

    public DeleteFile(String appInstanceId, int serviceHandle, String fileUri, boolean removeFromFileSystem) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.fileUri = fileUri;
        this.removeFromFileSystem = removeFromFileSystem;
    }

    DeleteFile(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("serviceHandle", serviceHandle);
        body.put("fileUri", fileUri);
        body.put("removeFromFileSystem", removeFromFileSystem);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        serviceHandle = body.has("serviceHandle") ? body.getInt("serviceHandle") : 0;
        fileUri = body.has("fileUri") ? body.getString("fileUri") : null;
        removeFromFileSystem = body.has("removeFromFileSystem") ? body.getBoolean("removeFromFileSystem") : false;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public String getFileUri() {
        return fileUri;
    }

    public boolean getRemoveFromFileSystem() {
        return removeFromFileSystem;
    }
}
