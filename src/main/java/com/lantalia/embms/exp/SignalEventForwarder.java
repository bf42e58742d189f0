/*
 * Receives radio signal notifications from the MSP library. Coverage changes are the only ones
 * this class passes on, to the wrapper's signal coverage listener when one is set. Detailed
 * measurements, the SAI list and signal strength are written to the log and go no further.
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.event.signal.BLERInformation;
import com.galtenex.msp.event.signal.BSSIInformation;
import com.galtenex.msp.event.signal.ISignalListener;
import com.galtenex.msp.event.signal.RSRPInformation;
import com.galtenex.msp.event.signal.RSRQInformation;
import com.galtenex.msp.event.signal.RSSIInformation;
import com.galtenex.msp.event.signal.SAIListEvent;
import com.galtenex.msp.event.signal.SNRInformation;
import com.galtenex.msp.event.signal.SignalCoverageEvent;
import com.galtenex.msp.event.signal.SignalInformation;
import com.galtenex.msp.event.signal.SignalInformationEvent;
import com.galtenex.msp.event.signal.SignalStrengthEvent;

final class SignalEventForwarder implements ISignalListener {
	/**
	 * Wrapper whose signalCoverageListener is read on each coverage event; no other field is used.
	 */
	private MspWrapper wrapper;
	
	SignalEventForwarder(MspWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public final void notifySignalCoverage(SignalCoverageEvent 	signalCoverageEvent) {
		Log.v(MspWrapper.logTag, "notifySignalCoverage " + signalCoverageEvent.getState());

		if (wrapper.signalCoverageListener != null) {
			wrapper.signalCoverageListener.onCoverageChanged(signalCoverageEvent);
		}
	}

	@Override
	public final void notifySignalInformation(SignalInformationEvent signalInformationEvent) {
		
		// The event carries an array of mixed measurement types; each element is matched by its
		// runtime class and logged with its own unit.
		SignalInformation[] signalInfos = signalInformationEvent.getSignalInfo();
		
		// An element of any class not tested below falls through every branch and is skipped
		// without a log line.
		for (SignalInformation signalInfo : signalInfos) {		    
			// The instanceof checks run in a fixed order, so an object matching more than one
			// class is logged only by the first matching branch.
			if(signalInfo instanceof BSSIInformation) {
				BSSIInformation bssiInfo = ((BSSIInformation)signalInfo);
				Log.v(MspWrapper.logTag, "Signal information BSSI " + bssiInfo.getValue() + "dBm");
			} else if (signalInfo instanceof RSSIInformation) {
				RSSIInformation rssiInfo = ((RSSIInformation)signalInfo);
				Log.v(MspWrapper.logTag, "Signal information RSSI " + rssiInfo.getValue() + "dBm");
			} else if (signalInfo instanceof SNRInformation) {
                SNRInformation snrInfo = ((SNRInformation)signalInfo);
                Log.v(MspWrapper.logTag, "Signal information SNR  " + snrInfo.getValue() + "dB");
			} else if (signalInfo instanceof RSRPInformation) {
                RSRPInformation rsrpInfo = ((RSRPInformation)signalInfo);
                Log.v(MspWrapper.logTag, "Signal information RSRP " + rsrpInfo.getValue() + "dBm");
			} else if (signalInfo instanceof RSRQInformation) {
                RSRQInformation rsrqInfo = ((RSRQInformation)signalInfo);
                Log.v(MspWrapper.logTag, "Signal information RSRQ " + rsrqInfo.getValue() + "dBm");
			} else if (signalInfo instanceof BLERInformation) {
                BLERInformation blerInfo = ((BLERInformation)signalInfo);
                // BLER is logged as a percentage; a value of 2, for example, logs "Signal
                // information BLER 2%".
                Log.v(MspWrapper.logTag, "Signal information BLER " + blerInfo.getValue() + "%");
            }
		}
	}

	@Override
	public final void notifySAIList(SAIListEvent saiListEvent) {
		// Only the number of SAI entries is logged, not their values.
		Log.v(MspWrapper.logTag, "notifySAIList " + saiListEvent.getSai().length);
	}

	@Override
	public final void notifySignalStrength(SignalStrengthEvent signalStrengthEvent) {
		Log.v(MspWrapper.logTag, "notifySignalStrength " + signalStrengthEvent.getPower_dBm() + "dBm");
	}

}
