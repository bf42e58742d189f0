/*
 * Keeps the application Context and message handler in static fields filled by the constructor;
 * before any instance exists both getters return null, and each new instance overwrites them.
 */
package com.qualcomm.msdc;

import android.content.Context;
import android.os.Handler;

import com.qualcomm.msdc.comm.MSDCMessageHandler;

public class MSDCApplication {

  private static Context sAppContext;
  private static Handler mMSDCMessageHandler = null;

  public MSDCApplication(Context context) {
    MSDCApplication.sAppContext= context;
    mMSDCMessageHandler = MSDCMessageHandler.getInstance();
  }

  public static Context getAppContext() {
    return sAppContext;
  }

  public static Handler getMSDCMessageHandler() {
    return mMSDCMessageHandler;
  }
}
