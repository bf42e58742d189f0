package com.galtenex.msp.event.connection;

/**
 * Tells why the server connection ended; the first two constants name the side that closed it.
 */
public enum EDisconnectionCause {
	CONNECTION_CLOSED_BY_SERVER, // The connection with the server is stopped by the server.
	CONNECTION_CLOSED_BY_CLIENT, // The connection with the server is stopped by the client.
	PROTOCOL_ERROR
}
