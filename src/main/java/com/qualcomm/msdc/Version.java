package com.qualcomm.msdc;

import com.qualcomm.msdc.logger.MSDCLog;

/**
 * Holds the client's version strings and the client/server compatibility check.
 */
public class Version {

  public static final String releaseVersion = "3.5.03.02.0";
  public static final String VERSION = com.qualcomm.ltebc.aidl.Version.getAidlversion();
  /**
   * Its major (20) is the lowest server major accepted. Its minor (0) is the lowest server minor
   * accepted when client and server minors differ.
   */
  public static final String MINIMUM_CLIENT_VERSION = "20.00.00";
  //Index of major, minor and internal numbers in version number
  static int majorVersionIndex = 0;
  static int minorVersionIndex = 1;
  static int internalVersionIndex = 2;
  /**
   * Only ever set true by compareVersionInfo, which never clears it; clearing it takes
   * setServerFeatureNotSupported(false).
   */
  private static boolean serverFeatureNotSupported = false;

  public static boolean isServerFeatureNotSupported() {
    return serverFeatureNotSupported;
  }

  public static void setServerFeatureNotSupported(boolean serverFeatureNotSupported) {
    Version.serverFeatureNotSupported = serverFeatureNotSupported;
  }

  //Get major version number from string of format "xx.xx.xx"
  static String getMajorVersion(String version) {
    String[] version_array = version.split("\\.");
    return version_array[0] != null ?
        version_array[majorVersionIndex] : "00";
  }

  //Get minor version number from string of format "xx.xx.xx"
  static String getMinorVersion(String version) {
    String[] version_array = version.split("\\.");
    return version_array[0] != null ?
        version_array[minorVersionIndex] : "00";
  }

  //Get internal version number from string of format "xx.xx.xx"
  static String getInternalVersion(String version) {
    // Throws ArrayIndexOutOfBoundsException when the string has fewer than three dot-separated
    // parts. A non-numeric part makes the caller's parseInt throw NumberFormatException.
    String[] version_array = version.split("\\.");
    return version_array[0] != null ?
        version_array[internalVersionIndex] : "00";
  }

  //Compares minor and major version number of MSDC and LTERMWFBC
  public static boolean compareVersionInfo(String client_version,
                                           String server_version) {
    // Strings of different length never match, so "20.3.1" against "20.03.01" is incompatible.
    // Example: client "20.03.01" and server "20.01.05" pass the major check, and server minor 1 is
    // not below the minimum 0, so the result is true. Because client minor 3 exceeds 1,
    // serverFeatureNotSupported becomes true.
    boolean version_compatible = true;
    //If either of version is null then make it false
    if (client_version == null || server_version == null)
      version_compatible = false;
    else if (client_version.length() != server_version.length())
      version_compatible = false;
    else {
      //First check major version
      int clientMajorVersion = Integer.parseInt(
          getMajorVersion(client_version));
      int serverMajorVersion = Integer.parseInt(
          getMajorVersion(server_version));
      int clientMinimumMajorVersion = Integer.parseInt(getMajorVersion(MINIMUM_CLIENT_VERSION));


      //Server version should be greater or equal to client minimum major version
      if (serverMajorVersion >= clientMinimumMajorVersion) {

        //Server and client major version should match
        if (clientMajorVersion == serverMajorVersion) {
          //Check minor version but this time minimum minor version of client should be taken
          //into account
          int clientMinorVersion = Integer.parseInt(getMinorVersion(
              client_version));
          int serverMinorVersion = Integer.parseInt(getMinorVersion(
              server_version));
          int clientMinimumVersion = Integer.parseInt(getMinorVersion(
              MINIMUM_CLIENT_VERSION));
	  
          MSDCLog.i(" compareVersionInfo MINIMUM_CLIENT_VERSION : " + MINIMUM_CLIENT_VERSION);
          MSDCLog.i(" compareVersionInfo client_version : " + client_version);
          MSDCLog.i(" compareVersionInfo  server_version : " + server_version);
          // Equal minors are always compatible; differing minors only need the server minor to
          // reach the minimum.
          if (clientMinorVersion != serverMinorVersion) {
            if (serverMinorVersion < clientMinimumVersion) {
              version_compatible = false;
            }
          }

          //Set boolean flag indicating feature is not supported by server
          if (version_compatible && (clientMinorVersion > serverMinorVersion
              || clientMinorVersion > serverMinorVersion && clientMinorVersion > clientMinimumVersion)) {
            serverFeatureNotSupported = true;
          }
        } else version_compatible = false;
      } else version_compatible = false;
    }
    return version_compatible;
  }
}
