package com.qualcomm.msdc;

/**
 * Public result codes handed to applications. They are compared as plain ints, so each code must
 * be unique within its group and stay inside its module's band.
 */
public class AppConstants {
    /* Values for bearingType & E911 messages*/
    public static final int E911_OUT = 0;
    public static final int E911_IN = 1;
    /**
     * Coverage and network values reuse 0, 1 and 2 from the E911 pair, so a value only means
     * something next to the field it came from. For example, 1 is E911_IN, OUT_OF_COVERAGE and
     * IN_NETWORK at once.
     */
    public static final int IN_COVERAGE = 0;
    public static final int OUT_OF_COVERAGE = 1;
    public static final int IN_NETWORK = 1;
    public static final int OUT_OF_NETWORK = 2;

    /* Following are the error code numbers used in MultimediaService APIs. The error codes specific to MSDC module <10000-19999>, Networking Service module <20000-29999>, Streaming Service module <30000-39999>
     * and FileDelivery Service modules < 40000-49999>
     */
    /* Following are the error code values reserved for MSDC module in MultimediaService APIs. The Error Value should range between <10000-14999>. */
    public static final int ERROR_MSDC_MINIMUM_VALUE  =  10000;
    /**
     * The error bound 15000 stops one below the warning band, which starts at 15001, so the two
     * bands never overlap. A code of 15001 is a warning and 10003 is an error.
     */
    public static final int ERROR_MSDC_MAXIMUM_VALUE  =  15000;

    /**
     * These codes are not in numeric order (10022 sits between 10012 and 10017). Search the whole
     * list for a value before assigning a new one.
     */
    public static final int ERROR_MSDC_UNABLE_TO_INITIALIZE = 10000;
    public static final int ERROR_MSDC_SERVICE_UNAVAILABLE = 10001;
    public static final int ERROR_MSDC_VERSION_INCOMPATIBLE = 10002;
    public static final int ERROR_MSDC_UNKNOWN = 10003;
    public static final int ERROR_MSDC_UNABLE_TO_LOCATE_PROVISIONING = 10004;
    public static final int ERROR_MSDC_PROVISIONING_FILE_INCOMPATIBILITY = 10005;
    public static final int ERROR_MSDC_UNABLE_TO_PARSE_PROVISIONING_FILE = 10006;
    public static final int ERROR_MSDC_UNABLE_TO_ALLOCATE_MEMORY = 10007;
    public static final int ERROR_MSDC_UNABLE_TO_BIND_PORT = 10008;
    public static final int ERROR_MSDC_TIME_SYNC = 10009;
    public static final int ERROR_MSDC_MODEM_VERSION_INCOMPATIBLE = 10010;
    public static final int ERROR_MSDC_BOOTSTRAP_CONNECTION_FAIL = 10011;
    public static final int ERROR_MSDC_UNABLE_TO_PARSE_BOOTSTRAP = 10012;
    public static final int ERROR_MSDC_APP_PERMISSIONS_NOT_GRANTED = 10022;
    public static final int ERROR_MSDC_FAILED_BOOTSTRAP_SERVER_DISCOVERY = 10017;
    public static final int ERROR_MSDC_NOT_CONNECTED_TO_HOMECARRIER_LTE = 10016;
    public static final int ERROR_MSDC_SIM_READ = 10018;
    public static final int ERROR_MSDC_UNABLE_TO_ENABLE_MODEM = 10019;
    public static final int ERROR_MSDC_MIDDLEWARE_NOT_INSTALLED = 10020;
    public static final int ERROR_MSDC_CARRIER_CHANGE_NOT_ALLOWED = 10021;

    /* Following are the warning code values reserved for MSDC module in MultimediaService APIs. The Warning numbers range between <15000-19999> */
    public static final int WARNING_MSDC_MINIMUM_VALUE  =  15001;
    public static final int WARNING_MSDC_MAXIMUM_VALUE  =  19999;

    public static final int WARNING_MSDC_NETWORK_CHANGE_DETECTED = 15001;
    public static final int WARNING_MSDC_REDUCED_FEATURE_SET = 15003;


    /* Following are the error code values reserved for Networking Service module in MultimediaService APIs. The Error Value should range between <20000-24999> */
    public static final int ERROR_NW_MINIMUM_VALUE  =  20000;
    /**
     * Each module follows the MSDC layout: errors at the low end of its block, warnings from
     * minimum plus 5001. The module can be read from the ten-thousands digit, so 30005 is
     * Streaming and 40005 is FileDelivery.
     */
    public static final int ERROR_NW_MAXIMUM_VALUE  =  25000;

    public static final int ERROR_NW_UNABLE_TO_INITIALIZE = 20000;          // Unable to initialize the Network Service class..
    public static final int ERROR_NW_SERVICE_UNAVAILABLE = 20001;           // Network Service class is not initialized/Resource unavailable.
    public static final int ERROR_NW_UNABLE_TO_ENABLE_SIGNAL_LEVEL = 20002; // Unable to enable Network signal level monitoring.
    public static final int ERROR_NW_UNABLE_TO_DISABLE_SIGNAL_LEVEL = 20003;// Unable to disable Network signal level monitoring.

    /* Following are the warning code values reserved for Networking Service module in MultimediaService APIs. The Warning numbers range between <25000-29999> */
    public static final int WARNING_NW_MINIMUM_VALUE  =  25001;
    public static final int WARNING_NW_MAXIMUM_VALUE  =  29999;

    /* Following are the error code values reserved for Streaming Service module in MultimediaService APIs. The Error Value should range between <30000-34999> */
    public static final int ERROR_S_MINIMUM_VALUE  =  30000;
    public static final int ERROR_S_MAXIMUM_VALUE  =  35000;

    /**
     * Streaming and FileDelivery use the same failure names with different offsets.
     * ERROR_S_SERVICE_RESET is 30004 but ERROR_FD_SERVICE_RESET is 40006, so an offset cannot be
     * carried from one module to the other.
     */
    public static final int ERROR_S_UNABLE_TO_INITIALIZE = 30000;          // Unable to initialize the Streaming Service class.
    public static final int ERROR_S_SERVICE_UNAVAILABLE = 30001;           // Streaming Service class is not initialized/Resource unavailable.
    public static final int ERROR_S_UNABLE_TO_START_SERVICE = 30002;       // Unable to start the Streaming service class.
    public static final int ERROR_S_UNABLE_TO_STOP_SERVICE = 30003;        // Unable to stop the Streaming service class.
    public static final int ERROR_S_SERVICE_RESET = 30004;               //  Streaming service call failed due to reset.
    public static final int ERROR_S_FREQUENCY_CONFLICT = 30005;            //  Streaming service call failed due to frequency conflict.
    public static final int ERROR_S_CONCURRENT_SERVICE_LIMIT_REACHED = 30006;     //  Streaming service call failed due to concurrent service limit reached.
    public static final int ERROR_S_SERVICE_CLASS_INITIALIZATION_FAILED = 30007;  //  Streaming service call failed due to service class initialization failure.
    public static final int ERROR_S_INVALID_SERVICE_ID = 30008;            //  Streaming service call failed due to invalid service id
    public static final int ERROR_S_BEARER_UNAVAILABLE_AT_INITIATION = 30009; // Streaming service call failed due to bearer being unavailable at initiation.
    public static final int ERROR_S_END_OF_SESSION = 30010;                // Streaming service call failed due to MBMS end of session.

    /* Following are the warning code values reserved for Streaming Service module in MultimediaService APIs. The Warning numbers range between <35000-39999> */
    public static final int WARNING_S_MINIMUM_VALUE  =  35001;
    public static final int WARNING_S_MAXIMUM_VALUE  =  39999;

    /* Following are the error code values reserved for FileDelivery Service module in MultimediaService APIs. The Error Value should range between <40000-44999> */
    public static final int ERROR_FD_MINIMUM_VALUE   =  40000;
    public static final int ERROR_FD_MAXIMUM_VALUE   =  45000;

    public static final int ERROR_FD_UNABLE_TO_INITIALIZE = 40000;         // Unable to initialize the FileDelivery Service class.
    public static final int ERROR_FD_SERVICE_UNAVAILABLE = 40001;          // FileDelivery Service class is not initialized/Resource unavailable.
    public static final int ERROR_FD_UNABLE_TO_DELETE_FILE = 40002;        // Unable to delete the file.
    public static final int ERROR_FD_UNABLE_TO_DELETE_ALL_FILES = 40003;   // Unable to delete all the files.
    public static final int ERROR_FD_SERVICE_ALREADY_USED_BY_ANOTHER_APP = 40004; //FileDelivery Service is in use by another different app.
    public static final int ERROR_FD_INVALID_SERVICE_ID = 40005;           //FileDelivery Service ID specified by the app in startService is invalid.
    public static final int ERROR_FD_SERVICE_RESET = 40006;     //FileDelivery Service call failed due to reset.
    public static final int ERROR_FD_SERVICE_CLASS_INITIALIZATION_FAILED = 40007;  //FileDelivery Service internal class initialization failed.
    public static final int ERROR_FD_UNABLE_TO_START_SERVICE = 40008;      //Unable to start the FileDelivery service.
    public static final int ERROR_FD_UNABLE_TO_STOP_SERVICE = 40009;       //Unable to stop the FileDelivery service.

    /* Following are the warning code values reserved for FileDelivery Service module in MultimediaService APIs. The Warning values should range between <45000-49999>.. */
    public static final int WARNING_FD_MINIMUM_VALUE   =  45001;
    public static final int WARNING_FD_MAXIMUM_VALUE   =  50000;

    /**
     * A frequency conflict is a warning here, while the Streaming conflict at 30005 is an error.
     * The same condition has a different severity in each module, so handlers must check the band
     * and not only the name.
     */
    public static final int WARNING_FD_FREQUENCY_CONFLICT = 45001;         //FileDelivery Service call failed due to frequency conflict. Tune away may occur for some duration
    public static final int WARNING_FD_STALLED = 45002;                    //FileDelivery Service call has been paused.
}
