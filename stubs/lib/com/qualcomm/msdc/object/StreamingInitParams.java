/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): StreamingInitParams, written from its callers. */
package com.qualcomm.msdc.object;

import java.util.List;

public class StreamingInitParams {
    /** The service classes the app receives, e.g. "urn:3gpp:mbms:ds:..." */
    public List<String> serviceClassNames;
}
