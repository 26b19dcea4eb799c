/*
 * Maps lookup parameters to and from a serializable form; since the parameters hold nothing, no
 * fields are kept, and readResolve builds a fresh default instance on each call.
 */
package com.syrobex.volumerendering.lib.lookup.transferobject;

import com.syrobex.volumerendering.lib.lookup.VolumeRenderingLookupParameters;

/**
 * Serialization helper for {@link VolumeRenderingLookupParameters} objects.
 */
public class VolumeRenderingLookupParametersTransferObject1 {

    /**
     * No-argument constructor required by some serializing strategies.
     */
    public VolumeRenderingLookupParametersTransferObject1() {
    }

    public VolumeRenderingLookupParametersTransferObject1(VolumeRenderingLookupParameters object) {
    }

    public VolumeRenderingLookupParameters readResolve() {
	return new VolumeRenderingLookupParameters();
    }
}
