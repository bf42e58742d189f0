/*
 * Fetches the service list from the MSP ESG interface on an AsyncTask and hands it to the caller's
 * callback in onPostExecute, which AsyncTask runs on the main thread. The interface is taken once
 * from MspControl at construction, and each serviceList call starts a new task. On an MspException
 * the base-class listeners are told first, on the worker thread, and the callback still runs
 * afterwards, with null.
 */
package net.daum.PotPlayer.eMBMS.galtenex;

import android.os.AsyncTask;

import com.galtenex.msp.IMspEsgManager;
import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;
import com.galtenex.msp.Service;

public class EsgManager extends ApiManager {
	
	private IMspEsgManager mIESG;
	
	public EsgManager( MspControl mMspControl )
	{
		mIESG = mMspControl.getEsgManagerInterface();
	}
	
	public void serviceList( AsyncTaskCompleteListener<Service[]> cb )
	{
		ServiceListTask task = new ServiceListTask( cb ); 
		// AsyncTask requires execute to be called on the main thread.
		task.execute();
	}
	
	private class ServiceListTask extends AsyncTask< Void, Void, Service[] >
	{
		private AsyncTaskCompleteListener<Service[]> callback;

		public ServiceListTask( AsyncTaskCompleteListener<Service[]> cb )
		{
			callback = cb;
		}
		
	    @Override
	    protected Service[] doInBackground(Void... params)
	    {
	    	final String method_name = "services_list";
	    	
	    	// Stays null when getServices throws, so the callback receives null rather than an
	    	// empty array.
	    	Service[] services = null;
	    	
			try {
				services = mIESG.getServices();
			}
			catch (MspException e)
			{
				e.printStackTrace();
				fireApiExceptionEvent(method_name, e);
			}

	        return services;
	    }

	    @Override
	    protected void onPostExecute(Service[] result)
	    {
	    	callback.onTaskComplete( result );
	    }
	    
	}
}
