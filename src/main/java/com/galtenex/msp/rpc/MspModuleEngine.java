/*
 * Keeps five listener lists, one per event family (connection, registration, engine, signal,
 * modem), and delivers each event to every listener in the matching list. Subclasses call the
 * package-private fire methods as events arrive. Each fire method holds only its own list's lock,
 * so adding or removing listeners of that family on another thread waits until the dispatch ends,
 * while other families are not blocked. An exception from one listener goes to handleException and
 * delivery continues with the next listener. setConnectionInformation applies a server URL and
 * registration parameters through two abstract setters that subclasses supply.
 */
package com.galtenex.msp.rpc;

import com.galtenex.msp.IMspEngine;
import com.galtenex.msp.MspException;
import com.galtenex.msp.MspRegistrationParameters;
import com.galtenex.msp.event.connection.ConnectionEvent;
import com.galtenex.msp.event.connection.DisconnectionEvent;
import com.galtenex.msp.event.connection.IMspConnectionListener;
import com.galtenex.msp.event.connection.ProtocolErrorEvent;
import com.galtenex.msp.event.engine.EngineSoftwareUpdateEvent;
import com.galtenex.msp.event.engine.IEngineListener;
import com.galtenex.msp.event.modem.IModemListener;
import com.galtenex.msp.event.modem.ModemEvent;
import com.galtenex.msp.event.registration.IRegistrationListener;
import com.galtenex.msp.event.registration.RegistrationErrorEvent;
import com.galtenex.msp.event.registration.RegistrationEvent;
import com.galtenex.msp.event.signal.ISignalListener;
import com.galtenex.msp.event.signal.SAIListEvent;
import com.galtenex.msp.event.signal.SignalCoverageEvent;
import com.galtenex.msp.event.signal.SignalInformationEvent;
import com.galtenex.msp.event.signal.SignalStrengthEvent;

import java.net.URL;
import java.util.ArrayList;

abstract class MspModuleEngine extends MspAbstractModule implements IMspEngine {
	/**
	 * Each list is also its own lock. Every read and write of a list happens inside synchronized
	 * on that same list object, and this must stay so because ArrayList is not thread-safe.
	 */
	private ArrayList<IMspConnectionListener>	all_connection_listeners	= new ArrayList<IMspConnectionListener>();

	private ArrayList<IRegistrationListener>	all_registration_listeners	= new ArrayList<IRegistrationListener>();

	private ArrayList<IEngineListener>			all_engine_listeners		= new ArrayList<IEngineListener>();

	private ArrayList<ISignalListener>			all_signal_listeners		= new ArrayList<ISignalListener>();

	private ArrayList<IModemListener>			all_modem_listeners			= new ArrayList<IModemListener>();

	@Override
	public void addConnectionListener(IMspConnectionListener listener) {
		// Duplicates are not checked, so a listener added twice is called twice per event. A null
		// entry is kept too; it then fails inside each fire loop, and that exception goes to
		// handleException.
		synchronized (all_connection_listeners) {
			all_connection_listeners.add(listener);
		}
	}

	@Override
	public void addEngineListener(IEngineListener listener) {
		synchronized (all_engine_listeners) {
			all_engine_listeners.add(listener);
		}
	}

	@Override
	public void addModemListener(IModemListener listener) {
		synchronized (all_modem_listeners) {
			all_modem_listeners.add(listener);
		}
	}

	@Override
	public void addRegistrationListener(IRegistrationListener listener) {
		synchronized (all_registration_listeners) {
			all_registration_listeners.add(listener);
		}
	}

	@Override
	public void addSignalListener(ISignalListener listener) {
		synchronized (all_signal_listeners) {
			all_signal_listeners.add(listener);
		}
	}

	/**
	 * Listeners run in the order they were added, on the caller's thread, while the list lock is
	 * held. A slow listener therefore delays later listeners and any add or remove call for modem
	 * listeners.
	 */
	void fireModemDisabledEvent(ModemEvent data) {
		synchronized (all_modem_listeners) {
			for (IModemListener listener : all_modem_listeners) {
				try {
					listener.modemDisabled(data);
				} catch (Exception e) {
					// Catching inside the loop keeps one failing listener from stopping delivery
					// to the rest.
					handleException(e);
				}
			}
		}
	}

	void fireModemEnabledEvent(ModemEvent data) {
		synchronized (all_modem_listeners) {
			for (IModemListener listener : all_modem_listeners) {
				try {
					listener.modemEnabled(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	/**
	 * The three connection events share one list, so a listener registered once receives
	 * connected, disconnected and protocol-error calls alike.
	 */
	void fireMspConnectedEvent(ConnectionEvent data) {
		synchronized (all_connection_listeners) {
			for (IMspConnectionListener listener : all_connection_listeners) {
				try {
					listener.connected(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	void fireMspDisconnectedEvent(DisconnectionEvent data) {
		synchronized (all_connection_listeners) {
			for (IMspConnectionListener listener : all_connection_listeners) {
				try {
					listener.disconnected(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	void fireMspProtocolErrorEvent(ProtocolErrorEvent data) {
		synchronized (all_connection_listeners) {
			for (IMspConnectionListener listener : all_connection_listeners) {
				try {
					listener.protocolError(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	/**
	 * The four registration events also share one list; only the callback invoked differs.
	 */
	void fireRegistrationErrorEvent(RegistrationErrorEvent data) {
		synchronized (all_registration_listeners) {
			for (IRegistrationListener listener : all_registration_listeners) {
				try {
					listener.registrationError(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	void fireRegistrationNotAllowedEvent(RegistrationEvent data) {
		synchronized (all_registration_listeners) {
			for (IRegistrationListener listener : all_registration_listeners) {
				try {
					listener.registrationNotAllowed(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	void fireRegistrationStartedEvent(RegistrationEvent data) {
		synchronized (all_registration_listeners) {
			for (IRegistrationListener listener : all_registration_listeners) {
				try {
					listener.registrationStarted(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	void fireRegistrationSucceedEvent(RegistrationEvent data) {
		synchronized (all_registration_listeners) {
			for (IRegistrationListener listener : all_registration_listeners) {
				try {
					listener.registrationSucceed(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	void fireSAIListEvent(SAIListEvent data) {
		synchronized (all_signal_listeners) {
			for (ISignalListener listener : all_signal_listeners) {
				try {
					listener.notifySAIList(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	void fireSignalCoverageEvent(SignalCoverageEvent data) {
		synchronized (all_signal_listeners) {
			for (ISignalListener listener : all_signal_listeners) {
				try {
					listener.notifySignalCoverage(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	void fireSignalInformationEvent(SignalInformationEvent data) {
		synchronized (all_signal_listeners) {
			for (ISignalListener listener : all_signal_listeners) {
				try {
					listener.notifySignalInformation(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	void fireSignalStrengthEvent(SignalStrengthEvent data) {
		synchronized (all_signal_listeners) {
			for (ISignalListener listener : all_signal_listeners) {
				try {
					listener.notifySignalStrength(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	/**
	 * Engine listeners receive only this one event type.
	 */
	void fireSoftwareUpdateEvent(EngineSoftwareUpdateEvent data) {
		synchronized (all_engine_listeners) {
			for (IEngineListener listener : all_engine_listeners) {
				try {
					listener.softwareUpdateAvailable(data);
				} catch (Exception e) {
					handleException(e);
				}
			}
		}
	}

	@Override
	public void removeConnectionListener(IMspConnectionListener listener) {
		synchronized (all_connection_listeners) {
			// ArrayList.remove(Object) drops only the first equal entry, so a listener added twice
			// must be removed twice. Removing one that is absent does nothing.
			all_connection_listeners.remove(listener);
		}
	}

	@Override
	public void removeEngineListener(IEngineListener listener) {
		synchronized (all_engine_listeners) {
			all_engine_listeners.remove(listener);
		}
	}

	@Override
	public void removeModemListener(IModemListener listener) {
		synchronized (all_modem_listeners) {
			all_modem_listeners.remove(listener);
		}
	}

	@Override
	public void removeRegistrationListener(IRegistrationListener listener) {
		synchronized (all_registration_listeners) {
			all_registration_listeners.remove(listener);
		}
	}

	@Override
	public void removeSignalListener(ISignalListener listener) {
		synchronized (all_signal_listeners) {
			all_signal_listeners.remove(listener);
		}
	}

	/**
	 * Returns true when either step reports a change. The server is applied first, and only when
	 * non-null; the registration parameters are always passed on, even when null. Example: with
	 * server null and registration returning true, the result is true. With setServer returning
	 * true and registration returning false, it is still true. When both return false, it is
	 * false.
	 */
	protected boolean setConnectionInformation(URL server, MspRegistrationParameters param) throws MspException {
		boolean res = false;
		if (server != null) {
			res = setServer(server);
		}
		// The server result does not short-circuit this step; the registration setter runs even
		// after setServer has returned true.
		if (setRegistrationInformation(param)) {
			res = true;
		}
		return res;
	}

	/**
	 * Its boolean result feeds straight into setConnectionInformation's return value.
	 */
	protected abstract boolean setRegistrationInformation(MspRegistrationParameters param);

	protected abstract boolean setServer(URL server);

}
