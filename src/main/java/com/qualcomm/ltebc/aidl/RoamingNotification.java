/*
 * Receives a roaming state change as a parcelled JSON string. readFromParcel stores the string and
 * unpacks the app instance id, an integer state and a message from message.body. writeToParcel
 * resends the stored string unchanged.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class RoamingNotification implements Parcelable {

	/**
	 * Stays 0 until a parse reads body.state.
	 */
	private int state = 0;
	private String appInstanceId;
	private String notificationMessage;
	private String jsonString;

	
	
	static final Parcelable.Creator<RoamingNotification> CREATOR
    = new Parcelable.Creator<RoamingNotification>() {
		
        public RoamingNotification createFromParcel(Parcel in) {
            return new RoamingNotification(in);
        }

        
        public RoamingNotification[] newArray(int size) {
            return new RoamingNotification[size];
        }
	};
	
	public RoamingNotification() {
    }
    
    RoamingNotification(Parcel in) {
    	readFromParcel(in);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {	
    	// Writes jsonString, which setJsonString and readFromParcel assign.
    	dest.writeString(jsonString);
    }
    
    void readFromParcel(Parcel in) {
    	String tempString = in.readString();	
    	jsonString = tempString;
    	parseJson(tempString);
    }

    /**
     * Unlike readFromParcel, this does not run parseJson, so state and notificationMessage keep
     * their previous values and only appInstanceId is refreshed from the new string.
     */
    public void setJsonString(String msgJsonStr) {
    	jsonString = msgJsonStr;
    	appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
    }
    
    /**
     * Keys are read in order and a missing one stops the rest; without "state",
     * notificationMessage is not updated either, and the exception is printed and swallowed.
     */
    private void parseJson(String jsonStr) {
    	try {
			JSONObject jObj = new JSONObject(jsonStr);
			JSONObject msgObj = (JSONObject) jObj.getJSONObject("message");
			appInstanceId = msgObj.getString("appInstanceId");
			JSONObject bodyObj = (JSONObject) msgObj.getJSONObject("body");
			state = bodyObj.getInt("state");
			notificationMessage = bodyObj.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }

    
	public int getState() {
		return state;
	} 
	
	public String getAppInstanceId() {
        return appInstanceId;
    }
	
	public String getNotificationMessage() {
		return notificationMessage;
	}
}
