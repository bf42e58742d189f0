/*
 * Adapts an eMBMS broadcast wrapper to the player's eMBMSManager contract. initializeLibrary
 * starts or reuses the wrapper's server, registers callbacks and requests a live service list.
 * onUpdated filters that list by current schedule and local area code into m_list, reusing
 * existing Servicelist entries by id. StartService keeps one service open at a time, and
 * liveMpdReady stores its MPD url and tells listeners it is ready. Coverage events set m_bCoverage
 * and drive a 3-second timer that keeps reporting coverage, and listener calls are posted to the
 * Activity's UI thread.
 */
package net.daum.PotPlayer.eMBMS;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.galtenex.msp.IMspEsgManager;
import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;
import com.galtenex.msp.Schedule;
import com.galtenex.msp.Service;
import com.galtenex.msp.TimeRange;
import com.galtenex.msp.event.service.IServiceLiveListener;
import com.galtenex.msp.event.service.ServiceAvailabilityChangeEvent;
import com.galtenex.msp.event.service.ServiceLiveBadPresentationEvent;
import com.galtenex.msp.event.service.ServiceLiveCloseEvent;
import com.galtenex.msp.event.service.ServiceLiveEvent;
import com.galtenex.msp.event.service.ServiceLiveMpdReadyEvent;
import com.galtenex.msp.event.service.ServiceLiveServiceQualityIndicationEvent;
import com.galtenex.msp.event.signal.ESignalCoverageState;
import com.galtenex.msp.event.signal.ISignalListener;
import com.galtenex.msp.event.signal.SAIListEvent;
import com.galtenex.msp.event.signal.SignalCoverageEvent;
import com.galtenex.msp.event.signal.SignalInformationEvent;
import com.galtenex.msp.event.signal.SignalStrengthEvent;
import com.lantalia.embms.exp.MspWrapper;
import com.lantalia.embms.exp.data.LiveService;

import java.util.ArrayList;
import java.util.List;

import net.daum.PotPlayer.util.BasicTimer;

public class eMBMSManagerSamsung extends eMBMSManager implements BasicTimer.ITimerBaseListener,ISignalListener {

	
	/**
	 * The currently open service; its serviceIndexStr is the key passed to open, buffer, stop and
	 * close calls, and null means nothing is open.
	 */
	private Servicelist mCurPlayingItem = null;
	/**
	 * Set by initializeLibrary and used for the package name, stopping the server and posting to
	 * the UI thread, so the callbacks depend on initializeLibrary having run first.
	 */
	private Activity mActivity = null;
	
	/**
	 * True once the wrapper reported a connected service; it guards repeated setup and the
	 * stopServer call in finalizeLibrary.
	 */
	private boolean mInited = false;
	/**
	 * Keeps this object from being registered twice with the engine's signal listeners across
	 * repeated initializeLibrary calls.
	 */
	private boolean mSignalListenerAdded = false;
	/**
	 * Ticks every 3000 ms (set in the constructor) and calls onTimer while coverage is present and
	 * services exist.
	 */
	private BasicTimer mRetryCoverageNotiTimer = new BasicTimer();
	/**
	 * Only records the last reported state; coverage decisions elsewhere use m_bCoverage.
	 */
	private ESignalCoverageState mCurrentCoverageState = ESignalCoverageState.NO_COVERAGE;
	
	protected eMBMSManagerSamsung(){
		mRetryCoverageNotiTimer.setListener(this);
		mRetryCoverageNotiTimer.setTimerDelay(3000);
	}
	/**
	 * indexOf(...) == 0 means Build.MODEL starts with one of the listed strings, so a model with
	 * extra trailing characters still matches, while the same text found later in the string does
	 * not.
	 */
	public static boolean IsSupport(){
		boolean bRet = false;
	    String ModelStr = Build.MODEL;
	    
	    if ((ModelStr.indexOf("SM-G920K") ==0)||
	    	(ModelStr.indexOf("SM-G925K") ==0)||
	    	(ModelStr.indexOf("SM-G928K") ==0)||
	    	(ModelStr.indexOf("SM-N920K") ==0)||
	    	(ModelStr.indexOf("SM-G930K") ==0)||
	    	(ModelStr.indexOf("SM-G935K") ==0)||
	    	(ModelStr.indexOf("SM-N930K") ==0)){
	    
	    	  bRet = true;
	    }
	    
	    return bRet;
	}
	
	
	/**
	 * Null checks throughout guard the case where getInstance yields no wrapper.
	 */
	private MspWrapper mMspWrapper = MspWrapper.getInstance();
	/**
	 * Set by StartService and cleared by the first liveMpdReady, so listeners hear 'ready' once
	 * per start.
	 */
	private boolean  mUserAction = false;
	
	/**
	 * Must run before startServer so that callbacks and connection settings are in place; the
	 * server is addressed on loopback port 8080, and mActivity must already be set for
	 * getPackageName.
	 */
	private void initMspWrapper(){
		if(mMspWrapper != null)
		{
			mMspWrapper.setIServiceLiveListener(mServiceLiveListener);
			mMspWrapper.setOnLiveServiceUpdatedListener(mLiveServiceUpdatedListener);
			
			mMspWrapper.setOnMspErrorListener(mMspErrorListener);
			
			mMspWrapper.setServiceClass("urn:3gpp:mbms:ds:DAUM");
			mMspWrapper.setSignatureString("");
			mMspWrapper.setAspUrl("");
			mMspWrapper.setMspServerIp("127.0.0.1");
			
			mMspWrapper.setMspServerPort(8080);
			mMspWrapper.setPackageName(mActivity.getPackageName());
		}
	}
	

	
	@Override
	@SuppressLint("Assert")
	public boolean initializeLibrary(Context app_context,Context context) {
		// Assertions are normally disabled on Android, so the cast below is what actually fails
		// for a non-Activity context.
		assert(context instanceof Activity);
		
		mActivity = (Activity)context;
		
		// Setup runs until a connection is seen; on later calls, when coverage is present or the
		// list is empty, the retry timer is stopped instead.
		if(mMspWrapper != null && !mInited)
		{
			initMspWrapper();
			if(!mMspWrapper.isServiceConnected())
			{
				mMspWrapper.startServer(context);
				
				// If the wrapper does not report a connection right after startServer, mInited
				// stays false and the next call repeats setup.
				mInited = mMspWrapper.isServiceConnected();
			}
			else
				mInited = true;
		}
		else if(m_bCoverage || m_list.isEmpty())
			mRetryCoverageNotiTimer.stop();
		
		// Each call requests a fresh list, which arrives through
		// mLiveServiceUpdatedListener.onUpdated.
		if(mMspWrapper != null)
			mMspWrapper.updateLiveServiceList();
		
		if(!mSignalListenerAdded)
		{
			MspControl.getInstance().getEngineInterface().addSignalListener(this);
			mSignalListenerAdded = true;
		}

		// Reports success even when there is no wrapper or connection.
		return true;
	}
	
	
	@Override
	public void finalizeLibrary() {
		// Closes any open service before the signal listener and server are torn down.
		StopService();
		
		try {
			if(mSignalListenerAdded)
			{
				MspControl.getInstance().getEngineInterface().removeSignalListener(this);
				mSignalListenerAdded = false;
			}
			if(mMspWrapper != null && mInited)
			{
				Activity activity = mActivity;
				if (activity != null)
				{
					{
						mMspWrapper.stopServer(activity);
					}	
				}
				mInited = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Placed after the try, so the list is emptied even if listener removal or stopServer
		// throws.
		m_list.clear();
	}


	/**
	 * Returns false only when the id is not in m_list, and true even without a wrapper. Any open
	 * service is closed before the new one opens, so at most one stays open.
	 */
	@Override
	public boolean StartService(String nServiceID) {
		boolean bRet = false;
		Servicelist findItem = null;
		
		
		findItem = findServiceById(nServiceID);
		if(findItem != null){
			if(mMspWrapper != null)
			{
				if(mCurPlayingItem != null){
					mMspWrapper.closeService(mCurPlayingItem.serviceIndexStr);
				}
				mCurPlayingItem = findItem;
				mUserAction = true;
				showDebugToast( String.format("StartService : %s", mCurPlayingItem.serviceIndexStr));
				mMspWrapper.openService(mCurPlayingItem.serviceIndexStr);
				mMspWrapper.startBuffering(mCurPlayingItem.serviceIndexStr);
			}
			bRet = true;
		}
		
		return bRet;
	}

	@Override
	public void StopService() {
		if(mMspWrapper != null)
		{
			if(mCurPlayingItem != null){
				// Buffering stops before the close, the reverse of StartService's open-then-buffer
				// order.
				mMspWrapper.stopBuffering(mCurPlayingItem.serviceIndexStr);
				mMspWrapper.closeService(mCurPlayingItem.serviceIndexStr);
				mCurPlayingItem = null;
				mUserAction = false;
			}
		}	

	}


	/**
	 * Restarts the coverage notifications; it does nothing without coverage or without services.
	 */
	@Override
	public void requestEmbmsList() {
			if(m_list.isEmpty() !=true && m_bCoverage)
				mRetryCoverageNotiTimer.start();
	}
	// 
	// embms Callback 
	private MspWrapper.OnLiveServiceUpdatedListener mLiveServiceUpdatedListener= new MspWrapper.OnLiveServiceUpdatedListener(){

		// The first pass drops live services whose ESG schedules exist but none of them covers
		// now, keeping services with no schedule; the second pass builds m_list.
		@Override
		public void onUpdated(List<LiveService> list) {
			showDebugToast("MspWrapper.OnLiveServiceUpdatedListener::onUpdated");
			try {
				MspControl mspControl = MspControl.getInstance();
				IMspEsgManager esgManager = mspControl.getEsgManagerInterface();
				Service[] embmsServices = esgManager.getServices();
				for (Service s : embmsServices){ 
					Schedule[] embmsSchedule = s.getSchedules();
					if( embmsSchedule != null ){
						if(!isValidInCurrent (embmsSchedule)){
							// not scheduled for now: remove it from the live list
							removeItem(s.getIdentifier(), list);
						}
					}
				}
			} catch( MspException | NullPointerException e  ){
				// An ESG failure only skips the schedule filter, and the unfiltered list is still
				// used.
				e.printStackTrace();
			}
				
			//listup.
			ArrayList<Servicelist> newList = new ArrayList<Servicelist>();
			
			for (LiveService p : list){
				showDebugToast(p.getServiceId()); 
				
				ServiceId ids = getIdFromServiceId(p.getServiceId());
				// A service is skipped only if the local code is known, the service lists local
				// ids, and the code is not among them. Example: localCode 5 with localIds [3,4] is
				// skipped, but with empty localIds it is kept.
				if (localCode != -1 && !ids.localIds.isEmpty() && !isMemeberOf(localCode, ids.localIds))
				{
					continue;
				}
					 
					// Reusing the old entry keeps fields such as mpd_url, while serviceIndexStr is
					// refreshed from the live item.
					Servicelist item = findPrevvList(ids.pdId,p);
				
					if( item == null ){
						item = makeNewListItem(ids.pdId,p);
						Log.i("PotPlayer", String.format("MspWrapper list: %s",item.serviceID));
					}
				
					newList.add(item);
				
			}
			
			// m_list is refilled in place rather than reassigned.
			m_list.clear();
			m_list.addAll(newList);
			
			if(m_list.isEmpty() != true && m_bCoverage)
				mRetryCoverageNotiTimer.start();
		}
		
		@Override
		public void onUpdateError() {
			notiUnCoverage();
		}
		
	};
	
	private MspWrapper.OnMspErrorListener mMspErrorListener = new MspWrapper.OnMspErrorListener(){
		
		@Override
		public void onError(final String error_message, MspException e) {
			showDebugToast(String.format("MspWrapper.OnMspErrorListener::onError : %s", error_message));
			
			
			// Reported only while services exist: the open item is forgotten without a close, and
			// listeners get state -5 on the UI thread.
			if(m_list.isEmpty() != true )
			{
				mCurPlayingItem = null;
				
				mActivity.runOnUiThread(new Runnable() {
					 public void run(){
						 
						 showDebugToast("onError : " + error_message); 
						 for(IPoteMBMSAPI lisiner  : m_ListApi){   
							 lisiner.OnStreamServiceState(-5); 
						 }
					 }
				});	
			}
		}
	};
	
	IServiceLiveListener mServiceLiveListener = new IServiceLiveListener(){
		
		@Override
		public void serviceAvailabilityChanged(ServiceAvailabilityChangeEvent event) {
			showDebugToast("serviceAvailabilityChanged");
		}
		
		@Override
		public void liveOpened(ServiceLiveEvent event) {
			m_bStremingStart =true; 
			showDebugToast("liveOpened");
		}
		
		@Override
		public void liveClosed(final ServiceLiveCloseEvent event) {
			showDebugToast(String.format("liveClosed"));
			
			m_bStremingStart =false;
			
			// Only the FLUTE_TIMEOUT cause clears the current item and sends state -10000; any
			// other cause only resets m_bStremingStart.
			if (event.getCause().name().compareTo("FLUTE_TIMEOUT") == 0)
			{
				mCurPlayingItem = null;
				mActivity.runOnUiThread(new Runnable() {
					public void run(){
						showDebugToast("liveClosed" + event.getCause().name());
						for(IPoteMBMSAPI lisiner  : m_ListApi){
							lisiner.OnStreamServiceState(-10000);
						}
					}
				});
			}
		}
		
		@Override
		public void liveServiceQualityIndication(ServiceLiveServiceQualityIndicationEvent event) {
			
		}
		
		@Override
		public void liveServiceBadPresentation(ServiceLiveBadPresentationEvent event) {
			mActivity.runOnUiThread(new Runnable() {
				public void run(){	
					showDebugToast("liveServiceBadPresentation"); 
				}
			});
		}
		
		@Override
		public void liveMpdReady(final ServiceLiveMpdReadyEvent event) {
			
			// streaming start is notified only once per user action
			if(mUserAction){
				
				if(mCurPlayingItem != null){
					try{
						// If the URI conversion fails, the previous mpd_url stays, and listeners
						// are still told the stream is ready.
						mCurPlayingItem.mpd_url = event.getMpdUrl().toURI().toString();
						showDebugToast( String.format("liveMpdReady : %s",mCurPlayingItem.mpd_url));
					}catch(Exception e){
						showDebugToast("liveServiceBadPresentation exception raised");
					}
				}
				
				mActivity.runOnUiThread(new Runnable() {
					public void run(){
						showDebugToast("liveMpdReady");
						for(IPoteMBMSAPI listener : m_ListApi){   
							try {
								// Any listener that throws is removed and the loop stops there, so
								// listeners after it miss this notification.
								listener.OnStreamServiceState(10); 
							}catch(Exception e){
								m_ListApi.remove(listener);
								break; 
							}
						}
					}
				});
				
				// Cleared on the callback thread, not in the posted runnable, so further MPD
				// events are ignored until the next StartService.
				mUserAction =false;
			}
		}	
	};
	
	
	/////////////////////////////////////////////////////////////
	///////////////////// private method ////////////////////////
	/////////////////////////////////////////////////////////////
	
	private Servicelist findPrevvList(String id ,LiveService liveItem){
		Servicelist item = null;
		// Linear search by serviceID; the first match also gets serviceIndexStr overwritten, so
		// finding an entry mutates it, and null is returned when nothing matches.
		for(Servicelist p : m_list){
			if(p.serviceID.compareTo(id) == 0){
				item = p;
				item.serviceIndexStr = liveItem.getServiceId();
				break;
			}
		}
		
		return item;
	}
	
	private Servicelist makeNewListItem(String id , LiveService liveItem){
		Servicelist item = new Servicelist();
		
		// The live id becomes the key for open, buffer and close calls, while serviceID holds the
		// parsed id used for lookups.
		item.serviceIndexStr  = liveItem.getServiceId();
		item.serviceID = id;
		
		return item;
	}
	
	
	private boolean isValidInCurrent(Schedule[] embmsSchedule) {
		boolean bRet = false;
		long currentTimeMillis = System.currentTimeMillis();
		for (Schedule schedule : embmsSchedule){
			TimeRange globalTimeRange = schedule.getGlobalTimeRange();
			// Both bounds are inclusive, and any single matching schedule is enough. Example:
			// start 1000, end 2000, now 2000 gives true; an empty array gives false.
			if (globalTimeRange.getTimeStartMs() <= currentTimeMillis &&
				globalTimeRange.getTimeEndMs() >= currentTimeMillis){
				bRet = true;
			}
		}
		return bRet;
	}
	
	// removes the first live item with the given service id from the list
	private void removeItem(String id, List<LiveService> list) {
		for (LiveService p : list){
			if (p.getServiceId().equals(id)){
				list.remove(p);
				break;
			}
		}
	}
	
	
	
	
	//----------------------------------------------------
	
	@Override
	public void notifySignalCoverage(SignalCoverageEvent signalCoverageEvent) {
		
		
		// Null events are ignored.
		if( signalCoverageEvent != null ){
			if(mCurrentCoverageState!=signalCoverageEvent.getState()) {
				mCurrentCoverageState = signalCoverageEvent.getState();
			}
			
			// Any state other than FULL_COVERAGE is treated as no coverage, and the timer is
			// started on the UI thread.
			if (signalCoverageEvent.getState() == ESignalCoverageState.FULL_COVERAGE){
				showDebugToast("notifySignalCoverage true");
				m_bCoverage = true;
				mActivity.runOnUiThread(new Runnable() {
					public void run(){
						mRetryCoverageNotiTimer.start();
					}
				});
			}else{
				showDebugToast("notifySignalCoverage false");
				mActivity.runOnUiThread(new Runnable() {
					public void run(){
					}
				});
				
				notiUnCoverage();
			}
		}
	}
	
	private void notiUnCoverage()
	{
		// Cleared before posting, so unless coverage returns before the runnable runs, it sends
		// OnCoverageNotification(1) together with state -10.
		m_bCoverage = false;
		
		mActivity.runOnUiThread(new Runnable() {
			public void run(){
				for(IPoteMBMSAPI p : m_ListApi){
					p.OnStreamServiceState(-10);
					// Sends 0 for coverage and 1 for no coverage.
					p.OnCoverageNotification(m_bCoverage?0:1);
				}
				
			}
		});
	}

	@Override
	public void notifySignalStrength(SignalStrengthEvent signalStrengthEvent) {
		
	}

	@Override
	public void notifySignalInformation(SignalInformationEvent signalInformationEvent) {
	}
	
	@Override
	public void notifySAIList(SAIListEvent saiListEvent) {
        int[] sai_tab = saiListEvent.getSai();
        int i = 0;
        if (sai_tab != null && sai_tab.length > 0){
        	// Only the first SAI becomes localCode, which filters services from the next onUpdated
        	// onward.
        	localCode = sai_tab[0];
        	for (int sai : sai_tab){
        		Log.i("PotPlayer", "\t SAI[" + (i++) + "] = " + sai);
        	}
        }
	}
	
	@Override
	public void onTimer(int timeMS) {
		// Each tick reports coverage (0) before checking whether to continue.
		for(IPoteMBMSAPI p : m_ListApi){
				p.OnCoverageNotification(0);
		}
		
		Log.i("MSDC S6", String.format("onTimer %d", timeMS));
		// Stops once the list is empty, coverage is lost, or timeMS exceeds 30000; otherwise the
		// timer keeps ticking.
		if(m_list.isEmpty() ==true || 
		   !m_bCoverage || 
		   timeMS> 30000)
		{
			mRetryCoverageNotiTimer.stop();
			Log.i("MSDC S6", "onTimer stopped");
		}
		
	}
	private void showDebugToast(String str){
	}
	
}
