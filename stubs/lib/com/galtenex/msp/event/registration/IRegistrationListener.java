/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IRegistrationListener, written from its callers. */
package com.galtenex.msp.event.registration;

public interface IRegistrationListener {
    void registrationStarted(RegistrationEvent registrationEvent);

    void registrationSucceed(RegistrationEvent registrationEvent);

    void registrationNotAllowed(RegistrationEvent registrationEvent);

    void registrationError(RegistrationErrorEvent registrationErrorEvent);
}
