/*
 * Holds integer codes used inside the library: service connection states, message codes for
 * callbacks and requests, and exit error values shared by streaming and file delivery. Every
 * member is a static final int with a constant initializer, so its value is copied into each class
 * that uses it, and any change needs those classes rebuilt. Message codes form two blocks: small
 * numbers below 50, and hex values from 0x3E8 (1000) to 0x409 (1033). No two values within either
 * block are equal.
 */
package com.qualcomm.msdc;

public class AppInternalConstants {
    public static final int MPD_UPDATED_MSG=4;
    public static final int MAXIMUM_RETRY_TIMES_FOR_REGISTER=5;
    /* Connection states */
    public static final int STREAMING_SERVICE_CONNECTED = 100;
    /**
     * Each connection state is a separate value (100, 200, 300, 303), so one state never reads as
     * another.
     */
    public static final int FD_SERVICE_CONNECTED = 200;
    public static final int NETWORK_SERVICE_CONNECTED = 300;
    public static final int ROOT_SERVICE_CONNECTED = 303;
    /* Groups: PROCESSING & CONTEXT */
    public static final int FD_MODEL_UPDATED = 24, E911_MSG=33,FD_WARNING_MSG=34, STREAMING_WARNING_MSG = 35;

    /* These are C-callback messages specific to Streaming Services*/
    public static final int STREAMING_MODEL_UPDATED_MSG = 7;
    public static final int STREAMING_ERROR_MSG = 8;

    /* These are C-callback messages specific to FD Services */
    public static final int FD_ERROR_MSG = 22;
    public static final int FILE_AVAILABLE_MSG=21;

    public static final int STREAMING_SERVICE_UPDATES_AVAILABLE_MSG=6;
    public static final int SERVICE_STARTED_MSG=1;
    public static final int SERVICE_STOPPED_MSG=2;
    public static final int SERVICE_STALLED_MSG=3;
    public static final int BROADCAST_COVERAGE_NOTIFICATION_MSG=10;

    /* Group: QCMAP */
    public static final int NETWORK_BROADCAST_COVERAGE_NOTIFICATION = 25;
    public static final int NETWORK_SIGNAL_LEVEL_NOTIFICATION = 26;
    public static final int NETWORK_ROAMING_NOTIFICATION = 43;
    public static final int NW_ERROR_MSG = 31;

    /* Group: FDA */
    public static final int FD_SERVICE_UPDATES_AVAILALE_MSG = 23;
    public static final int FILE_DOWNLOAD_FAILURE_MSG = 28;
    public static final int INSUFFICIENT_STORAGE_MSG = 45;
    public static final int INACCESSIBLE_LOCATION_MSG = 46;
    public static final int FILE_AVAILABLE_COPY_COMPLETED_MSG = 47;
    public static final int FILE_LIST_AVAILABLE_MSG = 48;

    /* Group: CALLBACK-RETS */
    public static final int ERROR_MSDC_MSG =      0x3FC;

    /* Group: APP-SPECIFIC */
    public static final int SET_STREAMING_SERVICE_SERVICECLASS = 0x3FD;
    public static final int TERMINATE_MSDC_MSG = 0x3FF;
    public static final int WARNING_MSDC_MSG = 0x400;
    public static final int GET_STREAMING_SERVICES = 0x401;
    public static final int STREAMING_SERVICES = 0x403;
    public static final int FD_SERVICES = 0x404;
    public static final int SET_FD_STORAGE_LOCATION = 0x405;
    public static final int GET_ACTIVE_FD_STATE = 0x406;
    public static final int ACTIVE_FD_STATE = 0x407;
    public static final int ACTIVE_FD_STATE_MODEL_UPDATED = 0x408;
    public static final int ACTIVE_FD_STATE_UPDATED = 0x409;

    /* Group: STREAMING RETS*/
    public static final int BIND_STREAMING_SERVICE = 0x3E8;
    /**
     * Streaming request codes skip values: 0x3EA, 0x3EC and 0x3EE are taken by no constant in this
     * class.
     */
    public static final int START_STREAMING_SERVICE =0x3EB;
    public static final int STOP_STREAMING_SERVICE = 0x3ED;
    public static final int UNBIND_STREAMING_SERVICE = 0x3F3;

    /* Group: FD RETS */
    public static final int BIND_FD_SERVICE = 0x3E9;
    /**
     * GET_FD_SERVICES uses 0x402, which lies in the app-specific run between
     * GET_STREAMING_SERVICES (0x401) and STREAMING_SERVICES (0x403), not in the 0x3E9 to 0x3F4 run
     * used by the other file delivery codes.
     */
    public static final int GET_FD_SERVICES = 0x402;
    public static final int SET_FD_SERVICE_SERVICECLASS = 0x3FE;
    public static final int DELETE_FD_FILE = 0x3F1;
    public static final int DELETE_ALL_FD_FILES = 0x3F2;
    public static final int START_FD_SERVICE = 0x3EF;
    public static final int STOP_FD_SERVICE = 0x3F0;
    public static final int UNBIND_FD_SERVICE = 0x3F4;

    /* Common(For Streaming & FD) Services exit errors */
    public static final int  outOfService = 1009;        // The service has been stalled
    public static final int  radioConflict= 1003;        // Radio conflict detected...
    public static final int  bearerNotAvailable = 1004;
    public static final int  concurrentServiceLimitError= 1005;
    /**
     * The exit errors 1000 to 1009 equal the hex message codes 0x3E8 to 0x3F1; for example, 1003
     * is also START_STREAMING_SERVICE (0x3EB), so a bare number does not show which set it comes
     * from.
     */
    public static final int  msiParseError = 1000;
    public static final int msiClientNotRegError = 1001;
    public static final int serviceInUseByAnotherApp = 1002;
    public static final int serviceInvalid = 1007;
    public static final int endOfSession=1008;
    /**
     * At 70001 this value lies far outside the 1000 to 1009 exit errors and every message code in
     * this class.
     */
    public static final int networkStateChangeDetected = 70001;
    /* Group: NWMANAGER RETS*/
    public static final int BIND_NETWORK_SERVICE = 0x3F6;
    public static final int UNBIND_NETWORK_SERVICE = 0x3F7;
    /**
     * Signal monitoring requests continue the network block at 0x3F8 and 0x3F9, right after bind
     * and unbind at 0x3F6 and 0x3F7.
     */
    public static final int ENABLE_SIGNAL_LEVEL_MONITORING = 0x3F8;
    public static final int DISABLE_SIGNAL_LEVEL_MONITORING = 0x3F9;

    /* Group: MSDC RETS */
    public static final int BIND_ROOT_SERVICE=0x3FA;
    public static final int UNBIND_ROOT_SERVICE=0x3FB;
}
