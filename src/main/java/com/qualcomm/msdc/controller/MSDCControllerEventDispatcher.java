/*
 * Receives events from the file delivery, streaming, app manager and network controllers through
 * the listener interfaces it implements, and passes each one on to every listener registered in
 * the matching list, in registration order. Error and warning events are rewritten first. The
 * incoming code is translated to an id through an id map, and the text for that id is taken from a
 * message map, with the caller's text used when none is found. The constructor fills these tables.
 * isMSDCWarningMsg can later replace the text for 10022. Registration and dispatch methods are
 * synchronized on the dispatcher, so listeners run while its lock is held.
 */
package com.qualcomm.msdc.controller;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.MSDCInternalApplication;
import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FDFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MSDCControllerEventDispatcher implements IMSDCFileDeliveryControllerEventListener, IMSDCStreamingControllerEventListener, IMSDCAppManagerEventListener, IMSDCNetworkControllerEventListener {
    
	/**
	 * General tables. msdcError and networkServiceError translate codes through errorIdMap, and
	 * msdcError looks up text by the translated id in errorMsgMap. A code with no id entry keeps
	 * its value.
	 */
	private Map<Integer,Integer> errorIdMap = new HashMap<Integer, Integer>();
	private Map<Integer,String> errorMsgMap = new HashMap<Integer, String>();
	
	/**
	 * Warning tables for msdcWarning and isMSDCWarningMsg. For example, incoming 70001 becomes
	 * 15001, whose text is "Warning Network Change Detected".
	 */
	private Map<Integer,Integer> warningIdMap = new HashMap<Integer, Integer>();
	private Map<Integer,String> warningMsgMap = new HashMap<Integer, String>();
	
	/**
	 * File delivery error tables. For example, 1002 becomes 40004, with the "already used by
	 * another App" text.
	 */
	private Map<Integer,Integer> fdErrorIdMap = new HashMap<Integer, Integer>();
	private Map<Integer,String> fdErrorMsgMap = new HashMap<Integer, String>();
	
	/**
	 * File delivery warning tables, also read by isFDWarningMsg. Codes 1003 and 1004 translate to
	 * 45001 and 45002 here just as in the error tables, so either path gives the same id.
	 */
	private Map<Integer,Integer> fdWarningIdMap = new HashMap<Integer, Integer>();
	private Map<Integer,String> fdWarningMsgMap = new HashMap<Integer, String>();
	
	/**
	 * Streaming error tables. Only 1003, 1005, 1007 and 1008 are translated. The ids 30000, 30001
	 * and 30007 have text but no id entry, so they are matched only when the code already arrives
	 * as that id.
	 */
	private Map<Integer,Integer> streamingErrorIdMap = new HashMap<Integer, Integer>();
	private Map<Integer,String> streamErrorMsgMap = new HashMap<Integer, String>();
	
	/**
	 * Streaming warning tables for streamingServiceWarning and isStreamingWarningMsg. A code with
	 * no entry keeps its value and has no text, so the caller's message is forwarded.
	 */
	private Map<Integer,Integer> streamingWarningIdMap = new HashMap<Integer, Integer>();
	private Map<Integer,String> streamWarningMsgMap = new HashMap<Integer, String>();
	
	/**
	 * One list per listener kind. ArrayList allows duplicates, so a listener registered twice gets
	 * each event twice, and one remove drops only the first copy.
	 */
	private List<IMSDCAppManagerEventListener> _appManagerlisteners = new ArrayList<IMSDCAppManagerEventListener>();
    private List<IMSDCStreamingControllerEventListener> _streamingListeners = new ArrayList<IMSDCStreamingControllerEventListener>();
    private List<IMSDCFileDeliveryControllerEventListener> _fdListeners = new ArrayList<IMSDCFileDeliveryControllerEventListener>();
    private List<IMSDCNetworkControllerEventListener> _networklisteners = new ArrayList<IMSDCNetworkControllerEventListener>();
    
    /**
     * Every error and warning path reads the tables, so both builders must run before any event is
     * dispatched.
     */
    public MSDCControllerEventDispatcher(){
    	buildErrorMap();
    	buildWarningMap();
    }
    
    /**
     * Registration holds the same lock as the dispatch loops, so another thread cannot change a
     * list mid-loop. A callback must not add or remove listeners of the kind being dispatched. The
     * lock is reentrant, so the same thread would then change the list under the running iterator,
     * which throws ConcurrentModificationException.
     */
    public synchronized void addMSDCEventListener(IMSDCAppManagerEventListener listener) {
    	MSDCLog.i("MSDCControllerEventDispatcher addMSDCEventListener");
        _appManagerlisteners.add(listener);
    }
    /**
     * remove matches by equals and drops the first match only. Removing a listener that was never
     * added changes nothing.
     */
    public synchronized void removeMSDCEventListener(IMSDCAppManagerEventListener listener) {
    	MSDCLog.i("MSDCControllerEventDispatcher removeMSDCEventListener");
        _appManagerlisteners.remove(listener);

    }
    public synchronized void addFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener listener) {
    	MSDCLog.i("MSDCControllerEventDispatcher addFileDeliveryEventListener");
        _fdListeners.add(listener);
    }
    public synchronized void removeFileDeliveryEventListener(IMSDCFileDeliveryControllerEventListener listener) {
    	MSDCLog.i("MSDCControllerEventDispatcher IMSDCFileDeliveryControllerEventListener");
        _fdListeners.remove(listener);

    }
    
    public synchronized void addStreamingEventListener(IMSDCStreamingControllerEventListener listener) {
    	MSDCLog.i("MSDCControllerEventDispatcher IMSDCStreamingControllerEventListener");
        _streamingListeners.add(listener);
    }
    public synchronized void removeStreamingEventListener(IMSDCStreamingControllerEventListener listener) {
    	MSDCLog.i("MSDCControllerEventDispatcher IMSDCStreamingControllerEventListener");
        _streamingListeners.remove(listener);
    }
    
    public synchronized void addNetworkEventListener(IMSDCNetworkControllerEventListener listener) {
    	MSDCLog.i("MSDCControllerEventDispatcher IMSDCStreamingControllerEventListener");
        _networklisteners.add(listener);
    }
    public synchronized void removeNetworkEventListener(IMSDCNetworkControllerEventListener listener) {
    	MSDCLog.i("MSDCControllerEventDispatcher IMSDCNetworkControllerEventListener");
        _networklisteners.remove(listener);
    }
    
    /**
     * Forwards the event to each streaming listener in order. An exception from one listener stops
     * delivery to the rest and propagates to the caller.
     */
    @Override
	public synchronized void streamingServiceInitializeConfirmation() {
		MSDCLog.d("MSDCControllerEventDispatcher streamingServiceInitializeConfirmation");
		for(IMSDCStreamingControllerEventListener l : _streamingListeners) {
			l.streamingServiceInitializeConfirmation();
		}
		
	}
    
	/**
	 * Same pattern for file delivery listeners: nothing is translated, and each listener is called
	 * in registration order.
	 */
	@Override
	public synchronized void fileDeliveryServiceInitializeConfirmation() {
		MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceInitializeConfirmation");
		for(IMSDCFileDeliveryControllerEventListener l : _fdListeners) {
			l.fileDeliveryServiceInitializeConfirmation();
		}
		
	}
	@Override
	public synchronized void streamingServiceListUpdate() {
		MSDCLog.d("MSDCControllerEventDispatcher streamingServiceListUpdate");
		for(IMSDCStreamingControllerEventListener l : _streamingListeners) {
			l.streamingServiceListUpdate();
		}
		
	}
	/**
	 * serviceId is forwarded unchanged. Only error and warning events translate their codes.
	 */
	@Override
	public synchronized void streamingServiceStarted(int serviceId) {
		MSDCLog.d("MSDCControllerEventDispatcher streamingServiceStarted");
		for(IMSDCStreamingControllerEventListener l : _streamingListeners) {
			l.streamingServiceStarted(serviceId);
		}
		
	}
	@Override
	public synchronized void streamingServiceStopped(int serviceId) {
		MSDCLog.d("MSDCControllerEventDispatcher streamingServiceStopped");
		for(IMSDCStreamingControllerEventListener l : _streamingListeners) {
			l.streamingServiceStopped(serviceId);
		}
		
	}
	
	
	@Override
	public synchronized void streamingServiceStalled(int serviceId) {
		for(IMSDCStreamingControllerEventListener l : _streamingListeners) {
			l.streamingServiceStalled(serviceId);
		}
	}
	
	@Override
	public synchronized void mpdUpdated(int serviceId) {
		for(IMSDCStreamingControllerEventListener l : _streamingListeners) {
			// getCanonicalName returns null for anonymous or local classes, so such listeners are
			// logged as "null".
			MSDCLog.i("mpdUpdated being sent to a listener: " + l.getClass().getCanonicalName());
			l.mpdUpdated(serviceId);
		}
	}
	
	/**
	 * Example: errorCode 1003 becomes 45001 through fdErrorIdMap, and listeners get 45001 with "FD
	 * Service Frequency Conflict Warning " in place of errorMessage. For errorCode 5 nothing
	 * matches, so listeners get 5 and the caller's errorMessage.
	 */
	@Override
	public synchronized void fileDeliveryServiceError(int errorCode, String errorMessage, Integer serviceId) {
		MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceError : errorCode = " + errorCode +
				" errorMessage = " + errorMessage + " serviceId = " + serviceId);
		// The text is looked up by the translated id, not the raw code, so message map keys must
		// be ids.
		String msg = getErrorMsg(getErrorId(errorCode, fdErrorIdMap), fdErrorMsgMap);
		MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceError" +" " + " error msg " + msg);
		// A missing entry falls back to the caller's text, which may itself be null.
		if(msg==null) msg = errorMessage;
		for(IMSDCFileDeliveryControllerEventListener l : _fdListeners) {
			// The id is recomputed for each listener. The maps do not change inside this locked
			// loop, so each listener gets the same id that chose the message.
			l.fileDeliveryServiceError(getErrorId(errorCode, fdErrorIdMap),msg , serviceId);
		}
		
	}
	/**
	 * Example: warningCode 1004 becomes 45002 with "File Delivery Service Temporarily Unavailable
	 * ". The error table spells the same id's text differently.
	 */
	@Override
	public synchronized void fileDeliveryServiceWarning(int warningCode, String message, Integer serviceId) {
		MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceWarning");
		String msg = getErrorMsg(getErrorId(warningCode, fdWarningIdMap), fdWarningMsgMap);
		MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceWarning" +" " + " error msg " + msg);
		if(msg==null) msg = message;
		for(IMSDCFileDeliveryControllerEventListener l : _fdListeners) {
			l.fileDeliveryServiceWarning(getErrorId(warningCode, fdWarningIdMap), msg, serviceId);
		}
		
	}
	/**
	 * Example: 1008 becomes 30010, "Streaming Service End of Session ". Code 30001 has no id
	 * entry, so it stays 30001 and still finds "Streaming service is not available.".
	 */
	@Override
	public synchronized void streamingServiceError(int errorCode, String errorMessage, Integer serviceId) {
		MSDCLog.d("MSDCControllerEventDispatcher streamingServiceError : "+ errorCode + ": service Id" + serviceId);
		String msg = getErrorMsg(getErrorId(errorCode, streamingErrorIdMap), streamErrorMsgMap);
		MSDCLog.d("MSDCControllerEventDispatcher streamingServiceError : " + getErrorId(errorCode, streamingErrorIdMap) +":" + msg);
		if(msg==null) msg = errorMessage;
		for(IMSDCStreamingControllerEventListener l : _streamingListeners) {
			l.streamingServiceError(getErrorId(errorCode, streamingErrorIdMap), msg, serviceId);
			
		}
		
	}
	/**
	 * Same translation and fallback as streamingServiceError, but through the streaming warning
	 * tables.
	 */
	@Override
	public synchronized void streamingServiceWarning(int warningCode, String warningMsg, Integer serviceId) {
		MSDCLog.d("MSDCControllerEventDispatcher streamingServiceWarning : "+ warningCode + ": service Id" + serviceId);
		String msg = getErrorMsg(getErrorId(warningCode, streamingWarningIdMap), streamWarningMsgMap);
		MSDCLog.d("MSDCControllerEventDispatcher streamingServiceWarning : " + getErrorId(warningCode, streamingWarningIdMap) +":" + msg);
		if(msg==null) msg = warningMsg;
		for(IMSDCStreamingControllerEventListener l : _streamingListeners) {
			l.streamingServiceWarning(getErrorId(warningCode, streamingWarningIdMap), msg, serviceId);
		}
		
	}
	/**
	 * Without braces the loop body is only the reset call. The blank line after it is outside the
	 * loop.
	 */
	@Override
	public synchronized void resetStreamingNotification() {
		for(IMSDCStreamingControllerEventListener l : _streamingListeners) 
			l.resetStreamingNotification();
		
	}
	
	@Override
	public synchronized void fileDeliveryServiceListUpdate() {
		MSDCLog.d("MSDCControllerEventDispatcher fileDeliveryServiceListUpdate");
		for(IMSDCFileDeliveryControllerEventListener l : _fdListeners) {
			l.fileDeliveryServiceListUpdate();
		}
	}
	
	/**
	 * serviceHandle is forwarded unchanged to each file delivery listener.
	 */
	@Override
	public synchronized void fileListAvailable(int serviceHandle) {
		for(IMSDCFileDeliveryControllerEventListener l : _fdListeners) {
			l.fileListAvailable(serviceHandle);
		}
		
	}
	
	/**
	 * Every listener receives the same FDFile reference. A change one listener makes to it is seen
	 * by listeners called after it.
	 */
	@Override
	public synchronized void fileAvailable(int serviceId, FDFile file) {
		MSDCLog.d("MSDCControllerEventDispatcher fileAvailable");
		for(IMSDCFileDeliveryControllerEventListener l : _fdListeners) {
			l.fileAvailable(serviceId, file);
		}
		
	}
	@Override
	public synchronized void resetFileDeliveryNotification() {
		for(IMSDCFileDeliveryControllerEventListener l : _fdListeners) {
			l.resetFileDeliveryNotification();
		}
		
	}
    /**
     * App manager events use an explicit Iterator. It behaves like the for-each loops, including
     * failing if the list changes mid-loop.
     */
    @Override
    public synchronized void initializeMSDCConfirmation() {
        MSDCLog.d(" MSDCControllerEventDispatcher initializeMSDCConfirmation w SUCCESS ");
        Iterator<IMSDCAppManagerEventListener> i = _appManagerlisteners.iterator();
        while(i.hasNext()) {
            i.next().initializeMSDCConfirmation();   
        }
    }
    
    @Override
    public synchronized void terminateMSDCConfirmation() {
    	MSDCLog.d("MSDCControllerEventDispatcher terminateMSDCConfirmation");
        Iterator<IMSDCAppManagerEventListener> i = _appManagerlisteners.iterator();
        while(i.hasNext()) {
            i.next().terminateMSDCConfirmation();   
        }
    }
    
    /**
     * Example: 10011 has no errorIdMap entry, so it stays 10011 and listeners get "Bootstrap
     * Connection Failed". For 10022 the text depends on whether isMSDCWarningMsg(10022) has run
     * before.
     */
    @Override
    public synchronized void msdcError(int errorCode, String message) {
        MSDCLog.i("MSDCControllerEventDispatcher msdcError : errorCode = " + errorCode + 
        		" message = " + message);
        Iterator<IMSDCAppManagerEventListener> i = _appManagerlisteners.iterator();
        // The message is resolved once before the loop. Only the id is recomputed for each
        // listener.
        String msg = getErrorMsg(getErrorId(errorCode, errorIdMap), errorMsgMap);
        MSDCLog.d("MSDCControllerEventDispatcher msdcError msg " + msg);
        if(msg ==null) msg = message;
        while(i.hasNext()) {
		   MSDCLog.d("msdcError errorCode = " + errorCode);
		   MSDCLog.d("msdcError msg = " + msg);
		   
		   i.next().msdcError(getErrorId(errorCode, errorIdMap), msg);
        }
    }
    
    /**
     * Example: 70001 becomes 15001 through warningIdMap, and listeners get "Warning Network Change
     * Detected". 15003 has no id entry but has text under that key.
     */
    @Override
    public synchronized void msdcWarning(int warningCode, String message) {
    	Iterator<IMSDCAppManagerEventListener> i = _appManagerlisteners.iterator();
        String msg = getErrorMsg(getErrorId(warningCode, warningIdMap), warningMsgMap);
        MSDCLog.d("MSDCControllerEventDispatcher msdcWarning " + "  msg " + msg);
        if(msg ==null) msg = message;
        while(i.hasNext()) {
		   MSDCLog.d("msdcWarning warningCode = " + warningCode);
		   MSDCLog.d("msdcWarning msg = " + msg);
		   
		   i.next().msdcWarning(getErrorId(warningCode, warningIdMap), msg);
        }
    }
    
	@Override
	public synchronized void networkServiceInitializeConfirmation() {
		Iterator<IMSDCNetworkControllerEventListener> i = _networklisteners.iterator();
        while(i.hasNext()) {
            i.next().networkServiceInitializeConfirmation();   
        }		
	}
	/**
	 * signalLevel is forwarded unchanged. Its range is not checked here.
	 */
	@Override
	public synchronized void signalLevelNotification(int signalLevel) {
		Iterator<IMSDCNetworkControllerEventListener> i = _networklisteners.iterator();
        while(i.hasNext()) {
            i.next().signalLevelNotification(signalLevel);   
        }		
	}
	/**
	 * The code goes through the general errorIdMap, but no text is looked up. The caller's message
	 * is always forwarded unchanged.
	 */
	@Override
	public synchronized void networkServiceError(int errorCode, String message) {
		MSDCLog.i("MSDCControllerEventDispatcher networkServiceError : errorCode = " + errorCode + 
        		" message = " + message);
		Iterator<IMSDCNetworkControllerEventListener> i = _networklisteners.iterator();
		while(i.hasNext()){
			i.next().networkServiceError(getErrorId(errorCode, errorIdMap), message);
		}
	}
	@Override
	public synchronized void broadcastCoverageNotification(int state) {
		Iterator<IMSDCNetworkControllerEventListener> i = _networklisteners.iterator();
        while(i.hasNext()) {
            i.next().broadcastCoverageNotification(state);   
        }		
	}
	@Override
	public synchronized void roamingNotification(int state) {
		Iterator<IMSDCNetworkControllerEventListener> i = _networklisteners.iterator();
        while(i.hasNext()) {
            i.next().roamingNotification(state);   
        }		
	}
	
	/**
	 * Fills the three error message maps, keyed by id, and the streaming and file delivery id
	 * maps. Each translated id is entered next to its text so a translation also finds a message.
	 */
	private void buildErrorMap(){
		
	   	errorMsgMap.put(10001,
	   				" ROOT service is not available ");
	   	
	   	errorMsgMap.put(10000, 
	   			"Unable to Initialize Root Service");	
	   	errorMsgMap.put(15003, 
	   			" Server Version Incompatibility : Few Features are not supported ");	
	   	errorMsgMap.put(10003,
	   			" MSDC Unknown Error ..");
	   	errorMsgMap.put(10004,
	   			"Unable to locate Provisioning File");
	   	
	   	errorMsgMap.put(10005, 
	   			"Provisioning File Incompatible");
	   	
	   	errorMsgMap.put(10006, 
	   			"Unable to parse Provisioing File");
	   	
	   	errorMsgMap.put(10007, 
	   			"Unable to allocate memory");
	   				
	   	errorMsgMap.put(10008, 
	   			"Unable to Bind Port");
	   	
	   	errorMsgMap.put(10009, 
	   			"Time Sync Error");
	   	
	
	   	errorMsgMap.put(10010, 
	   			"Modem Version Incompatible ");
	   	
	   	errorMsgMap.put(10011, 
	   			"Bootstrap Connection Failed");
	   	
	   	errorMsgMap.put(10012, 
	   			"Unable to parse BootStrap");
	   	// This entry is keyed by the raw warning code 70001. msdcError(70001) would keep the code
	   	// and report this text.
	   	errorMsgMap.put(70001, 
	   			"Warning Network Change Detected");
	   	errorMsgMap.put(10016, 
	   			"Not Connected to Home Carrier LTE");
	   	errorMsgMap.put(10017, 
	   			"Bootstrap Server discovery Failed");
	   	
	   	errorMsgMap.put(10018, 
	   			"Failed to read Simcard");

	    errorMsgMap.put(10019,
	                "Unable to enable Modem");
	    
	    // This text is a default. updatePermissionErrorMsg overwrites it when
	    // isMSDCWarningMsg(10022) is called.
	    errorMsgMap.put(10022,
	        		"App Permissions were not granted.");
	    
			//STREAMING.
	   streamErrorMsgMap.put(30001, 
			   "Streaming service is not available.");
	   
	   streamErrorMsgMap.put(30000, 
	   			"Unable to Initialize Streaming Service");
	   
	   streamErrorMsgMap.put(30007, 
	   			"Streaming Service Class Registration Failed");
	   
	   // Incoming streaming code 1003 becomes 30005. The file delivery tables map the same
	   // incoming 1003 to 45001, so the result depends on which path carries the event.
	   streamingErrorIdMap.put(1003,
			   				   30005);
	   streamErrorMsgMap.put(30005, 
	   			"Streaming Service Frequency Conflict Error ");
	   
	   streamingErrorIdMap.put(1008,
			   					30010);
	   streamErrorMsgMap.put(30010, 
	   			"Streaming Service End of Session ");

	   streamingErrorIdMap.put(1005,
				30006);
	   streamErrorMsgMap.put(30006, 
	   			"Concurrent Streaming Service Limit reached");

	   
	   streamingErrorIdMap.put(1007,
				30008);
	   streamErrorMsgMap.put(30008, 
	   			"Streaming Service is Invalid ");
	   
		   //FILE Delivery
	   fdErrorMsgMap.put(40000, 
	   			"Unable to Initialize FileDelivery Service ");

		   fdErrorMsgMap.put(40007, 
		   			"File Delivery Service Class Registration Failed");
		   
		   // 45001 and 45002 are also file delivery warning ids, so isFDWarningMsg reports 1003
		   // and 1004 as warnings even though they appear here too.
		   fdErrorIdMap.put(1003,
				   				45001);
		   fdErrorMsgMap.put(45001, 
		   			"FD Service Frequency Conflict Warning ");
		   
		   fdErrorIdMap.put(1004,
					45002);
		   fdErrorMsgMap.put(45002, 
		   			"File Delivery Service Temporarily Un Available ");

		   fdErrorIdMap.put(1007,
				   					40005);
		   fdErrorMsgMap.put(40005, 
		   			"File Delivery Service is Invalid ");
		   
		   fdErrorIdMap.put(1002,
				   					40004);
		   fdErrorMsgMap.put(40004, 
		   			"Requested file delivery service is already used by another App. Please try after some time.");
	}
	
	/**
	 * Replaces the 10022 text with one that names the label of the package
	 * MSDCInternalApplication.LTEBC_PACKAGE_NAME. Any failure during the lookup leaves appName
	 * null and selects the fixed wording.
	 */
	private void updatePermissionErrorMsg() {
			MSDCLog.d("updatePermissionErrorMsg");
			PackageManager packageManager = null;
	        ApplicationInfo applicationInformation = null;
	        String appName = null;
	        try {
	            packageManager = MSDCApplication.getAppContext().getPackageManager();
	            applicationInformation =
	                    packageManager.getApplicationInfo(MSDCInternalApplication.LTEBC_PACKAGE_NAME,0);
	            // getApplicationLabel returns a CharSequence, so it is turned into a String before
	            // use.
	            appName = packageManager.getApplicationLabel(applicationInformation).toString();
	            MSDCLog.d("updatePermissionErrorMsg appName = " + appName);
	        }catch (PackageManager.NameNotFoundException e) {
	        	MSDCLog.d("updatePermissionErrorMsg Name not found exception");
	        	appName = null;
	        }catch(Exception e){
	        	MSDCLog.d("updatePermissionErrorMsg exception, " + e.toString());
	        	appName = null;
	        	e.printStackTrace();
	        }
	        
			MSDCLog.d("updatePermissionErrorMsg appName = " + appName);
			// TextUtils.isEmpty is also true for null, so null and "" both take the fixed text.
			if(appName != null
					&& !TextUtils.isEmpty(appName)) {
				errorMsgMap.put(10022,
		    		 appName + ": Required permissions were not granted");
			}else {
				errorMsgMap.put(10022,
				"LTE Broadcast Manager: Required permissions were not granted");
			}
	}
	
	/**
	 * Fills the general and file delivery warning tables. Warning text is keyed by id, and the id
	 * maps translate incoming codes to those ids.
	 */
	private void buildWarningMap(){
		
		
		//Warning
		   warningMsgMap.put(15003, 
				   			" Server Version Incompatibility : Few Features are not supported ");
		   
		   // Incoming 70001 is translated here to 15001, so msdcWarning reports it under 15001
		   // rather than its raw code.
		   warningIdMap.put(70001, 
				   			15001);
		   warningMsgMap.put(15001, 
				   			"Warning Network Change Detected");
	
		   fdWarningIdMap.put(1003, 
				   			45001 );
		   fdWarningMsgMap.put(45001, 
				   			"FD Service Frequency Conflict Warning ");
		   
		   fdWarningIdMap.put(1004, 
				   			45002);
		   fdWarningMsgMap.put(45002, 
				   			"File Delivery Service Temporarily Unavailable ");
		   
		   
	}
	
	/**
	 * Tells whether the given MSDC error id is a warning.
	 * @param errorId
	 * @return true or false
	 */
	
	public boolean isMSDCWarningMsg(int errorId) {
		MSDCLog.d("isMSDCWarningMsg errorId = " + errorId);
		// Side effect: a query for 10022 refreshes the permission text in errorMsgMap. The answer
		// is still false, since 10022 has no warning text.
		if(errorId == 10022) {
			updatePermissionErrorMsg();
		}
		
		// The result is true only when the translated id has warning text. For example, 70001
		// gives 15001, which is true, and 15003 is true as is.
		int _errorId = getErrorId(errorId, warningIdMap);
		if(warningMsgMap != null)
			return warningMsgMap.containsKey(_errorId);
		else
			if((_errorId >= 15001) &&
				(_errorId  <= 19999)) {
				MSDCLog.d("isMSDCWarningMsg is true");
				return true; //if not defined in map anyway this is warning.
			}
		return false;
	}
	
	/**
	 * Tells whether the given file delivery error id is a warning.
	 * @param errorId
	 * @return true or false
	 */
	
	public boolean isFDWarningMsg(int errorId) {
		MSDCLog.d("isFDWarningMsg errorId = " + errorId);
		// Examples: 1003 becomes 45001, which is true, and 1004 becomes 45002, which is true.
		// 40004 has no warning text, so it is false.
		int _errorId = getErrorId(errorId, fdWarningIdMap);
		if(warningMsgMap != null)
			return fdWarningMsgMap.containsKey(_errorId);
		else
			if((_errorId >= 45001) &&
					(_errorId  <= 50000)) {
				MSDCLog.d("isFDWarningMsg is true");
				return true; //if not defined in map anyway this is warning.
			}
			return false;
	}
	
	/**
	 * Tells whether the given streaming error id is a warning.
	 * @param errorId
	 * @return true or false
	 */
	
	public boolean isStreamingWarningMsg(int errorId) {
		MSDCLog.d("isStreamingWarningMsg errorId = " + errorId);
		// The answer is true only for an id that has text in the streaming warning message map.
		int _errorId = getErrorId(errorId, streamingWarningIdMap);
		if(warningMsgMap != null)
			return streamWarningMsgMap.containsKey(_errorId);
		else
			if((_errorId >= 35001) &&
					(_errorId  <= 39999)) {
					MSDCLog.d("isFDWarningMsg is true");
					return true; //if not defined in map anyway this is warning.
				}
			return false;
	}

	/**
	 * Returns the mapped id, or the input when the map has no entry. Example: 1008 with the
	 * streaming error map gives 30010, but with the file delivery error map gives 1008. The int
	 * key is autoboxed for the lookup.
	 */
	private int getErrorId(int msdcInternalErrorCode, Map<Integer,Integer> errorIdMap) {
		Integer MSDCAPIErrorCode = errorIdMap.get(msdcInternalErrorCode);
		if (MSDCAPIErrorCode == null) {
			MSDCAPIErrorCode = msdcInternalErrorCode;
		}
		MSDCLog.d("getErrorId  MSDCAPIErrorCode" + MSDCAPIErrorCode);
		return MSDCAPIErrorCode;
	}

	/**
	 * Returns null when the id has no text. Every caller handles that by using its own message.
	 */
	private String getErrorMsg(int msdcErrorId, Map<Integer,String> errorMsgMap) {
	    return errorMsgMap.get(msdcErrorId);
	}

	/**
	 * serviceHandle and the URL string are forwarded unchanged to every file delivery listener.
	 */
	@Override
	public synchronized void fileDownloadFailure(int serviceHandle, String fileUrlStr) {
		for(IMSDCFileDeliveryControllerEventListener l : _fdListeners) {
			l.fileDownloadFailure(serviceHandle, fileUrlStr);
		}
		
	}

	/**
	 * status is forwarded unchanged to app manager listeners. Nothing is translated.
	 */
	@Override
	public synchronized void e911Indication(int status) {
		MSDCLog.d("MSDCControllerEventDispatcher e911Indication");
        Iterator<IMSDCAppManagerEventListener> i = _appManagerlisteners.iterator();
        while(i.hasNext()) {
            i.next().e911Indication(status);   
        }
	}

    /**
     * totalStorageNeeded is a Long, so it may be null. It is passed on as received.
     */
    @Override
    public synchronized void insufficientStorage(int serviceHandle, String uri, String mountPoint, Long totalStorageNeeded)
    {
        Iterator<IMSDCFileDeliveryControllerEventListener> i = _fdListeners.iterator();
        while (i.hasNext())
        {
            i.next().insufficientStorage(serviceHandle, uri, mountPoint, totalStorageNeeded);
        }
    }

    /**
     * Both strings are forwarded unchanged. errorMsg is not looked up in any message map.
     */
    @Override
    public synchronized void inaccessibleLocation(String errorMsg, String location)
    {
        Iterator<IMSDCFileDeliveryControllerEventListener> i = _fdListeners.iterator();
        while (i.hasNext())
        {
            i.next().inaccessibleLocation(errorMsg, location);
        }
    }

	/**
	 * This is a notification without data. Listeners fetch any details themselves.
	 */
	@Override
	public synchronized void activeFileDownloadStateInfoListUpdate() {
		Iterator<IMSDCFileDeliveryControllerEventListener> i = _fdListeners.iterator();
        while (i.hasNext())
        {
            i.next().activeFileDownloadStateInfoListUpdate();
        }
	}
}
