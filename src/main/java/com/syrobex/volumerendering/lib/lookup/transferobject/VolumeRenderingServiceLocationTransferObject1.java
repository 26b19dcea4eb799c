/*
 * Copies the location, site, priority and best data location of a service location into plain
 * fields, and readResolve builds a new VolumeRenderingServiceLocation from them on each call.
 * Through the no-argument constructor the strings start null and the priority 0 until a serializer
 * fills them.
 */
package com.syrobex.volumerendering.lib.lookup.transferobject;

import com.syrobex.volumerendering.lib.lookup.VolumeRenderingServiceLocation;

/**
 * Serialization helper for {@link VolumeRenderingServiceLocation} objects.
 */
public class VolumeRenderingServiceLocationTransferObject1 {

    private String mLocation;
    private String mSite;
    private int mPriority;
    private String mBestDataLocation;

    /**
     * No-argument constructor required by some serializing strategies.
     */
    public VolumeRenderingServiceLocationTransferObject1() {
    }

    public VolumeRenderingServiceLocationTransferObject1(VolumeRenderingServiceLocation object) {
	mLocation = object.getLocation();
	mSite = object.getSite();
	mPriority = object.getPriority();
	mBestDataLocation = object.getBestDataLocation();
    }

    public VolumeRenderingServiceLocation readResolve() {
	return new VolumeRenderingServiceLocation(mLocation, mSite, mPriority, mBestDataLocation);
    }
}
