/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): MSDCAppManager, written from its callers. */
package com.qualcomm.msdc;

public class MSDCAppManager {
    /** The process-wide manager. */
    public static IMSDCAppManager getInstance() {
        return MSDCAppManagerImpl.getAppManagerImpInstance();
    }
}
