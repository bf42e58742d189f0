/*
 * Turns the service array from an asynchronous task into a list of file-casting services,
 * converting each through the wrapper's getFileCastringService with -1 and dropping null results.
 * A non-null array gives onUpdated with the list, even if it is empty; a null array gives
 * onUpdateError.
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.Service;
import com.lantalia.embms.exp.data.FileCastingService;
import com.lantalia.embms.exp.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;

final class FileCastingServiceListBuilder implements AsyncTaskCompleteListener<Service[]>
{	
	private MspWrapper wrapper;
		
	FileCastingServiceListBuilder(MspWrapper wrapper) {
		this.wrapper = wrapper;
	}
		
	@Override
	public final void onTaskComplete(Service[] result) {
		Service[] mServices = result;
		
		List<FileCastingService> list = new ArrayList<FileCastingService>();

		if (mServices != null) 
		{
			for (Service service : mServices) {
				FileCastingService fileCastringService = wrapper.getFileCastringService(service, -1);

				if(fileCastringService != null){
					list.add(fileCastringService);
				}
			}

			if (wrapper.fileCastingServiceUpdatedListener != null) {
				wrapper.fileCastingServiceUpdatedListener.onUpdated(list);
			}
		} 
		else {
			if (wrapper.fileCastingServiceUpdatedListener != null) {
				wrapper.fileCastingServiceUpdatedListener.onUpdateError();
			}
		}

		// Runs after either outcome and stops the wrapper's pending update timer once a result has
		// arrived.
		if (wrapper.fileCastingUpdateTimer != null) {
			wrapper.fileCastingUpdateTimer.cancel();
		}

		Log.v(MspWrapper.logTag, "mFileCastingServiceCompleteListener" + " list size : " + list.size());
	}

}
