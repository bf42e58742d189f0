package com.galtenex.msp;

import com.galtenex.msp.event.connection.IMspConnectionListener;
import com.galtenex.msp.event.engine.IEngineListener;
import com.galtenex.msp.event.modem.IModemListener;
import com.galtenex.msp.event.registration.IRegistrationListener;
import com.galtenex.msp.event.signal.ISignalListener;

import java.net.URL;

/**
 * This interface provides services to start, stop and configure the engine.
 * 
 */
public interface IMspEngine {

	/**
	 * Pass this to setConnectionTimeout or setResponseTimeout to wait without limit, since both
	 * treat a value of 0 as an infinite timeout.
	 */
	public static final int NO_TIMEOUT = 0;
	/**
	 * This value is in milliseconds, the unit setEventPollingPeriod takes, so 500 means a check
	 * for new events every half second in polling mode.
	 */
	public static final int DEFAULT_POLL_EVENT_PERIOD = 500;

	/**
	 * Starts the engine.
	 * 
	 * @throws MspException
	 *           if the engine cannot be started.
	 */
	public void start() throws MspException;

	/**
	 * Stops the engine.
	 * 
	 * @throws MspException
	 *           if the engine cannot be stopped.
	 */
	public void stop() throws MspException;

	/**
	 * Connects to the modem and tries to register the given users.
	 * 
	 * @param aspServerUrl
	 *          Acquisition Server System URL
	 * @param msp_registration_parameters
	 *          a {@link MspRegistrationParameters} object containing information
	 *          such as user identifier, signature...
	 * 
	 * @see com.galtenex.msp.MspRegistrationParameters
	 * @throws MspException
	 *           if the connection or the registration fails.
	 */
	public void connect(URL aspServerUrl, MspRegistrationParameters msp_registration_parameters)
			throws MspException;

	/**
	 * Unregisters the service class types from the user/device.
	 * 
	 * @param serviceClassTypes
	 *          The service class types to be unregistered.
	 * @return the remaining Service Class Types once the specified are removed.
	 * @throws MspException
	 *           if the unregistration fails.
	 * @see #connect(URL, MspRegistrationParameters)
	 */
	public MspRegistrationParameters unregisterServiceClasses(String[] serviceClassTypes)
			throws MspException;

	/**
	 * If polling mode is enabled, then defines the time between two consecutive
	 * checks for new events.
	 * 
	 * @param millis
	 *          0 or n>0
	 */
	public void setEventPollingPeriod(int millis);

	/**
	 * Adds a modem listener to listen to the state of the modem.
	 * 
	 * @param modemListener
	 *          an {@link IModemListener} instance
	 */
	public void addModemListener(IModemListener modemListener);

	/**
	 * Removes the modem listener.
	 * 
	 * @param modemListener
	 *          an {@link IModemListener} instance
	 */
	public void removeModemListener(IModemListener modemListener);

	/**
	 * Adds an engine listener to listen to the engine state changes.
	 * 
	 * @param engineListener
	 *          an {@link IEngineListener} instance
	 */
	public void addEngineListener(IEngineListener engineListener);

	/**
	 * Removes the listener.
	 * 
	 * @param engineListener
	 *          an {@link IEngineListener} instance
	 */
	public void removeEngineListener(IEngineListener engineListener);

	/**
	 * Adds a listener to the signalling procedure.
	 * 
	 * @param signalListener
	 *          an {@link ISignalListener} instance.
	 */
	public void addSignalListener(ISignalListener signalListener);

	/**
	 * Removes the listener from the signalling procedure.
	 * 
	 * @param signalListener
	 *          an {@link ISignalListener} instance.
	 */
	public void removeSignalListener(ISignalListener signalListener);

	/**
	 * Adds a listener to listen registration events.
	 * 
	 * @param registrationListener
	 *          an {@link IRegistrationListener} instance.
	 */
	public void addRegistrationListener(IRegistrationListener registrationListener);

	/**
	 * Removes the listener if it was registered.
	 * 
	 * @param registrationListener
	 *          an {@link IRegistrationListener} instance.
	 */
	public void removeRegistrationListener(IRegistrationListener registrationListener);

	/**
	 * Adds a listener to listen to connection/disconnection events.
	 * 
	 * @param connectionListener
	 *          an {@link IMspConnectionListener} instance.
	 */
	public void addConnectionListener(IMspConnectionListener connectionListener);

	/**
	 * Removes the listener if it was registered.
	 * 
	 * @param connectionListener
	 *          an {@link IMspConnectionListener} instance.
	 */
	public void removeConnectionListener(IMspConnectionListener connectionListener);

	/**
	 * Defines the timeout value for the connect() method.<br/>
	 * If value set is =0 : infinite timeout.
	 * 
	 * @param timeoutMs
	 *          Period in milliseconds.
	 */
	public void setConnectionTimeout(int timeoutMs);

	/**
	 * Defines the timeout value for other methods than for connect().<br/>
	 * If value set is =0 : infinite timeout.
	 * 
	 * @param responseTimeoutMs
	 *          Period in milliseconds.
	 */
	public void setResponseTimeout(int responseTimeoutMs);

}
