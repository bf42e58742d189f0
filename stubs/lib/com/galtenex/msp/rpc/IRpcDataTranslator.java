/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IRpcDataTranslator, written from its callers. */
package com.galtenex.msp.rpc;

import java.io.IOException;

public interface IRpcDataTranslator {
    Object translate(Object rpc_return_value) throws RpcCallException, IOException;
}
