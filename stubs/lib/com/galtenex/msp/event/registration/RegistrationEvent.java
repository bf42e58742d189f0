/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): RegistrationEvent, written from its callers. */
package com.galtenex.msp.event.registration;

import java.net.URL;
import com.galtenex.msp.MspRegistrationParameters;
import com.galtenex.msp.event.MspEvent;

public class RegistrationEvent extends MspEvent {
    private final ERegistrationEventType type;
    private final MspRegistrationParameters application_identity;

    public RegistrationEvent(Object source, URL server_url, ERegistrationEventType type, MspRegistrationParameters application_identity) {
        super(source, server_url);
        this.type = type;
        this.application_identity = application_identity;
    }

    public ERegistrationEventType getType() {
        return type;
    }

    public MspRegistrationParameters getApplicationIdentity() {
        return application_identity;
    }
}
