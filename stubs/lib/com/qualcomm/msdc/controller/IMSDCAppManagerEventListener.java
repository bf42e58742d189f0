/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): IMSDCAppManagerEventListener, written from its callers. */
package com.qualcomm.msdc.controller;

public interface IMSDCAppManagerEventListener {
    void initializeMSDCConfirmation();

    void terminateMSDCConfirmation();

    void msdcError(int errorCode, String errorMessage);

    void msdcWarning(int warningCode, String warningMessage);

    void e911Indication(int indication);
}
