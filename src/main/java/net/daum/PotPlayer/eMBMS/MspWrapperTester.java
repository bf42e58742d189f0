/*
 * Simulates an eMBMS middleware connection without a broadcast network, driving the same listener
 * interfaces a real wrapper would. startServer runs a background loop on this singleton's thread.
 * The loop reports full signal coverage once, then every three seconds hands the two fixed live
 * services to the update listener. startBuffering arms a one-shot MPD-ready event that the next
 * pass delivers, and stopServer or unbindServer ends the loop after its current pass. Listeners
 * must be set before startServer, because the loop calls them directly and any exception just
 * abandons that pass.
 */
package net.daum.PotPlayer.eMBMS;

import android.content.Context;

import com.galtenex.msp.event.service.IServiceLiveListener;
import com.galtenex.msp.event.service.ServiceLiveMpdReadyEvent;
import com.galtenex.msp.event.signal.ESignalCoverageState;
import com.galtenex.msp.event.signal.ISignalListener;
import com.galtenex.msp.event.signal.SignalCoverageEvent;
import com.lantalia.embms.exp.MspWrapper;
import com.lantalia.embms.exp.data.LiveService;

import java.net.URL;
import java.util.ArrayList;

public class MspWrapperTester extends Thread {
	
	private static MspWrapperTester mInstance = null;

	/**
	 * Written by caller threads and read by the loop thread, so they are volatile to make each
	 * change visible to the loop without locking.
	 */
	private volatile boolean mCloseServer = false;
	private volatile boolean mListUpdate = false;
	private volatile boolean mMpdUpdate = false;
	private volatile boolean mStartServer = false;
	private volatile boolean mOpenRequest = false;
	/**
	 * Starts as this object itself and is replaced by a new Thread wrapping this object once the
	 * first run has ended, so run() is the same loop either way.
	 */
	private Thread mLoop = this;
	/**
	 * Only the loop thread touches it and startServer never resets it, so the coverage event is
	 * sent once per instance, not once per start.
	 */
	private boolean mCoverageNoti = false;
	private String mRequestedService = "";
	private ArrayList<LiveService> mServices = new ArrayList<LiveService>();
	private IServiceLiveListener mServiceLiveListener = null;
	private MspWrapper.OnLiveServiceUpdatedListener mServiceUpdateListener = null;
	private MspWrapper.OnMspErrorListener mMspErrorListener = null;
	private ISignalListener signalListener = null;
	
	static public MspWrapperTester getInstance() {
		if (mInstance == null)
			mInstance = new MspWrapperTester();
		return mInstance;
	}
	
	private MspWrapperTester() {
		// Ids follow the format that eMBMSManager.getIdFromServiceId parses: a name in parentheses
		// followed by dash-separated local codes.
		mServices.add(new LiveService("NEWSY", "urn:3GPP:metadata-NEWSY-(newsy2013.man)-111111-222222-333333"));
		mServices.add(new LiveService("YTN", "urn:3GPP:metadata-YTN-(ytn24.man)-444444-555555-666666"));
	}
	
	public boolean isServiceConnected() {
		return mStartServer;
	}

	/**
	 * Clears the stop flag before checking the thread state so a restarted loop does not exit at
	 * once; a thread that is still running keeps going with the reset flags.
	 */
	public void startServer(Context context) {
		mCloseServer = false;
		mListUpdate = false;
		mMpdUpdate = false;
		mStartServer = true;
		if (mLoop.getState() == Thread.State.NEW)
			mLoop.start();
		else if (mLoop.getState() == Thread.State.TERMINATED) {
			// A finished thread cannot start again, so the loop runs on a new one.
			mLoop = new Thread(this);
			mLoop.start();
		}
	}

	public void closeService(String packageName) {		
	}
	
	public void stopServer(Context context) {
		unbindServer(context);
	}

	public void unbindServer(Context context) {
		mCloseServer = true;
		mStartServer = false;
	}

	public void openService(String packageName) {
		mRequestedService = packageName;
	}
	
	public void startBuffering(String packageName) {
		mOpenRequest = true;
	}

	public void stopBuffering(String packageName) {
		mOpenRequest = false;		
	}

	public void setIServiceLiveListener(IServiceLiveListener serviceLiveListener) {
		mServiceLiveListener = serviceLiveListener;
	}
	
	public void setOnLiveServiceUpdatedListener(MspWrapper.OnLiveServiceUpdatedListener onLiveServiceUpdatedListener) {
		mServiceUpdateListener = onLiveServiceUpdatedListener;
	}

	public void setOnMspErrorListener(MspWrapper.OnMspErrorListener onMspErrorListener) {
		mMspErrorListener = onMspErrorListener;
	}
	
	public void setOnSignalListener(ISignalListener signalListener) {
		this.signalListener = signalListener;
	}

	public void setServiceClass(String serviceClass) {		
	}
	
	public void setSignatureString(String signatureString) {
	}

	public void setAspUrl(String url) {
	}

	public void setMspServerIp(String ip) {
	}

	public void setMspServerPort(int port) {
	}
	
	public void setPackageName(String packageName) {		
	}

	@Override
	public void run() {
		// Checked once per pass, so after unbindServer the loop can still sleep up to three
		// seconds and deliver one more list update.
		while (mCloseServer == false) {
			try {
				if (mCoverageNoti == false) {
					Thread.sleep(0);
					signalListener.notifySignalCoverage(new SignalCoverageEvent(new Object(), new URL("http://127.0.0.1:8080/ewmsp"), ESignalCoverageState.FULL_COVERAGE));
					mCoverageNoti = true;
				}
					
				Thread.sleep(3000);
				mServiceUpdateListener.onUpdated(mServices);
				mListUpdate = true;
								
				// Cleared after one delivery, so each startBuffering call yields at most one
				// MPD-ready event, and stopBuffering before the next pass cancels it.
				if (mOpenRequest == true) {
					mServiceLiveListener.liveMpdReady(new ServiceLiveMpdReadyEvent(new Object(),
							new URL("http://127.0.0.1:8080/ewmsp"),
							"MPD_READY", 
							new URL("http://0.s3.envato.com/h264-video-previews/80fad324-9db4-11e3-bf3d-0050569255a8/490527.mp4")
							));
					mOpenRequest = false;
				}			
				
			
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Only resets the update flag; the loop keeps pushing the list on its own schedule.
	 */
	public void updateLiveServiceList() {
		mListUpdate = false;
	}

}
