/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ERegistrationNeed, written from its callers. */
package com.galtenex.msp.rpc;

enum ERegistrationNeed {
    /** No remote call is made. */
    NO_REGISTRATION(false),
    /** The call itself delivers the registration outcome (event polling). */
    PROGRESSING(false),
    /** The call needs an accepted registration. */
    ACCEPTED(true),
    /** The call is made once registered; a missing registration is tolerated. */
    OPTIONNAL(true);

    private final boolean wait_registration_end;

    ERegistrationNeed(boolean wait_registration_end) {
        this.wait_registration_end = wait_registration_end;
    }

    boolean waitRegistrationEnd() {
        return wait_registration_end;
    }
}
