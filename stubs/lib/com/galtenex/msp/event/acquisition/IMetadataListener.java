package com.galtenex.msp.event.acquisition;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IMetadataListener, written from its callers. */
public interface IMetadataListener {
    void metadataChanged(MetadataEvent metadataEvent);
}
