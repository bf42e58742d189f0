/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspModuleEsgManager, written from its callers. */
package com.galtenex.msp.rpc;

import com.galtenex.msp.IMspEsgManager;

abstract class MspModuleEsgManager extends MspAbstractModule implements IMspEsgManager {
}
