package com.galtenex.msp.event.signal;

/**
 * Types of signal events.
 * 
 */
public enum ESignalEventType {
	/**
	 * One type per ISignalListener callback: strength, coverage, information and SAI list.
	 */
	STRENGTH,
	COVERAGE,
	SIGNAL_INFO,
	SAI_LIST
}
