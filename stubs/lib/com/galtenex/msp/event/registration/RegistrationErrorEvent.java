/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): RegistrationErrorEvent, written from its callers. */
package com.galtenex.msp.event.registration;

import java.net.URL;
import com.galtenex.msp.MspRegistrationParameters;

public class RegistrationErrorEvent extends RegistrationEvent {
    public RegistrationErrorEvent(Object source, URL server_url, MspRegistrationParameters application_identity,
            ERegistrationEventType type) {
        super(source, server_url, type, application_identity);
    }
}
