/*
 * Receives a notice that a download lacks storage space, as a parcelled JSON string.
 * readFromParcel and setJsonString keep the raw string and unpack the service handle, URI, mount
 * point, needed size and an optional reason code from message.body. writeToParcel resends the
 * stored string, so the setters change fields only, not what is parcelled.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class InsufficientStorage implements Parcelable {
	
	private int serviceHandle = 0;
	private String appInstanceId;
	private String jsonString;
	public String uri;
	public int reasonID;
	public String mountPoint;
	public long totalStorageNeeded;
	
	
	static final Parcelable.Creator<InsufficientStorage> CREATOR
    = new Parcelable.Creator<InsufficientStorage>() {
		
        public InsufficientStorage createFromParcel(Parcel in) {
            return new InsufficientStorage(in);
        }

        
        public InsufficientStorage[] newArray(int size) {
            return new InsufficientStorage[size];
        }
	};
	
	public InsufficientStorage() {
    }
    
    InsufficientStorage(Parcel in) {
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
     * Required keys are read in order, and a missing one stops the rest while earlier values stay.
     * reasonID has its own catch, so its absence only logs and leaves reasonID at its previous
     * value, which is 0 on a fresh instance.
     */
    private void parseJson(String jsonStr) {
    	if(jsonStr == null)
    		return;
    	
    	try {
    		JSONObject jObj = new JSONObject(jsonStr);
    		JSONObject msgObj = (JSONObject) jObj.getJSONObject("message");
    		appInstanceId = msgObj.getString("appInstanceId");
    		JSONObject bodyObj = (JSONObject) msgObj.getJSONObject("body");  	
    		serviceHandle =  bodyObj.getInt("serviceHandle");
    		uri = bodyObj.getString("uri");
    		mountPoint = bodyObj.getString("mountPoint");
    		totalStorageNeeded = bodyObj.getLong("totalStorageNeeded");
    		try {
        		reasonID = bodyObj.getInt("reasonID");
    		} catch(Exception e) {
    			Log.d("AIDL", " reasonID missing = " + e.toString());
    		}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
	public int getServiceHandle() {
		return serviceHandle;
	}
	
	public String getUri() {
		return uri;
	}
	
	public void setUri(String _uri) {
		uri = _uri;
	}
	
	
	public int getReasonID() {
		return reasonID;
	}

	public String getMountPoint() {
		return mountPoint;
	}
	
	public void setMountPoint(String _mntPt) {
		mountPoint = _mntPt;
	}

	/**
	 * Boxes the primitive field, so it never returns null.
	 */
	public Long getTotalStorageNeeded() {
		return totalStorageNeeded;
	}
	
	/**
	 * Unboxes the argument, so passing null throws NullPointerException.
	 */
	public void setTotalStorageNeeded(Long _totalSpaceNeeded) {
		totalStorageNeeded = _totalSpaceNeeded;
	}

	public String getAppInstanceId() {
        return appInstanceId;
    }
}
