/*
 * Logs MSP server connections and disconnections with the server URL. On a protocol error it logs
 * the server, error type and message, then notifies the wrapper's error listener when one is set.
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.event.connection.ConnectionEvent;
import com.galtenex.msp.event.connection.DisconnectionEvent;
import com.galtenex.msp.event.connection.IMspConnectionListener;
import com.galtenex.msp.event.connection.ProtocolErrorEvent;

/**
 * Receives connection events from the MSP and forwards errors to MspWrapper.
 */
final class ConnectionEventForwarder implements IMspConnectionListener {
	
	private MspWrapper wrapper;
	

	ConnectionEventForwarder(MspWrapper wrapper) {
		this.wrapper = wrapper;
	}
	
	@Override
	public final void connected(ConnectionEvent connectionEvent) {
		Log.v(MspWrapper.logTag, "connected " + connectionEvent.getServerUrl());
	}

	@Override
	public final void disconnected(DisconnectionEvent disconnectionEvent) {
		Log.v(MspWrapper.logTag, "disconnected " + disconnectionEvent.getServerUrl());
	}

	@Override
	public final void protocolError(ProtocolErrorEvent protocolErrorEvent) {
		// The parts are joined with no separator before type= and message=, so the line reads like
		// server=<url>type=<t>message=<m>.
		Log.e(MspWrapper.logTag, "EVENT-connection-PROTOCOL-ERROR! server="
				+  protocolErrorEvent.getServerUrl() 
				+ "type=" + protocolErrorEvent.getErrorType()
				+ "message=" + protocolErrorEvent.getErrorMessage());
		
		if (wrapper.mspErrorListener != null) {
			// A null exception is passed, so the error details reach only the log.
			wrapper.mspErrorListener.onError("protocolError", null);
		}
	}
	
}
