package com.syrobex.volumerendering.lib.client;

/**
 * Identifiers of the dataset being loaded, passed to each VolumeLoadOperation.
 */
public interface VolumeLoaderManager$SourceDatasetInfo {

    public String getInstanceUid();

    public String getOriginalDatasetSeriesUid();

    public String getResliceUid();
    
    public String getAccessionNumber();
}
