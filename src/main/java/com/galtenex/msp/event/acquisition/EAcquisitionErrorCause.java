package com.galtenex.msp.event.acquisition;

/**
 * The error type that has been detected and caused the acquisition operation to
 * be stopped.
 * 
 */
public enum EAcquisitionErrorCause {
	/**
	 * The only cause: acquisition stops because no data arrived within the timeout.
	 */
	ERROR_NO_DATA_TIMEOUT /* no data is received within timeout */
}
