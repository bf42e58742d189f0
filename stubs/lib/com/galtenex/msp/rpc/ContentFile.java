/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ContentFile, written from its callers. */
package com.galtenex.msp.rpc;

import com.galtenex.msp.ECacheControlDirective;
import com.galtenex.msp.IContentFile;
import java.net.URI;
import java.net.URL;

class ContentFile implements IContentFile {
    private final URI uri;
    private final URL url;
    private final long size;
    private final ECacheControlDirective cache_control_directive;
    private final long cache_control_expiration;

    ContentFile(URI uri, URL url, long size, ECacheControlDirective cache_control_directive, long cache_control_expiration) {
        this.uri = uri;
        this.url = url;
        this.size = size;
        this.cache_control_directive = cache_control_directive;
        this.cache_control_expiration = cache_control_expiration;
    }

    public URI getUri() {
        return uri;
    }

    public URL getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public ECacheControlDirective getCacheControlDirective() {
        return cache_control_directive;
    }

    public long getCacheControlExpiration() {
        return cache_control_expiration;
    }
}
