/*
 * Implements the MSP control API as a JSON-over-HTTP RPC client on a single RpcHttpJson
 * connection. Every module method goes through call_internal. That method first registers the user
 * with the server when no registration is active: a version check, then register_user. It then
 * issues the requested remote function through simpleCall, which maps transport and remote
 * failures to MspException subclasses. A daemon thread polls get_events at a configurable period,
 * and notifyEvent turns each server event into a typed event fired on the engine, live,
 * file-casting or acquisition module. Registration outcome events also fill the result slot that
 * callers block on in waitRegistrationResult. Registration state and parameters are guarded by the
 * connection's monitor, while the poll settings use a separate lock.
 */
package com.galtenex.msp.rpc;

import com.galtenex.msp.ECacheControlDirective;
import com.galtenex.msp.IContentFile;
import com.galtenex.msp.IMspAcquisition;
import com.galtenex.msp.IMspEngine;
import com.galtenex.msp.IMspEsgManager;
import com.galtenex.msp.IMspFileCastingManager;
import com.galtenex.msp.IMspLiveManager;
import com.galtenex.msp.MspConnectionException;
import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;
import com.galtenex.msp.MspInvalidConfigurationException;
import com.galtenex.msp.MspRegistrationParameters;
import com.galtenex.msp.MspServerErrorException;
import com.galtenex.msp.MspServiceErrorException;
import com.galtenex.msp.MspServiceWarningException;
import com.galtenex.msp.MspUserRegistrationMissingException;
import com.galtenex.msp.Schedule;
import com.galtenex.msp.ScheduleFile;
import com.galtenex.msp.ScheduleSession;
import com.galtenex.msp.Service;
import com.galtenex.msp.TimeRange;
import com.galtenex.msp.event.acquisition.AcquisitionErrorEvent;
import com.galtenex.msp.event.acquisition.AcquisitionEvent;
import com.galtenex.msp.event.acquisition.AcquisitionProgressEvent;
import com.galtenex.msp.event.acquisition.EAcquisitionErrorCause;
import com.galtenex.msp.event.acquisition.EAcquisitionEventType;
import com.galtenex.msp.event.acquisition.EMetadataEventType;
import com.galtenex.msp.event.acquisition.MetadataEvent;
import com.galtenex.msp.event.bootstrap.BootstrapEvent;
import com.galtenex.msp.event.bootstrap.BootstrapFailureEvent;
import com.galtenex.msp.event.bootstrap.EBootstrapEventType;
import com.galtenex.msp.event.bootstrap.EBootstrapFailureCause;
import com.galtenex.msp.event.connection.ConnectionEvent;
import com.galtenex.msp.event.connection.DisconnectionEvent;
import com.galtenex.msp.event.connection.EDisconnectionCause;
import com.galtenex.msp.event.connection.ProtocolErrorEvent;
import com.galtenex.msp.event.engine.EngineSoftwareUpdateEvent;
import com.galtenex.msp.event.modem.EModemEventType;
import com.galtenex.msp.event.modem.ModemEvent;
import com.galtenex.msp.event.registration.ERegistrationEventType;
import com.galtenex.msp.event.registration.RegistrationErrorEvent;
import com.galtenex.msp.event.registration.RegistrationEvent;
import com.galtenex.msp.event.service.EFileCastingFailCause;
import com.galtenex.msp.event.service.EServiceFileCastEventType;
import com.galtenex.msp.event.service.EServiceLiveEventType;
import com.galtenex.msp.event.service.ESessionStopCause;
import com.galtenex.msp.event.service.ServiceAvailabilityChangeEvent;
import com.galtenex.msp.event.service.ServiceFileCastEvent;
import com.galtenex.msp.event.service.ServiceFileDownloadFailEvent;
import com.galtenex.msp.event.service.ServiceFileDownloadProgressEvent;
import com.galtenex.msp.event.service.ServiceFileDownloadStopEvent;
import com.galtenex.msp.event.service.ServiceLiveBadPresentationEvent;
import com.galtenex.msp.event.service.ServiceLiveCloseEvent;
import com.galtenex.msp.event.service.ServiceLiveEvent;
import com.galtenex.msp.event.service.ServiceLiveMpdReadyEvent;
import com.galtenex.msp.event.service.ServiceLiveServiceQualityIndicationEvent;
import com.galtenex.msp.event.signal.BLERInformation;
import com.galtenex.msp.event.signal.BSSIInformation;
import com.galtenex.msp.event.signal.ESignalCoverageState;
import com.galtenex.msp.event.signal.ESignalInformationType;
import com.galtenex.msp.event.signal.RSRPInformation;
import com.galtenex.msp.event.signal.RSRQInformation;
import com.galtenex.msp.event.signal.RSSIInformation;
import com.galtenex.msp.event.signal.SAIListEvent;
import com.galtenex.msp.event.signal.SNRInformation;
import com.galtenex.msp.event.signal.SignalCoverageEvent;
import com.galtenex.msp.event.signal.SignalInformation;
import com.galtenex.msp.event.signal.SignalInformationEvent;
import com.galtenex.msp.event.signal.SignalStrengthEvent;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as both the control facade and the connection-status receiver of its own RpcHttpJson. The
 * five inner module objects each forward their interface methods to the private call overloads of
 * the enclosing instance, so they all share one connection, one registration state and one polling
 * thread.
 */
public class MspControlRpc extends MspControl implements IConnectionStatusNotify {

    /**
     * Hook invoked just before each register_user request, with the reason the client is
     * registering again. It runs on whichever thread triggered the registration: a caller's thread
     * or the event poll thread.
     */
    public interface IImplicitRegistrationListener {
        /**
         * The reason is never null here; registrationCall substitutes CONNECTION_LOST when no
         * reason has been recorded.
         */
        void registrationCallStarting(ERegistrationReason reason);
    }

    /**
     * System property holding the poll period in milliseconds. It is read once, in the
     * constructor, and only strictly positive integers are applied.
     */
    public static final String PROPERTY_EVENT_POLL_PERIOD = "com.galtenex.msp.rpc.event_poll_period";

    /**
     * System property holding the server URL applied to the connection at construction time. A
     * value that does not parse as a URL is silently ignored.
     */
    public static final String PROPERTY_SERVER_URL = "com.galtenex.msp.rpc.server_url";

    /**
     * Changing this number changes the exact string checkVersion expects back from the server's
     * get_version call.
     */
    private static final int MSP_RPC_PROTOCOL_VERSION_NUMBER = 11;

    private static final String MSP_RPC_PROTOCOL_VERSION_STRING = "Galtenex:MSP:" + MSP_RPC_PROTOCOL_VERSION_NUMBER + ":";

    private static final String MSP_RPC_PROTOCOL_VERSION_TYPE = "";

    /**
     * Registration state values. NONE makes the next call_internal register again. IN_PROGRESS is
     * set by registerCall before register_user is sent. SUCCESS is set only when the server's
     * registration_success event is processed.
     */
    private static final int REGISTRATION_NONE = 0;

    private static final int REGISTRATION_IN_PROGRESS = 1;

    private static final int REGISTRATION_SUCCESS = 2;

    /**
     * Last connection state reported to listeners, so that connected and disconnected events fire
     * only on a change.
     */
    private boolean connected = false;

    /**
     * Volatile because the poll thread reads it without holding lock before deciding to wait.
     */
    protected volatile boolean poll_event_enabled = false;

    /**
     * Public and unsynchronized; it is read each time a registration starts, so assigning it
     * affects the next registration.
     */
    public IImplicitRegistrationListener implicit_registration_listener;

    /**
     * Monitor the poll thread waits on while polling is disabled or the period is negative.
     * Writers of the poll settings notify it.
     */
    protected Object lock = new Object();

    /**
     * Period in milliseconds between get_events polls, 500 by default. A negative value parks the
     * poll thread. Zero is not treated as a pause by the loop but also never wakes a parked
     * thread.
     */
    protected volatile int poll_event_period = 500;

    /**
     * URL of the most recent request, attached to exceptions raised outside simpleCall.
     */
    private URL request_url;

    /**
     * The only connection. Its monitor serializes every remote call, registration step and server
     * change.
     */
    private final RpcHttpJson msp_connection = new RpcHttpJson();

    /**
     * Deliberately the same object as msp_connection. When waitRegistrationResult calls wait()
     * while call_internal holds the connection monitor, the monitor is fully released, so the poll
     * thread can fetch the registration event and notify the waiter.
     */
    private final Object lock_registration = msp_connection;

    /**
     * Result of the last registration: null on success, an exception otherwise. It is only
     * meaningful once reg_done is true.
     */
    private Exception reg_ex;

    /**
     * Set by setRegistrationResult and cleared by registerCall at the start of each registration.
     * While it is false, waiters block.
     */
    private boolean reg_done;

    private int registration_state = REGISTRATION_NONE;

    private MspModuleEsgManagerRpc msp_module_esg_manager = new MspModuleEsgManagerRpc();

    private MspModuleAcquisitionRpc msp_module_acquisition = new MspModuleAcquisitionRpc();

    private MspModuleFileCastingManagerRpc msp_module_file_cast = new MspModuleFileCastingManagerRpc();

    private MspModuleEngineRpc msp_module_engine = new MspModuleEngineRpc();

    private MspModuleLiveManagerRpc msp_module_live = new MspModuleLiveManagerRpc();

    /**
     * Reason reported to the listener at the next registration. It is cleared to null once
     * reported, and a null reason is later reported as CONNECTION_LOST.
     */
    private ERegistrationReason registration_reason = ERegistrationReason.FIRST_CONNECTION;

    /**
     * Maximum attempts call_internal makes when the server reports that the user registration is
     * missing.
     */
    private int call_loop_count = 3;

    /**
     * Parameters for register_user. They stay null until the engine's setRegistrationInformation
     * supplies them, and registerCall refuses to run without them.
     */
    private MspRegistrationParameters reg_parameters = null;

    /**
     * Started by the constructor and never stopped here; it ends only if interrupted.
     */
    private Thread th_event_notifier;

    public MspControlRpc() {
        // Lets the connection report status changes back to this object through
        // IConnectionStatusNotify.
        msp_connection.setConnectionStatusNotify(this);

        // poll_event_period
        String evt_poll_period_prop = System.getProperty("com.galtenex.msp.rpc.event_poll_period");
        // The key read above has the same value as PROPERTY_EVENT_POLL_PERIOD.
        if (evt_poll_period_prop != null) {
            try {
                // Non-numeric text throws NumberFormatException, and zero or negative values are
                // skipped, so the default of 500 ms stays in place in both cases.
                int evt_poll_period = Integer.parseInt(evt_poll_period_prop);
                if (evt_poll_period > 0) {
                    this.setPollEventPeriod(evt_poll_period);
                }
            } catch (Exception e) {
                // invalid value ignored
            }
        }

        // Server URL
        String server_url_prop = System.getProperty(PROPERTY_SERVER_URL);
        if (server_url_prop != null) {
            try {
                // A malformed URL throws and is ignored, which leaves the connection's server
                // unset until connect supplies one.
                msp_connection.setServer(new URL(server_url_prop));
            } catch (Exception e) {
                // invalid value ignored
            }
        }

        // Start poll thread
        th_event_notifier = new Thread("EwMspEventPoll") {
            public void run() {
                MspControlRpc.this.pollEventsPeriodically();
            }
        };
        // Daemon, so an idle poll thread does not keep the JVM alive.
        th_event_notifier.setDaemon(true);
        th_event_notifier.start();
    }

    /**
     * Overload for callers that choose the registration need; it applies no translator.
     */
    private Object call(ERegistrationNeed need, String fn_descr, String fn_name, Object... params) throws MspException {
        return call_internal(need, null, fn_descr, fn_name, params);
    }

    /**
     * Overload whose raw reply is converted by translator. It uses the ACCEPTED registration need.
     */
    private Object call(IRpcDataTranslator translator, String fn_descr, String fn_name, Object... params) throws MspException {
        return call_internal(ERegistrationNeed.ACCEPTED, translator, fn_descr, fn_name, params);
    }

    /**
     * Default overload: ACCEPTED registration need, raw reply returned untranslated.
     */
    private Object call(String fn_descr, String fn_name, Object... params) throws MspException {
        return call_internal(ERegistrationNeed.ACCEPTED, null, fn_descr, fn_name, params);
    }

    /**
     * Runs one remote function, registering first when needed, and retries when the server says
     * the registration is missing. Example with call_loop_count 3: the first failed attempt logs
     * "loop 1/3", and after the third the last failure message becomes the MspConnectionException.
     * Any other exception, including those from registerCall, escapes at once without retry.
     */
    private Object call_internal(ERegistrationNeed need, IRpcDataTranslator translator, String fn_descr, String fn_name,
            Object... params) throws MspException {
        int loop_count = call_loop_count;
        String call_error_msg = "Connection error";

        // The whole retry loop holds the connection monitor, so no other call or poll can
        // interleave between registering and the user call.
        synchronized (msp_connection) {
            while (loop_count-- > 0) {
                RpcHttpJson.internalMessage("Call " + fn_name + ", loop " + (call_loop_count - loop_count) + "/" + call_loop_count + "...");

                // Polling must run during registration, because the registration outcome only
                // arrives as a polled event.
                setPollEventEnabled(true);

                Object call_result = null;

                // registration call
                if (registration_state == REGISTRATION_NONE) {
                    registerCall();
                }

                // user call
                if (fn_descr != null && fn_name != null) {
                    try {
                        // The need decides whether simpleCall first blocks until the registration
                        // result is known.
                        call_result = simpleCall(need.waitRegistrationEnd(), translator, fn_descr, fn_name, params);
                    } catch (MspUserRegistrationMissingException e) {
                        // A null reason means registration had already happened. Losing it now is
                        // reported as CONNECTION_LOST at the next registration.
                        if (registration_reason == null) {
                            registration_reason = ERegistrationReason.CONNECTION_LOST;
                        }
                        call_error_msg = e.getMessage();
                        // With OPTIONNAL a missing registration is tolerated: the loop does not
                        // retry and null is returned.
                        if (need != ERegistrationNeed.OPTIONNAL) {
                            // Registration needed: new loop
                            registration_state = REGISTRATION_NONE;
                            continue;
                        }
                    }
                }

                return call_result;
            }

            // Reached only after every attempt ended in a missing-registration error.
            throw new MspConnectionException(call_error_msg, request_url);
        }
    }

    @Override
    public void connectionError(URL url) {
        // Unused
    }

    /**
     * Runs before every registration without waiting for a registration result, since no
     * registration exists yet.
     */
    private void checkVersion() throws MspException {
        // Check version
        Object server_version = simpleCall(false, null, "Get version", "get_version");
        // Compared exactly with "Galtenex:MSP:11:", built from MSP_RPC_PROTOCOL_VERSION_NUMBER; any
        // other reply, null included, is rejected before registering.
        if (!MSP_RPC_PROTOCOL_VERSION_STRING.equals(server_version)) {
            // Polling is turned off because no registration events will follow a rejected
            // handshake.
            setPollEventEnabled(false);
            throw new MspServerErrorException(
                    "Invalid protocol version (client " + MSP_RPC_PROTOCOL_VERSION_STRING + " / server " + server_version + ")",
                    request_url);
        }
    }

    /**
     * Resets the registration so the next call re-registers, drops the HTTP connection, and
     * reports the disconnection only if the client was marked connected.
     */
    private void close(URL url, EDisconnectionCause disc_cause) {
        registration_state = REGISTRATION_NONE;
        msp_connection.closeConnection();
        setDisconnected(url, disc_cause);
    }

    /**
     * Registration events carry the user identifier at index 0 and the client identifier at index
     * 1. Too few or wrongly typed entries throw, which pollEvents turns into a protocol error
     * event.
     */
    protected static MspRegistrationParameters getApplicationIdentityForEvent(Object[] params) {
        String user_id = (String) params[0];
        String client_id = (String) params[1];

        return new MspRegistrationParameters(user_id, client_id, (String[]) null);
    }

    /**
     * JSON numbers may arrive as Integer, Long or Double, so any Number is widened or truncated to
     * long. Any other type fails the Long cast with ClassCastException, which the surrounding
     * callers report as an invalid response.
     */
    private static long getLong(Object obj) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        return ((Long) obj).longValue();
    }

    /**
     * Only these two remote error codes count as a missing user registration. simpleCall turns
     * them into MspUserRegistrationMissingException, which makes call_internal register again.
     */
    private static boolean isUserNeeded(int err_code) {
        return (err_code == -20002 || err_code == -20003);
    }

    /**
     * Body of the poll thread. It loops until interrupted, polling then sleeping for the period,
     * or parking while polling is disabled or the period is negative.
     */
    private void pollEventsPeriodically() {
        for (;;) {
            try {

                if (!poll_event_enabled || poll_event_period < 0) {
                    synchronized (lock) {
                        // Re-checked under lock so that a notify sent between the unlocked check
                        // and wait() is not lost.
                        if (!poll_event_enabled || poll_event_period < 0) {
                            lock.wait();
                        }
                    }
                } else {
                    pollEvents();
                    // The period is read after each poll, so a new value takes effect at the next
                    // sleep without needing a wake-up.
                    Thread.sleep(poll_event_period);
                }
            } catch (InterruptedException ie) {
                break;
            }
        }
    }

    /**
     * Performs the registration handshake: check the protocol version, mark the registration in
     * progress, notify the listener, then send register_user. Success is not known here; it
     * arrives later as a polled event through setRegistrationResult.
     */
    private void registerCall() throws MspException {
        if (reg_parameters == null) {
            setPollEventEnabled(false);
            throw new MspUserRegistrationMissingException("User registration needed but no registration information provided",
                    request_url);
        }

        // Check version
        checkVersion();

        // Marking IN_PROGRESS before the request stops the poll thread's own call_internal from
        // starting a second registration.
        registration_state = REGISTRATION_IN_PROGRESS;
        // Clearing the result slot makes later waiters block until this registration's outcome
        // event arrives, rather than seeing the previous one.
        reg_done = false;
        reg_ex = null;

        URL aspServerUrl = reg_parameters.getAspServerUrl();
        try {
            // Register
            registrationCall();
            // Sent without waiting for a registration result, which would otherwise block on the
            // registration being performed. A null ASP server URL is sent as null.
            simpleCall(false, null, "User registration", "register_user", reg_parameters.getUserIdentifier(),
                    reg_parameters.getDeviceIdentifier(), reg_parameters.getPackageName(), reg_parameters.getSignatureHash(),
                    aspServerUrl != null ? aspServerUrl.toString() : null, reg_parameters.getServiceClassTypes());

            // close() resets the state to NONE when the server closed the connection after
            // replying, and simpleCall still returns normally in that case.
            if (registration_state == REGISTRATION_NONE) {
                // Registration state was reset during the call
                setPollEventEnabled(false);
                throw new MspConnectionException("Server connection problem", request_url);
            }

        } catch (MspException msp_ex) {
            // Any failure leaves the state at NONE so the next call starts a fresh registration.
            registration_state = REGISTRATION_NONE;
            throw msp_ex;
        }
    }

    /**
     * Reports the pending reason to the listener, then clears it. A later loss of registration is
     * then recorded as CONNECTION_LOST, unless a parameter change sets PARAMETER_CHANGE first.
     */
    private void registrationCall() {
        if (implicit_registration_listener != null) {
            implicit_registration_listener
                    .registrationCallStarting(registration_reason != null ? registration_reason : ERegistrationReason.CONNECTION_LOST);
        }
        registration_reason = null;
    }

    /**
     * Fires only on transitions. Example: two successful calls in a row produce one connected
     * event, and a later failure produces one disconnected event with its cause.
     */
    private void setDisconnected(URL url, EDisconnectionCause disconnection_cause) {
        // A null cause means the connection is up
        boolean now_connected = disconnection_cause == null;
        if (now_connected != connected) {
            connected = now_connected;
            if (disconnection_cause == null) {
                msp_module_engine.fireMspConnectedEvent(new ConnectionEvent(this, url));
            } else {
                msp_module_engine.fireMspDisconnectedEvent(new DisconnectionEvent(this, url, disconnection_cause));
            }
        }
    }

    /**
     * A wake-up is sent only when polling is enabled with a positive period. Disabling takes
     * effect at the poll thread's next check.
     */
    private void setPollEventEnabled(boolean enable) {
        synchronized (lock) {
            poll_event_enabled = enable;
            if (poll_event_enabled && poll_event_period > 0) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Called from the poll thread when a registration outcome event is processed. A null exception
     * means success and sets SUCCESS; any exception resets the state to NONE so the next call
     * registers again.
     */
    private void setRegistrationResult(Exception registration_exception) {
        RpcHttpJson.internalMessage("LOCKREG [Registration result = " + registration_exception + "]");
        synchronized (lock_registration) {
            reg_ex = registration_exception;
            reg_done = true;
            registration_state = reg_ex == null ? REGISTRATION_SUCCESS : REGISTRATION_NONE;
            // Wakes every thread blocked in waitRegistrationResult; they all read the same stored
            // result.
            lock_registration.notifyAll();
        }
        RpcHttpJson.internalMessage("UNLOCKREG [Registration result = " + registration_exception + "]");
    }

    /**
     * Performs one remote call and converts its failures. Connection and protocol faults close the
     * connection and fire a disconnection event. Remote error replies become user-missing, warning
     * or error exceptions. A translator, when given, converts the raw reply inside the same error
     * handling.
     */
    private Object simpleCall(boolean wait_registration_end, IRpcDataTranslator translator, String fn_descr, String fn_name,
            Object... params) throws MspException {

        URL call_url = null;

        try {
            RpcHttpJson.internalMessage("Method " + fn_name + ", wait_reg = " + wait_registration_end + "...");

            // The wait happens before the nested synchronized block. Callers already hold the
            // connection monitor, but the wait releases it.
            if (wait_registration_end) {
                waitRegistrationResult();
            }

            synchronized (msp_connection) {
                URL url = msp_connection.getServerUrl();
                // Recorded for exceptions thrown later from call_internal and registerCall.
                request_url = url;
                call_url = url;

                RpcHttpJson.internalMessage("Method-Call-Now " + fn_name + "...");
                Object res = msp_connection.call(fn_name, params);
                // Any reply, including a remote error reply that throws later, has not passed this
                // point; only a successful call marks the client connected.
                setDisconnected(call_url, null);

                // Translator exceptions, whether RpcCallException, IOException or
                // ClassCastException, are mapped by the catch blocks below just like transport
                // failures.
                if (translator != null) {
                    res = translator.translate(res);
                }

                // The server may close the connection after a valid reply. The result is still
                // returned, but the registration state is reset by close().
                if (msp_connection.isClosed()) {
                    close(call_url, EDisconnectionCause.CONNECTION_CLOSED_BY_SERVER);
                }
                return res;
            }

        } catch (RpcCallException rpc_ex) {
            switch (rpc_ex.getErrorType()) {
            // Connection and protocol errors close the connection. A configuration error leaves it
            // open and carries no URL.
            case CONNECTION_ERROR:
                close(call_url, EDisconnectionCause.CONNECTION_CLOSED_BY_SERVER);
                throw new MspConnectionException(rpc_ex.getMessage(), call_url);
            case PROTOCOL_ERROR:
                close(call_url, EDisconnectionCause.PROTOCOL_ERROR);
                throw new MspServerErrorException(rpc_ex.getMessage(), call_url);
            case CONFIGURATION_ERROR:
                throw new MspInvalidConfigurationException(rpc_ex.getMessage());
            default:
                throw new RuntimeException("RPC error");
            }

        } catch (RpcRemoteException remote_ex) {
            // Codes in the user-missing set come first. Other non-negative codes are warnings and
            // negative codes are errors. Example: 3 gives MspServiceWarningException and -1 gives
            // MspServiceErrorException.
            int err_code = remote_ex.getErrorCode();
            if (isUserNeeded(err_code)) {
                throw new MspUserRegistrationMissingException(remote_ex.getMessage(), call_url);
            }
            if (err_code >= 0) {
                throw new MspServiceWarningException(err_code, remote_ex.getMessage(), call_url);
            }
            throw new MspServiceErrorException(err_code, remote_ex.getMessage(), call_url);
        } catch (IOException io_ex) {
            close(call_url, EDisconnectionCause.PROTOCOL_ERROR);
            throw new MspServerErrorException("Invalid response", call_url);
        } catch (ClassCastException cast_ex) {
            close(call_url, EDisconnectionCause.PROTOCOL_ERROR);
            throw new MspServerErrorException("Invalid response", call_url);
        }
    }

    /**
     * Removes service classes from the stored registration parameters. When no registration is
     * active, only the local parameters change and are used by the next registration. When one is
     * active, the parameters change first and the server is told; on failure the previous
     * parameters are restored.
     */
    private MspRegistrationParameters unregisterServiceClassesInternal(String... service_classes) throws MspException {
        RpcHttpJson.internalMessage("LOCK [unregister]");
        synchronized (msp_connection) {

            if (registration_state == REGISTRATION_NONE) {
                if (reg_parameters == null) {
                    reg_parameters = null;
                    throw new MspUserRegistrationMissingException("Registration has not been achieved", request_url);
                }
                reg_parameters = unregister(reg_parameters, service_classes);
            } else {
                MspRegistrationParameters old_reg_parameters = reg_parameters;
                reg_parameters = unregister(reg_parameters, service_classes);

                try {
                    // The array is wrapped so that the whole String[] travels as one RPC argument
                    // instead of being spread into varargs. OPTIONNAL makes a server-side missing
                    // registration return normally.
                    call(ERegistrationNeed.OPTIONNAL, "Unregister service-class", "unregister_service_classes",
                            new Object[] { service_classes });
                } catch (MspException ex) {
                    reg_parameters = old_reg_parameters;
                    throw ex;
                }
            }
        }
        RpcHttpJson.internalMessage("UNLOCK [unregister]");
        return reg_parameters;
    }

    /**
     * A single result slot is shared by all waiters. Once reg_done is set, later waits return at
     * once, until registerCall starts a new registration, with the latest stored result, which
     * setRegistrationResult replaces on each
     * registration event. IOException results, including an interrupted wait, become
     * CONNECTION_ERROR. RpcCallException and RpcRemoteException are rethrown as they are. A null
     * result returns normally.
     */
    private void waitRegistrationResult() throws RpcCallException, RpcRemoteException {
        // The connection monitor held by callers is the same object as lock_registration, so the
        // wait below releases it for the poll thread.
        Exception registration_ex = null;
        try {
            RpcHttpJson.internalMessage("LOCKREG [Registration wait...]");
            synchronized (lock_registration) {
                RpcHttpJson.internalMessage("REG-done = " + reg_done);
                if (!reg_done) {
                    // A single wait: the next notifyAll on lock_registration ends it, and reg_ex
                    // is then read as it stands.
                    lock_registration.wait();
                }

                registration_ex = reg_ex;
                RpcHttpJson.internalMessage("REG-ex = " + reg_ex);
            }
            RpcHttpJson.internalMessage("UNLOCKREG [Registration wait...]");
        } catch (InterruptedException e) {
            registration_ex = new InterruptedIOException(e.getMessage());
        }

        if (registration_ex instanceof IOException) {
            throw new RpcCallException(ERpcCallErrorType.CONNECTION_ERROR, "Server connection error", registration_ex);
        } else if (registration_ex instanceof RpcCallException) {
            throw (RpcCallException) registration_ex;
        } else if (registration_ex instanceof RpcRemoteException) {
            throw (RpcRemoteException) registration_ex;
        }
    }

    /**
     * Each getter returns the single inner module created with this object. All modules share its
     * connection and registration.
     */
    @Override
    public IMspAcquisition getAcquisitionInterface() {
        return msp_module_acquisition;
    }

    @Override
    public IMspEngine getEngineInterface() {
        return msp_module_engine;
    }

    @Override
    public IMspEsgManager getEsgManagerInterface() {
        return msp_module_esg_manager;
    }

    @Override
    public IMspFileCastingManager getFileCastingManagerInterface() {
        return msp_module_file_cast;
    }

    @Override
    public IMspLiveManager getLiveManagerInterface() {
        return msp_module_live;
    }

    /**
     * Reports a problem as a ProtocolErrorEvent on the engine module instead of throwing. It is
     * used for unknown events and for malformed event data.
     */
    protected void notifyError(URL url, String error_source, String error) {
        ProtocolErrorEvent error_event = new ProtocolErrorEvent(this, url, error_source, error);
        msp_module_engine.fireMspProtocolErrorEvent(error_event);
    }

    /**
     * Dispatches one polled event by name to the matching module's fire method. Parameters are
     * positional, and enum-valued parameters are ordinals into the named enum. Wrong types, short
     * arrays, nulls, out-of-range ordinals and bad URLs throw, and pollEvents reports them as
     * protocol errors.
     */
    protected void notifyEvent(URL url, String event_name, Object... params) throws MalformedURLException {
        if (event_name.equals("registration_started")) {
            RegistrationEvent registration_event = new RegistrationEvent(this, url, ERegistrationEventType.START,
                    getApplicationIdentityForEvent(params));
            msp_module_engine.fireRegistrationStartedEvent(registration_event);

        } else if (event_name.equals("registration_success")) {
            // The result is stored before listeners run, so threads blocked on registration are
            // released even if a listener is slow.
            setRegistrationResult(null);
            RegistrationEvent registration_event = new RegistrationEvent(this, url, ERegistrationEventType.SUCCESS,
                    getApplicationIdentityForEvent(params));
            msp_module_engine.fireRegistrationSucceedEvent(registration_event);

        } else if (event_name.equals("registration_not_allowed")) {
            // A refused registration stops polling until the next call_internal enables it again.
            setPollEventEnabled(false);
            setRegistrationResult(new RpcRemoteException("Registration not allowed"));
            RegistrationEvent registration_event = new RegistrationEvent(this, url, ERegistrationEventType.NOT_ALLOWED,
                    getApplicationIdentityForEvent(params));
            msp_module_engine.fireRegistrationNotAllowedEvent(registration_event);

        } else if (event_name.equals("registration_error")) {
            // Index 2 is an ordinal into ERegistrationEventType. A value past its last constant
            // throws ArrayIndexOutOfBoundsException, reported by pollEvents as a bad value.
            int registration_error_code = (Integer) params[2];
            setPollEventEnabled(false);
            setRegistrationResult(new RpcRemoteException("Registration error"));
            RegistrationErrorEvent registration_error_event = new RegistrationErrorEvent(this, url,
                    getApplicationIdentityForEvent(params), ERegistrationEventType.values()[registration_error_code]);
            msp_module_engine.fireRegistrationErrorEvent(registration_error_event);

        } else if (event_name.equals("software_update_available")) {
            String update_release_id = (String) params[0];
            String update_description = (String) params[1];
            EngineSoftwareUpdateEvent software_update_event = new EngineSoftwareUpdateEvent(this, url, update_release_id,
                    update_description);
            msp_module_engine.fireSoftwareUpdateEvent(software_update_event);

        } else if (event_name.equals("service_availability")) {
            String service_id = (String) params[0];
            // Booleans arrive as integers: zero means unavailable and any other value means
            // available.
            boolean service_available = ((Integer) params[1]) != 0;
            ServiceAvailabilityChangeEvent service_availability_event = new ServiceAvailabilityChangeEvent(this, url, service_id,
                    service_available);
            msp_module_live.fireServiceAvailabilityChangeEvent(service_availability_event);
            // Availability matters to both live and file-cast services, so the same event object
            // is fired on both modules.
            msp_module_file_cast.fireServiceAvailabilityChangeEvent(service_availability_event);

        } else if (event_name.equals("live_opened")) {
            String service_id = (String) params[0];
            ServiceLiveEvent service_live_event = new ServiceLiveEvent(this, url, EServiceLiveEventType.OPEN, service_id);
            msp_module_live.fireLiveOpenedEvent(service_live_event);

        } else if (event_name.equals("live_closed")) {
            String service_id = (String) params[0];
            int stop_cause_code = (Integer) params[1];
            ServiceLiveCloseEvent service_live_close_event = new ServiceLiveCloseEvent(this, url, service_id,
                    ESessionStopCause.values()[stop_cause_code]);
            msp_module_live.fireLiveClosedEvent(service_live_close_event);

        } else if (event_name.equals("live_quality_indication")) {
            String service_id = (String) params[0];
            boolean sqi = ((Integer) params[1]) != 0;
            ServiceLiveServiceQualityIndicationEvent live_quality_indication_event = new ServiceLiveServiceQualityIndicationEvent(this,
                    url, service_id, sqi);
            msp_module_live.fireLiveServiceQualityIndicationEvent(live_quality_indication_event);

        } else if (event_name.equals("live_bad_presentation")) {
            String service_id = (String) params[0];
            boolean bad_presentation = ((Integer) params[1]) != 0;
            ServiceLiveBadPresentationEvent live_bad_presentation_event = new ServiceLiveBadPresentationEvent(this, url, service_id,
                    bad_presentation);
            msp_module_live.fireLiveServiceBadPresentationEvent(live_bad_presentation_event);

        } else if (event_name.equals("live_mpd_ready")) {
            String service_id = (String) params[0];
            // A manifest address that is not a valid URL throws MalformedURLException, which
            // pollEvents reports as a bad URL.
            URL mpd_url = new URL((String) params[1]);

            ServiceLiveMpdReadyEvent live_mpd_ready_event = new ServiceLiveMpdReadyEvent(this, url, service_id, mpd_url);
            msp_module_live.fireLiveMpdReadyEvent(live_mpd_ready_event);

        } else if (event_name.equals("file_download_started")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            ServiceFileCastEvent file_download_started_event = new ServiceFileCastEvent(this, url,
                    EServiceFileCastEventType.DOWNLOAD_START, service_id, file);
            msp_module_file_cast.fireFileDownloadStartedEvent(file_download_started_event);

        } else if (event_name.equals("file_download_cancelled")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            ServiceFileCastEvent file_download_cancelled_event = new ServiceFileCastEvent(this, url,
                    EServiceFileCastEventType.DOWNLOAD_CANCEL, service_id, file);
            msp_module_file_cast.fireFileDownloadCancelledEvent(file_download_cancelled_event);

        } else if (event_name.equals("file_download_failed")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            int error_cause_code = (Integer) params[2];
            ServiceFileDownloadFailEvent file_download_failed_event = new ServiceFileDownloadFailEvent(this, url, service_id, file,
                    EFileCastingFailCause.values()[error_cause_code]);
            msp_module_file_cast.fireFileDownloadFailedEvent(file_download_failed_event);

        } else if (event_name.equals("file_download_stopped")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            int stop_cause_code = (Integer) params[2];
            ServiceFileDownloadStopEvent file_download_stopped_event = new ServiceFileDownloadStopEvent(this, url, service_id, file,
                    ESessionStopCause.values()[stop_cause_code]);
            msp_module_file_cast.fireFileDownloadStoppedEvent(file_download_stopped_event);

        } else if (event_name.equals("file_download_progress")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            // The server sends bytes received at index 2 and the total at index 3, while the event
            // constructor takes the total first.
            long max_byte = getLong(params[3]);
            long byte_received = getLong(params[2]);
            ServiceFileDownloadProgressEvent file_download_progress_event = new ServiceFileDownloadProgressEvent(this, url, service_id,
                    file, max_byte, byte_received);
            msp_module_file_cast.fireFileDownloadProgressEvent(file_download_progress_event);

        } else if (event_name.equals("file_download_completed")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            ServiceFileCastEvent file_download_completed_event = new ServiceFileCastEvent(this, url,
                    EServiceFileCastEventType.DOWNLOAD_COMPLETE, service_id, file);
            msp_module_file_cast.fireFileDownloadCompletedEvent(file_download_completed_event);

        } else if (event_name.equals("fec_decoding_started")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            ServiceFileCastEvent fec_decoding_started_event = new ServiceFileCastEvent(this, url,
                    EServiceFileCastEventType.FEC_DECODING_START, service_id, file);
            msp_module_file_cast.fireFileFecDecodingStartedEvent(fec_decoding_started_event);

        } else if (event_name.equals("fec_decoding_ended")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            ServiceFileCastEvent fec_decoding_ended_event = new ServiceFileCastEvent(this, url,
                    EServiceFileCastEventType.FEC_DECODING_END, service_id, file);
            msp_module_file_cast.fireFileFecDecodingEndedEvent(fec_decoding_ended_event);

        } else if (event_name.equals("file_repair_by_application")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            ServiceFileCastEvent file_repair_by_application_event = new ServiceFileCastEvent(this, url,
                    EServiceFileCastEventType.FILE_REPAIR_BY_APPLICATION, service_id, file);
            msp_module_file_cast.fireFileRepairByApplicationEvent(file_repair_by_application_event);

        } else if (event_name.equals("file_repair_expected")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            ServiceFileCastEvent file_repair_expected_event = new ServiceFileCastEvent(this, url,
                    EServiceFileCastEventType.FILE_REPAIR_EXPECTED, service_id, file);
            msp_module_file_cast.fireFileRepairExpectedEvent(file_repair_expected_event);

        } else if (event_name.equals("file_repair_started")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            ServiceFileCastEvent file_repair_started_event = new ServiceFileCastEvent(this, url,
                    EServiceFileCastEventType.FILE_REPAIR_START, service_id, file);
            msp_module_file_cast.fireFileRepairStartedEvent(file_repair_started_event);

        } else if (event_name.equals("file_repair_cancelled")) {
            String service_id = (String) params[0];
            String file = (String) params[1];
            ServiceFileCastEvent file_repair_cancelled_event = new ServiceFileCastEvent(this, url,
                    EServiceFileCastEventType.FILE_REPAIR_CANCELLED, service_id, file);
            msp_module_file_cast.fireFileRepairCancelledEvent(file_repair_cancelled_event);

        } else if (event_name.equals("acquisition_started")) {
            AcquisitionEvent acquisition_event = new AcquisitionEvent(this, url, EAcquisitionEventType.STARTED);
            msp_module_acquisition.fireAcquisitionStartedEvent(acquisition_event);

        } else if (event_name.equals("acquisition_ended")) {
            AcquisitionEvent acquisition_event = new AcquisitionEvent(this, url, EAcquisitionEventType.ENDED);
            msp_module_acquisition.fireAcquisitionEndedEvent(acquisition_event);

        } else if (event_name.equals("acquisition_progress")) {
            int progress = (Integer) params[0];
            AcquisitionProgressEvent acquisition_progress_event = new AcquisitionProgressEvent(this, url, progress);
            msp_module_acquisition.fireAcquisitionProgressEvent(acquisition_progress_event);

        } else if (event_name.equals("acquisition_error")) {
            int error_cause_code = (Integer) params[0];
            AcquisitionErrorEvent acquisition_error_event = new AcquisitionErrorEvent(this, url,
                    EAcquisitionErrorCause.values()[error_cause_code]);
            msp_module_acquisition.fireAcquisitionErrorEvent(acquisition_error_event);

        } else if (event_name.equals("metadata_changed")) {
            MetadataEvent metadata_event = new MetadataEvent(this, url, EMetadataEventType.CHANGED);
            msp_module_acquisition.fireMetadataChangedEvent(metadata_event);

        } else if (event_name.equals("bootstrap_started")) {
            BootstrapEvent bootstrap_event = new BootstrapEvent(this, url, EBootstrapEventType.STARTED);
            msp_module_acquisition.fireBootstrapLoadStartedEvent(bootstrap_event);

        } else if (event_name.equals("bootstrap_success")) {
            BootstrapEvent bootstrap_event = new BootstrapEvent(this, url, EBootstrapEventType.SUCCESS);
            msp_module_acquisition.fireBootstrapLoadSuccessEvent(bootstrap_event);

        } else if (event_name.equals("bootstrap_failed")) {
            int error_cause_code = (Integer) params[0];
            BootstrapFailureEvent bootstrap_failure_event = new BootstrapFailureEvent(this, url,
                    EBootstrapFailureCause.values()[error_cause_code]);
            msp_module_acquisition.fireBootstrapLoadFailedEvent(bootstrap_failure_event);

        } else if (event_name.equals("signal_coverage")) {
            int coverage_state_code = (Integer) params[0];
            SignalCoverageEvent signal_coverage_event = new SignalCoverageEvent(this, url,
                    ESignalCoverageState.values()[coverage_state_code]);
            msp_module_engine.fireSignalCoverageEvent(signal_coverage_event);

        } else if (event_name.equals("signal_strength")) {
            int strength = (Integer) params[0];
            SignalStrengthEvent signal_strength_event = new SignalStrengthEvent(this, url, strength);
            msp_module_engine.fireSignalStrengthEvent(signal_strength_event);

        } else if (event_name.equals("signal_information")) {
            // For this event the whole params array is the list of measurements. Each entry is a
            // map with a "type" ordinal and a "value".
            Object[] rpc_params = (Object[]) params;

            SignalInformation[] signal_information_arr = new SignalInformation[rpc_params.length];
            int i = 0;
            for (Object rpc_param : rpc_params) {
                @SuppressWarnings("unchecked")
                Map<String, Object> param = (Map<String, Object>) rpc_param;

                int type_value = ((Integer) param.get("type")).intValue();
                ESignalInformationType type = ESignalInformationType.values()[type_value];

                // A type with no case here leaves its slot in the array null.
                switch (type) {
                case BSSI:
                    int bssi_value = ((Integer) param.get("value")).intValue();
                    signal_information_arr[i] = new BSSIInformation(bssi_value);
                    break;
                case RSSI:
                    int rssi_value = ((Integer) param.get("value")).intValue();
                    signal_information_arr[i] = new RSSIInformation(rssi_value);
                    break;
                case SNR:
                    int snr_value = ((Integer) param.get("value")).intValue();
                    signal_information_arr[i] = new SNRInformation(snr_value);
                    break;
                case RSRP:
                    int rsrp_value = ((Integer) param.get("value")).intValue();
                    signal_information_arr[i] = new RSRPInformation(rsrp_value);
                    break;
                case RSRQ:
                    int rsrq_value = ((Integer) param.get("value")).intValue();
                    signal_information_arr[i] = new RSRQInformation(rsrq_value);
                    break;
                case BLER:
                    // BLER is the only measurement read as a Double; all the others are read as
                    // Integer.
                    double bler_value = ((Double) param.get("value")).doubleValue();
                    signal_information_arr[i] = new BLERInformation(bler_value);
                    break;
                }

                i++;
            }

            SignalInformationEvent signal_information_event = new SignalInformationEvent(this, url, signal_information_arr);
            msp_module_engine.fireSignalInformationEvent(signal_information_event);

        } else if (event_name.equals("sai_update")) {
            // Each parameter is one SAI as an Integer, copied in order into a primitive array.
            int[] sai_list = new int[params.length];

            int i = 0;
            for (Object param : params) {
                sai_list[i] = (Integer) param;
                i++;
            }

            SAIListEvent sai_list_event = new SAIListEvent(this, url, sai_list);
            msp_module_engine.fireSAIListEvent(sai_list_event);

        } else if (event_name.equals("cell_info")) {
            // cell info events are ignored

        } else if (event_name.equals("modem_disabled")) {
            ModemEvent modem_disabled_event = new ModemEvent(this, url, EModemEventType.MODEM_DISABLED);
            msp_module_engine.fireModemDisabledEvent(modem_disabled_event);

        } else if (event_name.equals("modem_enabled")) {
            ModemEvent modem_enabled_event = new ModemEvent(this, url, EModemEventType.MODEM_ENABLED);
            msp_module_engine.fireModemEnabledEvent(modem_enabled_event);

        } else {
            // Unknown names are reported as an error event and do not stop processing of the
            // remaining events in the batch.
            notifyError(url, "server", "unknown event: " + event_name);
        }
    }

    /**
     * One poll cycle. The connection monitor is held only for the get_events call, so listeners
     * run after it is released. Malformed event data and call failures are turned into events,
     * never thrown, which keeps the poll thread alive for these cases.
     */
    protected void pollEvents() {
        URL call_url = null;
        try {
            Object ret_value = null;
            try {
                RpcHttpJson.internalMessage("LOCK [pollevent call]");
                synchronized (msp_connection) {
                    call_url = msp_connection.getServerUrl();
                    // The poll goes through call_internal, so it can itself start a registration
                    // when none is active.
                    ret_value = call(ERegistrationNeed.PROGRESSING, "Get events", "get_events");
                }
                RpcHttpJson.internalMessage("UNLOCK [pollevent call]");

                // A null reply reaches the loop below and is reported as a missing value.
                Object[] events_objects = (Object[]) ret_value;

                for (Object event_item : events_objects) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> event_map = (Map<String, Object>) event_item;
                    String event_name = (String) event_map.get("name");
                    Object[] params = (Object[]) event_map.get("params");

                    notifyEvent(call_url, event_name, params);
                }
            } catch (ClassCastException classcast_ex) {
                notifyError(call_url, "msp", "Invalid server response (bad value type)");
            } catch (MalformedURLException bad_url_ex) {
                notifyError(call_url, "msp", "Invalid server response (bad URL)");
            } catch (ArrayIndexOutOfBoundsException bad_index_ex) {
                notifyError(call_url, "msp", "Invalid server response (bad value)");
            } catch (NullPointerException missing_value_ex) {
                notifyError(call_url, "msp", "Invalid server response (missing value)");
            }
        } catch (MspConnectionException connection_ex) {
            // A connection failure that survived the retries is reported only as a disconnection
            // event.
            setDisconnected(call_url, EDisconnectionCause.CONNECTION_CLOSED_BY_SERVER);
        } catch (MspException msp_ex) {
            notifyError(call_url, "msp", msp_ex.getMessage());
        }
    }

    /**
     * Negative values park the poll thread after its current sleep. A positive value wakes it only
     * while polling is enabled.
     */
    public void setPollEventPeriod(int period) {
        synchronized (lock) {
            poll_event_period = period;
            if (poll_event_enabled && poll_event_period > 0) {
                lock.notifyAll();
            }
        }
    }

    /**
     * Taking the connection monitor keeps the server from changing in the middle of a call or a
     * registration.
     */
    protected boolean setServer(URL server_url) {
        synchronized (msp_connection) {
            return msp_connection.setServer(server_url);
        }
    }

    @Override
    public String toString() {
        URL cur_server = msp_connection.getServerUrl();
        // No server URL configured yet gives a fixed placeholder text.
        return cur_server == null ? "non-connected-client" : cur_server.toString();
    }

    /**
     * Each acquisition operation is a single remote call with no arguments, using the default
     * registration need and no translation.
     */
    class MspModuleAcquisitionRpc extends MspModuleAcquisition {

        @Override
        public void acquisitionLoadBootstrap() throws MspException {
            MspControlRpc.this.call("Acquisition load bootstrap", "acquisition_load");
        }

        @Override
        public void acquisitionStart() throws MspException {
            MspControlRpc.this.call("Start acquisition", "acquisition_start");
        }

        @Override
        public void acquisitionStop() throws MspException {
            MspControlRpc.this.call("Stop acquisition", "acquisition_stop");
        }
    }

    /**
     * Engine operations. connect stores the server and registration data, then forces a
     * registration if needed. The timeouts are forwarded directly to the connection.
     */
    class MspModuleEngineRpc extends MspModuleEngine implements IMspEngine {

        @Override
        public void connect(URL server_url, MspRegistrationParameters reg_parameters) throws MspException {
            setConnectionInformation(server_url, reg_parameters);
            // Registers if needed; no remote function is called
            MspControlRpc.this.call(ERegistrationNeed.NO_REGISTRATION, (String) null, (String) null);
        }

        @Override
        public void setConnectionTimeout(int milliseconds) {
            MspControlRpc.this.msp_connection.setConnectTimeout(milliseconds);
        }

        @Override
        public void setEventPollingPeriod(int milliseconds) {
            MspControlRpc.this.setPollEventPeriod(milliseconds);
        }

        /**
         * Ignores null and parameters equal to the current ones. A real change forces
         * re-registration at the next call and records PARAMETER_CHANGE, unless the first
         * connection has not yet registered. Returns true only when the parameters were replaced.
         */
        @Override
        protected boolean setRegistrationInformation(MspRegistrationParameters reg_parameters) {
            boolean reg_param_changed = false;
            synchronized (MspControlRpc.this.msp_connection) {
                if (reg_parameters != null && !reg_parameters.equals(MspControlRpc.this.reg_parameters)) {
                    MspControlRpc.this.reg_parameters = reg_parameters;
                    MspControlRpc.this.registration_state = REGISTRATION_NONE;
                    if (MspControlRpc.this.registration_reason != ERegistrationReason.FIRST_CONNECTION) {
                        MspControlRpc.this.registration_reason = ERegistrationReason.PARAMETER_CHANGE;
                    }
                    reg_param_changed = true;
                }
            }
            return reg_param_changed;
        }

        @Override
        public void setResponseTimeout(int milliseconds) {
            MspControlRpc.this.msp_connection.setReadTimeout(milliseconds);
        }

        @Override
        protected boolean setServer(URL server_url) {
            return MspControlRpc.this.setServer(server_url);
        }

        @Override
        public void start() throws MspException {
            MspControlRpc.this.call("Start eMBMS", "start");
        }

        @Override
        public void stop() throws MspException {
            MspControlRpc.this.call("Stop eMBMS", "stop");
        }

        @Override
        public MspRegistrationParameters unregisterServiceClasses(String[] service_classes) throws MspException {
            return MspControlRpc.this.unregisterServiceClassesInternal(service_classes);
        }
    }

    /**
     * Converts the get_services reply, an array of maps, into Service objects. Names are keyed by
     * lowercased language key, and each schedule becomes a file or session schedule with its time
     * ranges.
     */
    class MspModuleEsgManagerRpc extends MspModuleEsgManager implements IRpcDataTranslator {

        @Override
        public Service[] getServices() throws MspException {
            return (Service[]) MspControlRpc.this.call(this, "Get services", "get_services");
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object translate(Object rpc_return_value) throws RpcCallException, IOException {
            // Throwing RpcCallException with PROTOCOL_ERROR makes simpleCall close the connection
            // and raise MspServerErrorException.
            if (!(rpc_return_value instanceof Object[])) {
                throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
            }

            Object[] arr_services = (Object[]) rpc_return_value;
            Service[] services = new Service[arr_services.length];
            int i = 0;
            for (Object objservice : arr_services) {
                Map<String, Object> hmservice = (Map<String, Object>) objservice;
                String id = (String) hmservice.get("id");
                if (id == null) {
                    throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
                }
                String service_class = (String) hmservice.get("service_class");
                String mpd_url = (String) hmservice.get("mpd_uri");
                URI uri = null;
                if (mpd_url != null) {
                    try {
                        // The manifest URI is trimmed before parsing, so surrounding whitespace in
                        // the reply is accepted.
                        uri = new URI(mpd_url.trim());
                    } catch (URISyntaxException e) {
                        throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
                    }
                }

                Map<String, String> names_map = new HashMap<String, String>();
                for (Map.Entry<String, String> entry : ((Map<String, String>) hmservice.get("names")).entrySet()) {
                    names_map.put(entry.getKey().toLowerCase(), entry.getValue());
                }
                Object[] arrschedules = (Object[]) hmservice.get("schedules");
                int j = 0;
                Schedule[] schedules = new Schedule[arrschedules.length];
                for (Object objschedule : arrschedules) {
                    Map<String, Object> hmschedule = (Map<String, Object>) objschedule;
                    String type = (String) hmschedule.get("type");

                    Object[] objs_times = (Object[]) hmschedule.get("times");
                    TimeRange[] times = new TimeRange[objs_times.length];

                    int k = 0;
                    for (Object o_time : objs_times) {
                        // Each time range is a two-element array, start then end, read through
                        // getLong so any numeric JSON type is accepted.
                        Object[] obj_time = (Object[]) o_time;
                        long start_time = MspControlRpc.getLong(obj_time[0]);
                        long end_time = MspControlRpc.getLong(obj_time[1]);
                        times[k++] = new TimeRange(start_time, end_time);
                    }

                    Schedule current_schedule;
                    try {
                        // Schedule types are matched case-insensitively; any type other than file
                        // or session is rejected as a protocol error.
                        if (type.equalsIgnoreCase("file")) {
                            String locator_asstring = (String) hmschedule.get("file_uri");
                            URI locator = new URI(locator_asstring);
                            current_schedule = new ScheduleFile(times, locator);
                        } else if (type.equalsIgnoreCase("session")) {
                            current_schedule = new ScheduleSession(times);
                        } else {
                            throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response: invalid schedule type: " + type);
                        }
                    } catch (URISyntaxException URIsyntax_ex) {
                        throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response: invalid file URI");
                    }
                    schedules[j++] = current_schedule;
                }
                services[i++] = new Service(id, names_map, service_class, uri, schedules);
            }
            return services;
        }
    }

    /**
     * File-casting operations send the service id and the file locator as a string, with a null
     * locator sent as null. The downloaded-files reply is translated into Service objects that
     * carry content files.
     */
    class MspModuleFileCastingManagerRpc extends MspModuleFileCastingManager implements IRpcDataTranslator {

        @Override
        public void cancelDownload(String service_id, URI locator) throws MspException {
            MspControlRpc.this.call("Cancel download", "download_cancel", service_id, locator == null ? null : locator.toString());
        }

        @Override
        public Service[] getDownloadedFiles(String service_id, URI locator) throws MspException {
            return (Service[]) MspControlRpc.this.call(this, "Get downloaded files", "get_downloaded_files", service_id,
                    locator == null ? null : locator.toString());
        }

        @Override
        public void startDownload(String service_id, URI locator) throws MspException {
            MspControlRpc.this.call("Start download", "download_start", service_id, locator == null ? null : locator.toString());
        }

        @Override
        public void suspendDownload(String service_id, URI locator) throws MspException {
            MspControlRpc.this.call("Suspend download", "download_suspend", service_id, locator == null ? null : locator.toString());
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object translate(Object rpc_return_value) throws RpcCallException, IOException {
            // Services here read their class from the "class" key, unlike the "service_class" key
            // used by the ESG reply.
            if (!(rpc_return_value instanceof Object[])) {
                throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
            }
            Object[] arr_services = (Object[]) rpc_return_value;
            Service[] services = new Service[arr_services.length];
            int i = 0;
            for (Object objservice : arr_services) {
                Map<String, Object> hmservice = (Map<String, Object>) objservice;
                String id = (String) hmservice.get("id");
                if (id == null) {
                    throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
                }
                String service_class = (String) hmservice.get("class");
                Map<String, String> names_map = new HashMap<String, String>();
                for (Map.Entry<String, String> entry : ((Map<String, String>) hmservice.get("names")).entrySet()) {
                    names_map.put(entry.getKey().toLowerCase(), entry.getValue());
                }
                Object[] arrfiles = (Object[]) hmservice.get("files");
                int j = 0;
                IContentFile[] cfiles = new IContentFile[arrfiles.length];
                for (Object objfile : arrfiles) {
                    Map<String, Object> hmfile = (Map<String, Object>) objfile;
                    String uri = (String) hmfile.get("uri");
                    if (uri == null) {
                        throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
                    }
                    String save_url = (String) hmfile.get("url");
                    // A missing size defaults to 0; a non-numeric size is rejected.
                    Object osize = hmfile.get("size");
                    long size = 0;
                    if (osize != null) {
                        if (!(osize instanceof Number)) {
                            throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
                        }
                        size = ((Number) osize).longValue();
                    }
                    URI uri_periodic = null;
                    URL url_pull = null;
                    try {
                        uri_periodic = new URI(uri.trim());
                    } catch (URISyntaxException uri_ex) {
                        throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
                    }
                    try {
                        url_pull = save_url == null ? null : new URL(save_url.trim());
                    } catch (MalformedURLException url_ex) {
                        throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
                    }
                    // Unlike the size and expiration fields, the cache directive is mandatory. It
                    // is an ordinal into ECacheControlDirective, and an out-of-range value is a
                    // protocol error.
                    Object ocache_control = hmfile.get("cache_control_directive");
                    if (ocache_control == null) {
                        throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response: missing cache control directive");
                    } else if (!(ocache_control instanceof Number)) {
                        throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
                    }
                    ECacheControlDirective cache_control_directive;
                    try {
                        cache_control_directive = ECacheControlDirective.values()[((Number) ocache_control).intValue()];
                    } catch (ArrayIndexOutOfBoundsException aioob_ex) {
                        throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
                    }
                    long cache_control_expiration = 0;
                    Object ocache_control_expiration = hmfile.get("cache_control_expiration");
                    if (ocache_control_expiration != null) {
                        if (!(ocache_control_expiration instanceof Number)) {
                            throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response");
                        }
                        // convert to milliseconds
                        cache_control_expiration = 1000L * ((Number) ocache_control_expiration).longValue();
                    }
                    cfiles[j++] = new ContentFile(uri_periodic, url_pull, size, cache_control_directive, cache_control_expiration);
                }
                services[i++] = new Service(id, names_map, service_class, cfiles);
            }
            return services;
        }
    }

    /**
     * Live-service operations, each a single remote call taking the service id, with the default
     * registration need.
     */
    class MspModuleLiveManagerRpc extends MspModuleLiveManager {

        @Override
        public void closeLiveService(String service_id) throws MspException {
            MspControlRpc.this.call("Close live service", "live_close", service_id);
        }

        @Override
        public void openLiveService(String service_id) throws MspException {
            MspControlRpc.this.call("Open live service", "live_open", service_id);
        }

        @Override
        public void startBufferingLiveService(String service_id) throws MspException {
            MspControlRpc.this.call("Start buffering live service", "live_buffer_start", service_id);
        }

        @Override
        public void stopBufferingLiveService(String service_id) throws MspException {
            MspControlRpc.this.call("Stop buffering live service", "live_buffer_stop", service_id);
        }
    }

    /**
     * Reason passed to IImplicitRegistrationListener. FIRST_CONNECTION is used only until the
     * first registration starts, CONNECTION_LOST when the server lost the registration, and
     * PARAMETER_CHANGE when new registration parameters were supplied.
     */
    public enum ERegistrationReason {
        FIRST_CONNECTION, CONNECTION_LOST, PARAMETER_CHANGE
    }
}
