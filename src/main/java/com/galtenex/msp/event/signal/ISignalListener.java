package com.galtenex.msp.event.signal;

/**
 * To receive events about signal strength, coverage, information and SAI list.
 * 
 */
public interface ISignalListener {

	/**
	 * There is one method per ESignalEventType constant, and each receives its own event class.
	 */
	public void notifySignalStrength(SignalStrengthEvent signalStrengthEvent);

	public void notifySignalCoverage(SignalCoverageEvent signalCoverageEvent);

	public void notifySignalInformation(SignalInformationEvent signalInformationEvent);

	public void notifySAIList(SAIListEvent saiListEvent);
}
