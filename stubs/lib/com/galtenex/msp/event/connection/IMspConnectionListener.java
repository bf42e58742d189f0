package com.galtenex.msp.event.connection;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IMspConnectionListener, written from its callers. */
public interface IMspConnectionListener {
    void connected(ConnectionEvent connectionEvent);

    void disconnected(DisconnectionEvent disconnectionEvent);

    void protocolError(ProtocolErrorEvent protocolErrorEvent);
}
