package com.galtenex.msp.event.modem;

/**
 * This type represents the type of a modem event.
 * 
 */
public enum EModemEventType {
	/**
	 * These match IModemListener's modemDisabled and modemEnabled callbacks.
	 */
	MODEM_DISABLED,
	MODEM_ENABLED
}
