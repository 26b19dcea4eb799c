package com.syrobex.volumerendering.lib.lookup;

/**
 * DTO representing the location of a VolumeRendering Service for a site.
 */
public final class VolumeRenderingServiceLocation implements Comparable<VolumeRenderingServiceLocation> {
    /** Host location of VRS **/
    private String mLocation;
    /** Site the VRS location is intended for **/
    private String mSite;
    /** Priority in which location service should be used; higher is better **/
    private int mPriority;
    /** Best data location for this VRS **/
    private String mBestDataLocation;

    /**
     * No-argument constructor required by some serializing strategies.
     */
    public VolumeRenderingServiceLocation() {
    }

    /**
     * @param location location of the VolumeRenderingService
     * @param site site for which the VRS service is intended to be used
     * @param priority priority of this service location
     * @param bestDataLocation best data location for this VRS
     */
    public VolumeRenderingServiceLocation(final String location, final String site, final int priority, final String bestDataLocation) {
	// Arguments are assigned in a different order from the parameter list; each still goes to its
	// matching field.
	mLocation = location;
	mPriority = priority;
	mSite = site;
	mBestDataLocation = bestDataLocation;
    }

    /**
     * @return the location
     */
    public String getLocation() {
        return mLocation;
    }

    public int getPriority() {
        return mPriority;
    }

    public String getSite() {
        return mSite;
    }

    public String getBestDataLocation() {
        return mBestDataLocation;
    }

    @Override
    public int compareTo(VolumeRenderingServiceLocation o) {
        // Descending by priority only, so higher priority sorts first: priorities 2 and 5 sort as
        // 5, 2. Comparing with < avoids the overflow that subtracting priorities could cause.
        // Locations with equal priority compare as 0 even when their location or site differ, so a
        // sorted set keyed by this order keeps only one of them.
        if (mPriority < o.mPriority) {
            return 1;
        } else if (mPriority == o.mPriority) {
            return 0;
        } else {
            return -1;
        }
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int result = 1;
	result = prime * result + ((mBestDataLocation == null) ? 0 : mBestDataLocation.hashCode());
	result = prime * result + ((mLocation == null) ? 0 : mLocation.hashCode());
	// All four fields go into the hash, the same fields equals compares.
	result = prime * result + mPriority;
	result = prime * result + ((mSite == null) ? 0 : mSite.hashCode());
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	if (getClass() != obj.getClass()) {
	    return false;
	}
	VolumeRenderingServiceLocation other = (VolumeRenderingServiceLocation) obj;
	if (mBestDataLocation == null) {
	    if (other.mBestDataLocation != null) {
		return false;
	    }
	} else if (!mBestDataLocation.equals(other.mBestDataLocation)) {
	    return false;
	}
	if (mLocation == null) {
	    if (other.mLocation != null) {
		return false;
	    }
	} else if (!mLocation.equals(other.mLocation)) {
	    return false;
	}
	if (mPriority != other.mPriority) {
	    return false;
	}
	if (mSite == null) {
	    if (other.mSite != null) {
		return false;
	    }
	} else if (!mSite.equals(other.mSite)) {
	    return false;
	}
	return true;
    }

    @Override
    public String toString() {
        // The best data location is left out of this text.
        return "VRS Location: " + mLocation + ", Site: " + mSite + ", Priority: " + mPriority;
    }


}
