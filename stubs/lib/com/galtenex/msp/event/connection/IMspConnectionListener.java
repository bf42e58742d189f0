/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IMspConnectionListener, written from its callers. */
package com.galtenex.msp.event.connection;

public interface IMspConnectionListener {
    void connected(ConnectionEvent connectionEvent);

    void disconnected(DisconnectionEvent disconnectionEvent);

    void protocolError(ProtocolErrorEvent protocolErrorEvent);
}
