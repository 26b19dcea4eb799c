/*
 * Looks up wavelet server connection parameters for a given study instance UID.
 */
package com.syrobex.viewer.thumbnails.provider;

import com.syrobex.lib.waveletclient.WaveletConnectionParameters;

public interface ConnectionParameterSource {

    WaveletConnectionParameters getConnectionParameters(String studyInstanceUid);
}
