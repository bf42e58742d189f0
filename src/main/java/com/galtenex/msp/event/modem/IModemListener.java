package com.galtenex.msp.event.modem;

/**
 * To receive events about the state of the modem.
 * 
 */
public interface IModemListener {

	/**
	 * This is called when the modem is disabled.
	 * 
	 * @param modemEvent
	 *          the event information.
	 */
	public void modemDisabled(ModemEvent modemEvent);

	/**
	 * This is called when the modem is enabled.
	 * 
	 * @param modemEvent
	 *          the event information.
	 */
	public void modemEnabled(ModemEvent modemEvent);

}
