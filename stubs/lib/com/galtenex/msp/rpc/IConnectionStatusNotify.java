/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IConnectionStatusNotify, written from its callers. */
package com.galtenex.msp.rpc;

import java.net.URL;

public interface IConnectionStatusNotify {
    void connectionError(URL url);
}
