/*
 * Keeps a list of exception listeners and lets subclasses report an MSP API failure to each of
 * them, tagged with a call name. Add, remove and fire all lock the list itself, so a registration
 * waits until a running fire loop ends.
 */
package net.daum.PotPlayer.eMBMS.galtenex;

import com.galtenex.msp.MspException;

import java.util.ArrayList;

public class ApiManager {
	
	private ArrayList<IApiExceptionListener> all_api_ex_listeners = new ArrayList<IApiExceptionListener>();
	
	public void addApiExceptionListener( IApiExceptionListener l )
	{
		synchronized (all_api_ex_listeners) {
			all_api_ex_listeners.add( l );
		}
	}
	
	public void removeApiExceptionListener( IApiExceptionListener l )
	{
		synchronized (all_api_ex_listeners) {
			all_api_ex_listeners.remove( l );
		}
	}
	
	protected void fireApiExceptionEvent( String method_name, MspException ex )
	{
		// Listeners run while the lock is held, on the caller's thread, which in the subclasses is
		// the AsyncTask worker thread.
		synchronized (all_api_ex_listeners) {
			for( IApiExceptionListener l : all_api_ex_listeners ) {
				l.callExceptionOccurred(method_name, ex);
			}
		}
	}

}
