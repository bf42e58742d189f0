/*
 * Receives each MSP API failure together with the name of the call that failed.
 */
package net.daum.PotPlayer.eMBMS.galtenex;

import com.galtenex.msp.MspException;

public interface IApiExceptionListener {
	public void callExceptionOccurred( String method_name, MspException ex );
}
