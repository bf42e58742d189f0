/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IMetadataListener, written from its callers. */
package com.galtenex.msp.event.acquisition;

public interface IMetadataListener {
    void metadataChanged(MetadataEvent metadataEvent);
}
