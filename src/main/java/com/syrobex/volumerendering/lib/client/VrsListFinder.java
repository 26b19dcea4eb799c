/*
 * Asks a lookup service which rendering-service locations can serve a series. Its call method
 * fetches a fresh session id and builds a lookup client from the stored base URL and user name. It
 * then sends the series identifiers with default lookup parameters, logs the locations found and
 * returns them. A null series location, a null response or a ServiceException each give an empty
 * list. Other exceptions, including one from getSessionId, reach the caller.
 */
package com.syrobex.volumerendering.lib.client;

import com.syrobex.ivservice.protocol.volumerenderinglookup.VolumeRenderingLookupClient;
import com.syrobex.ivservice.protocol.volumerenderinglookup.VolumeRenderingLookupService1;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.lib.logging.VolumeLoadMessage;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupParameters;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupResponse;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;

import java.net.URL;
import java.util.Collections;
import java.util.List;

public class VrsListFinder implements VolumeLoadOperationManager.VrsListFinder {

    private final VrsListParams mVrsListParams;
    private final String mSeriesLocation;
    private final String mSeriesInsUid;

    public VrsListFinder(VrsListParams vrsListParams, String seriesLocation, String seriesInsUid) {
        mVrsListParams = vrsListParams;
        mSeriesLocation = seriesLocation;
        mSeriesInsUid = seriesInsUid;
    }

    @Override
    public List<VolumeRenderingServiceLocation> call() throws Exception {
        // Fetched before the try so the error log can include it as well.
        String sessionId = mVrsListParams.mSessionIdProvider.getSessionId();
        try {
            // The client is cast to VolumeRenderingLookupService1. A ClassCastException here is
            // not caught, so it propagates.
            VolumeRenderingLookupService1 vrs = (VolumeRenderingLookupService1) VolumeRenderingLookupClient
                .createVolumeRenderingLookupClient(mVrsListParams.mBaseUrl, mVrsListParams.mUsername, sessionId);
            VolumeRenderingLookupParameters parameters = new VolumeRenderingLookupParameters();

            // Checked after the client is built; a null location returns an empty list without a
            // lookup.
            if (this.mSeriesLocation == null) {
                return Collections.emptyList();
            }

            // The series location string is passed in the study-identifier position of the lookup
            // call.
            String studyInsUid = this.mSeriesLocation;

            VolumeRenderingLookupResponse volumeRenderingLookupResponse =
                    vrs.lookupVolumeRenderingLocations(mSeriesInsUid, studyInsUid, parameters);
            List<VolumeRenderingServiceLocation> availableServiceLocations;
            // Builds the log text. A null response gives "Empty". Otherwise each location is added
            // after a newline, so locations A and B give "\nA\nB", and an empty list leaves the
            // text empty.
            String vrsLocations = "";
            if (volumeRenderingLookupResponse == null) {
                vrsLocations = "Empty";
                availableServiceLocations = Collections.emptyList();
            } else {
                availableServiceLocations = volumeRenderingLookupResponse.getAvailableServiceLocations();
            }
            
            for (VolumeRenderingServiceLocation vrl : availableServiceLocations) {
                vrsLocations += "\n" + vrl.getLocation();
            }
            Logger.getGlobalLogger().log(
                "de09566e-44a4-40f2-9a2d-f79abb7885fc",
                VolumeLoadMessage.VRS_LIST,
                sessionId,
                mSeriesInsUid,
                this.mSeriesLocation,
                vrsLocations);
            return availableServiceLocations;
        } catch (ServiceException e) {
            Logger.getGlobalLogger().log(
                "76b4c661-8f8a-4376-8a3b-1f71e7d4eb40",
                VolumeLoadMessage.IVS_EXCEPTION, e,
                sessionId,
                mSeriesInsUid,
                this.mSeriesLocation,
                e.getMessage());
            return Collections.emptyList();
        }
    }

    /**
     * Where and as whom the rendering services of a series are looked up.
     */
    public static class VrsListParams {

        /**
         * Read directly by VrsListFinder.call. The session id provider is asked again on every
         * call.
         */
        final URL mBaseUrl;
        final String mUsername;
        final ServiceChooser.SessionIdProvider mSessionIdProvider;

        public VrsListParams(URL baseUrl, String username, ServiceChooser.SessionIdProvider sessionIdProvider) {
            mBaseUrl = baseUrl;
            mUsername = username;
            mSessionIdProvider = sessionIdProvider;
        }
    }
}
