/*
 * Handles application registration events. Errors and refusals are logged and reported to the
 * wrapper's error listener with a fixed label and no exception. A successful registration marks
 * the wrapper as registered, starts the MSP engine and adds the wrapper's URL listener. If getting
 * or starting the engine throws, the listener gets the exception under the label
 * "getEngineInterface failed".
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.MspControl;
import com.galtenex.msp.MspException;
import com.galtenex.msp.event.registration.IRegistrationListener;
import com.galtenex.msp.event.registration.RegistrationErrorEvent;
import com.galtenex.msp.event.registration.RegistrationEvent;

final class RegistrationEventForwarder implements IRegistrationListener {
	
	private MspWrapper wrapper;
	
	RegistrationEventForwarder(MspWrapper wrapper) {
		this.wrapper = wrapper;
	}
	
	@Override
	public final void registrationError(RegistrationErrorEvent registrationErrorEvent) {
		Log.e(MspWrapper.logTag, "Registration error " + registrationErrorEvent.getApplicationIdentity() + " "
				+ registrationErrorEvent.getType());

		if (wrapper.mspErrorListener != null) {
			wrapper.mspErrorListener.onError("registrationError", null);
		}
	}

	@Override
	public final void registrationNotAllowed(RegistrationEvent registrationEvent) {
		Log.e(MspWrapper.logTag, "Registration not allowed " + registrationEvent.getApplicationIdentity() + " "
				+ registrationEvent.getType());

		if (wrapper.mspErrorListener != null) {
			wrapper.mspErrorListener.onError("registrationNotAllowed", null);
		}
	}

	@Override
	public final void registrationStarted(RegistrationEvent registrationEvent) {
		Log.v(MspWrapper.logTag, "registrationStarted " + registrationEvent.getApplicationIdentity());
	}

	@Override
	public final void registrationSucceed(RegistrationEvent registrationEvent) {
		Log.v(MspWrapper.logTag, "registrationSucceed " + registrationEvent.getApplicationIdentity());
		// setRegistered runs before the engine start, so the wrapper counts as registered even if
		// the start below throws.
		wrapper.setRegistered();
		try {
			MspControl.getInstance().getEngineInterface().start();
			// This follows start in the same try block, so a failed start skips adding the URL
			// listener.
			wrapper.addUrlListener();
		} catch (MspException e) {
			if (wrapper.mspErrorListener != null) {
				wrapper.mspErrorListener.onError("getEngineInterface failed", e);
			}
		}
	}
}
