/*
 * Lists the reasons a session ended, pairing each cause with a fixed message that getMessage
 * returns.
 */
package com.galtenex.msp.event.service;

/**
 * This enum provides reason for the end of a session.
 *
 *
 */
public enum ESessionStopCause {

  SCHEDULE_ENDED ("Stopped because content schedule ended."),
  FLUTE_TIMEOUT ("Stopped because no data has been received within timeout delay."),
  STOPPED_BY_APPLICATION (""),
  STOPPED_BY_FDT ("Stopped because session ended by FDT."),
  DOWNGRADED_MODE ("Stopped because mode is downgraded.")
  ;

  private final String message;

  /**
   * Runs once for each constant when the enum class is initialized; enum constructors cannot be
   * called from outside.
   */
  private ESessionStopCause(final String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

}
