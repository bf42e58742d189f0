/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): FileDeliveryTerminateParams, written from its callers. */
package com.qualcomm.msdc.object;

public class FileDeliveryTerminateParams {
    /** How long the middleware keeps the registration, null for its default. */
    public Integer regTimeToLive;
}
