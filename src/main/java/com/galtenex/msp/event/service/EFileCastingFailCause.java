/*
 * Lists the reasons a file casting can fail. Each constant carries a fixed human-readable message,
 * set by the constructor and returned unchanged by getMessage.
 */
package com.galtenex.msp.event.service;

/**
 * This enum provides failure reasons for the FileCasting service.
 *
 *
 */
public enum EFileCastingFailCause {
  OTHER_ERROR ("Other failure reason."), /* Other Error Cause. */
  FEC_DECODING_ERROR ("FEC failed to decode received data blocks."),
  MD5_ERROR ("Received file corrupted (bad MD5 after decoding)."),
  FILESYSTEM_ERROR ("Error in filesystem."),
  FAIL_FR_CANCELLED ("File Repair cancelled"),
  FAIL_FC_CANCELLED ("File Casting cancelled")
  ;
  /**
   * Set once per constant from its declaration, and non-null for every declared constant.
   */
  private final String message;

  private EFileCastingFailCause(final String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

}
