/*
 * Holds process-wide static state shared by the MSDC client: instance ids, the app id, stored init
 * and terminate params, initialized flags and the middleware package name, plus a helper that logs
 * a message and can also show it as a toast or write it to the event log.
 */
package com.qualcomm.msdc;

import android.widget.Toast;

import com.qualcomm.msdc.logger.MSDCLog;
import com.qualcomm.msdc.object.FileDeliveryInitParams;
import com.qualcomm.msdc.object.FileDeliveryTerminateParams;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;
import com.qualcomm.msdc.object.StreamingInitParams;

public class MSDCInternalApplication {
  public static String sStreamingAppInstanceId;

  public static String sNetworkAppInstanceId;

  public static String sFdAppInstanceId;

  public static String appId = "";

  /**
   * A Boolean object, so besides true and false it can be null, the value cleanMSDCApplication
   * sets it back to.
   */
  private static Boolean sCreateNewAppInstanceId = null;

  public static MSDCAppManagerInitParams mSDCAppManagerInitParams = null;
  public static FileDeliveryInitParams fileDeliveryInitParams = null;
  public static StreamingInitParams streamingInitParams = null;
  public static FileDeliveryTerminateParams fileDeliveryTermniateParams = null;

  public static Boolean isMSDCInitialized = false;
  public static Boolean isStreamingInitialized = false;
  public static Boolean isFDInitialized = false;
  public static Boolean isNetworkInitialized = false;

  public static String LTEBC_PACKAGE_NAME = "";

  /**
   * Always logs; the toast and the event log each depend on their own MSDCLog switch, and the
   * toast uses the context saved by MSDCApplication.
   */
  public static void makeToast(String displayMsg) {
    MSDCLog.i(displayMsg);

    if (MSDCLog.isToastEnabled) {
      Toast.makeText(MSDCApplication.getAppContext(), displayMsg,
          Toast.LENGTH_SHORT)
          .show();
    }
    if (MSDCLog.isEventLogEnabled) {
      MSDCLog.writeEventLog(displayMsg);
    }
  }

  public static Boolean getsCreateNewAppInstanceId() {
    return sCreateNewAppInstanceId;
  }

  public static void setsCreateNewAppInstanceId(Boolean sCreateNewAppInstanceId) {
    MSDCInternalApplication.sCreateNewAppInstanceId = sCreateNewAppInstanceId;
  }


  /**
   * Clears only the stored params and the new-instance-id choice; ids, appId, initialized flags
   * and the package name keep their values.
   */
  public static void cleanMSDCApplication() {
    sCreateNewAppInstanceId = null;
    fileDeliveryInitParams = null;
    mSDCAppManagerInitParams = null;
    streamingInitParams= null;
    fileDeliveryTermniateParams = null;
  }
}
