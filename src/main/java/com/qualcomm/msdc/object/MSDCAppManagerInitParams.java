/*
 * Carries app-manager start-up values in public fields; the opt-in flag starts null.
 */
package com.qualcomm.msdc.object;

public class MSDCAppManagerInitParams {

    public Boolean receptionReportingOptIn = null;
    public String appId = new String();
    public String middlewarePackageName = new String();
}
