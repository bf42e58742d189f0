package com.qualcomm.msdc.controller;

/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCAppManagerEventListener, written from its callers. */
public interface IMSDCAppManagerEventListener {
    void initializeMSDCConfirmation();

    void terminateMSDCConfirmation();

    void msdcError(int errorCode, String errorMessage);

    void msdcWarning(int warningCode, String warningMessage);

    void e911Indication(int indication);
}
