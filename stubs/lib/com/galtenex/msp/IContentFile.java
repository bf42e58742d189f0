/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IContentFile, written from its callers. */
package com.galtenex.msp;

import java.net.URI;
import java.net.URL;

public interface IContentFile {
    URI getUri();

    URL getUrl();

    long getSize();

    ECacheControlDirective getCacheControlDirective();

    long getCacheControlExpiration();
}
