/*
 * Receives a warning that a storage location cannot be accessed, as a parcelled JSON string.
 * readFromParcel and setJsonString store the raw string and unpack the app instance id, the
 * warning text and the mount point from message.body. writeToParcel sends the stored string back
 * unchanged.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class InaccessibleLocation implements Parcelable {
	
	/**
	 * Nothing in this class assigns it, so getServiceHandle returns 0.
	 */
	private int serviceHandle = 0;
	public String msg;
	public String mountPoint;
	private String appInstanceId;
	private String jsonString;
	
	static final Parcelable.Creator<InaccessibleLocation> CREATOR
    = new Parcelable.Creator<InaccessibleLocation>() {
		
        public InaccessibleLocation createFromParcel(Parcel in) {
            return new InaccessibleLocation(in);
        }

        
        public InaccessibleLocation[] newArray(int size) {
            return new InaccessibleLocation[size];
        }
	};
	
	/**
	 * A default-constructed instance has no JSON, so it parcels a null string until setJsonString
	 * is called.
	 */
	public InaccessibleLocation() {
    }
    
    InaccessibleLocation(Parcel in) {
    	readFromParcel(in);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {	
    	dest.writeString(jsonString);
    }
    
    void readFromParcel(Parcel in) {
    	String tempString = in.readString();	
    	jsonString = tempString;
    	parseJson(tempString);
    }

    public void setJsonString(String msgJsonStr) {
    	jsonString = msgJsonStr;
    	appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
    	parseJson(jsonString);
    }
    
    /**
     * Fields are filled in order, and a missing key throws, which stops the remaining assignments
     * while earlier ones stay; for example, a body without "mountPoint" still updates msg.
     */
    private void parseJson(String jsonStr) {
        if (jsonStr == null)
            return;

        try {
            JSONObject jObj = new JSONObject(jsonStr);
            JSONObject msgObj = (JSONObject) jObj.getJSONObject("message");           
            appInstanceId = msgObj.getString("appInstanceId");
            JSONObject bodyObj = (JSONObject) msgObj.getJSONObject("body");
            msg = bodyObj.getString("warningMsg");
            mountPoint = bodyObj.getString("mountPoint");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    
	public int getServiceHandle() {
		return serviceHandle;
	}
	
	
	public String getMessage() {
		return msg;
	}
	
	/**
	 * Only the field changes; jsonString, and so the parcelled form, keeps the old mount point.
	 */
	public void setMountPoint(String mntPt) {
		mountPoint = mntPt;
	}

	public String getMountPoint() {
		return mountPoint;
	}

	public String getAppInstanceId() {
		return appInstanceId;
	}
}
