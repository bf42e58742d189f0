/*
 * Refreshes the live service list through the wrapper whenever the MSP library reports a metadata
 * change, after logging the event.
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.event.acquisition.IMetadataListener;
import com.galtenex.msp.event.acquisition.MetadataEvent;

final class MetadataEventForwarder implements IMetadataListener {
	
	private MspWrapper wrapper;

	MetadataEventForwarder(MspWrapper wrapper) {
		this.wrapper = wrapper;
	}
	
	@Override
	public final void metadataChanged(MetadataEvent metadataEvent) 
	{
		Log.v(MspWrapper.logTag, "metadataChanged");
		wrapper.updateLiveServiceList();
	}

}
