/** Decodes a chunked response body; after the last chunk the client reads the trailer headers. */
package com.galtenex.msp.rpc;

import java.io.IOException;
import java.io.InputStream;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ChunkedInputStream, written from its callers. */
class ChunkedInputStream extends InputStream {
    private final EwHttpClient client;
    private final InputStream in;
    private long chunk_remaining = 0;
    private boolean ended = false;

    ChunkedInputStream(EwHttpClient client, InputStream in) {
        this.client = client;
        this.in = in;
    }

    private String readLine() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (;;) {
            int c = in.read();
            if (c < 0) {
                throw new IOException("HTTP response interrupted");
            }
            if (c == '\r') {
                if (in.read() != '\n') {
                    throw new IOException("Protocol error: invalid line separator");
                }
                return sb.toString();
            }
            sb.append((char) c);
        }
    }

    private boolean nextChunk() throws IOException {
        if (ended) {
            return false;
        }
        if (chunk_remaining == 0) {
            String size = readLine();
            int ext = size.indexOf(';');
            try {
                chunk_remaining = Long.parseLong((ext < 0 ? size : size.substring(0, ext)).trim(), 16);
            } catch (NumberFormatException e) {
                throw new IOException("Protocol error: invalid chunk size: " + size);
            }
            if (chunk_remaining == 0) {
                ended = true;
                client.endOfResponse(true);
                return false;
            }
        }
        return true;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        if (!nextChunk()) {
            return -1;
        }
        int n = in.read(b, off, (int) Math.min(len, chunk_remaining));
        if (n < 0) {
            throw new IOException("HTTP response interrupted");
        }
        chunk_remaining -= n;
        if (chunk_remaining == 0) {
            readLine();
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        byte[] skip = new byte[1024];
        while (read(skip, 0, skip.length) >= 0) {
        }
    }
}
