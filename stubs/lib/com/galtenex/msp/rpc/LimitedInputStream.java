/** Reads at most limit bytes of the response body; closing skips what is left so the socket can serve the next request. */
package com.galtenex.msp.rpc;

import java.io.IOException;
import java.io.InputStream;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): LimitedInputStream, written from its callers. */
class LimitedInputStream extends InputStream {
    private final InputStream in;
    private long remaining;

    LimitedInputStream(InputStream in, long limit) {
        this.in = in;
        this.remaining = limit;
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int b = in.read();
        if (b < 0) {
            throw new IOException("HTTP response interrupted");
        }
        remaining--;
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (remaining <= 0) {
            return -1;
        }
        int n = in.read(b, off, (int) Math.min(len, remaining));
        if (n < 0) {
            throw new IOException("HTTP response interrupted");
        }
        remaining -= n;
        return n;
    }

    @Override
    public void close() throws IOException {
        while (read() >= 0) {
        }
    }
}
