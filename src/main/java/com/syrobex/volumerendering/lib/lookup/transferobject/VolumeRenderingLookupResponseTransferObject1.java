package com.syrobex.volumerendering.lib.lookup.transferobject;

import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupResponse;
import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;

import java.util.List;

/**
 * Serialization helper for {@link VolumeRenderingLookupResponse} objects.
 *
 */
public class VolumeRenderingLookupResponseTransferObject1 {

    /**
     * List of VRS that are available for use to the requesting site.
     */
    private List<VolumeRenderingServiceLocation> mAvailableServiceLocations;

    /**
     * No-argument constructor required by some serializing strategies.
     */
    public VolumeRenderingLookupResponseTransferObject1() {
    }

    /**
     * Only the list reference is taken, so this helper and the response share one list. A null
     * response throws NullPointerException.
     */
    public VolumeRenderingLookupResponseTransferObject1(VolumeRenderingLookupResponse object) {

	mAvailableServiceLocations = object.getAvailableServiceLocations();
    }

    /**
     * Named readResolve so serializers that honour that hook replace this helper with the response
     * it rebuilds.
     */
    public VolumeRenderingLookupResponse readResolve() {
	return new VolumeRenderingLookupResponse(mAvailableServiceLocations);
    }

}
