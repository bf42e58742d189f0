/*
 * Runs the four MSP live-service calls (open, close, start buffering, stop buffering) each on a
 * new AsyncTask, so the caller does not block. Every public method wraps the URL in a one-element
 * array and starts a fresh task. Nothing is returned and no callback is made on success. A failing
 * call is printed and then reported to the base-class exception listeners with a fixed call name,
 * from the worker thread. The code adds no ordering between tasks, so when open runs relative to
 * start buffering is left to AsyncTask's executor.
 */
package net.daum.PotPlayer.eMBMS.galtenex;

import android.os.AsyncTask;

import com.galtenex.msp.IMspLiveManager;
import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;

public class LiveManager extends ApiManager {
	
	private IMspLiveManager mILive;

	public LiveManager( MspControl mMspControl )
	{
	    mILive = mMspControl.getLiveManagerInterface();
	}
	
	public void openService( String url )
	{
		OpenServiceTask task = new OpenServiceTask();
		// The array arrives as params in doInBackground. A null url still makes one element and is
		// passed to the MSP call as is.
		task.execute( new String[] { url } );
	}

	public void closeService( String url )
	{
		CloseServiceTask task = new CloseServiceTask();
		task.execute( new String[] { url } );
	}
	
	public void startBuffering( String url )
	{
		StartBufferingTask task = new StartBufferingTask();
		task.execute( new String[] { url } );
	}
	
	public void stopBuffering( String url )
	{
		StopBufferingTask task = new StopBufferingTask();
		task.execute( new String[] { url } );
	}
	
    private class OpenServiceTask extends AsyncTask<String, Void, Void> 
    {
        protected Void doInBackground(String... params) 
        {
        	// Name passed to exception listeners to identify which live call failed.
        	final String method_name = "live_open";
        	
        	// Loops over all params, so one task can handle several URLs. An exception on one URL
        	// is reported and the loop goes on to the next.
        	for( int i = 0; i < params.length; i++ )
        	{
        		try {
					mILive.openLiveService( params[i] );
				} 
        		catch (MspException e) {
					e.printStackTrace();
					fireApiExceptionEvent(method_name, e);
				}
        	}
    		
			return null;
        }
    }
    
    /**
     * Same pattern as OpenServiceTask, calling closeLiveService and reporting failures as
     * live_close.
     */
    private class CloseServiceTask extends AsyncTask<String, Void, Void> 
    {
        protected Void doInBackground(String... params) 
        {
        	final String method_name = "live_close";
        	
        	for( int i = 0; i < params.length; i++ )
        	{
        		try {
					mILive.closeLiveService( params[i] );
				} 
        		catch (MspException e) {
					e.printStackTrace();
					fireApiExceptionEvent(method_name, e);
				}
        	}
    		
			return null;
        }
    }
    
    /**
     * Same pattern, calling startBufferingLiveService and reporting failures as livebuffer_start.
     */
    private class StartBufferingTask extends AsyncTask<String, Void, Void> 
    {
        protected Void doInBackground(String... params) 
        {
        	final String method_name = "livebuffer_start";
        	
        	for( int i = 0; i < params.length; i++ )
        	{
        		try {
					mILive.startBufferingLiveService( params[i] );
				} 
        		catch (MspException e) {
					e.printStackTrace();
					fireApiExceptionEvent(method_name, e);
				}
        	}
    		
			return null;
        }
    }
    
    /**
     * Same pattern, calling stopBufferingLiveService and reporting failures as livebuffer_stop.
     */
    private class StopBufferingTask extends AsyncTask<String, Void, Void> 
    {
        protected Void doInBackground(String... params) 
        {
        	final String method_name = "livebuffer_stop";
        	
        	for( int i = 0; i < params.length; i++ )
        	{
        		try {
					mILive.stopBufferingLiveService( params[i] );
				} 
        		catch (MspException e) {
					e.printStackTrace();
					fireApiExceptionEvent(method_name, e);
				}
        	}
    		
			return null;
        }
    }
}
