package com.galtenex.msp.event.service;

/**
 * Enum for all the possible events related to a service containing Files.
 *
 */
public enum EServiceFileCastEventType {
  /**
   * DOWNLOAD_START opens a session; DOWNLOAD_STOP, DOWNLOAD_CANCEL and DOWNLOAD_FAIL each end one.
   */
  DOWNLOAD_START /* A new session has been started. */,
  DOWNLOAD_STOP /* The session has been closed. */,
  DOWNLOAD_CANCEL /* The session was canceled. */,
  DOWNLOAD_FAIL /* The session has ended on error. */,
  DOWNLOAD_PROGRESS /* Download progressing */,
  DOWNLOAD_COMPLETE /* Download completed */,
  /**
   * FEC_DECODING_START and FEC_DECODING_END bracket one decoding step.
   */
  FEC_DECODING_START /* FEC Decoding started. */,
  FEC_DECODING_END /* FEC Decoding ended. */,
  FILE_REPAIR_BY_APPLICATION /* FileRepairByApplication */,
  FILE_REPAIR_EXPECTED /* FileRepair Expected. */,
  FILE_REPAIR_START /* FileRepair started. */,
  FILE_REPAIR_CANCELLED /* FileRepair cancelled. */,
  DOWNLOAD_ENDED /* DownLoad Ended */
}
