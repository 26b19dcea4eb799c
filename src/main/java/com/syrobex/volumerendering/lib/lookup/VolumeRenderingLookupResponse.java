package com.syrobex.volumerendering.lib.lookup;

import java.util.List;

/**
 * DTO class used to respond to a volume rendering lookup.
 */
public final class VolumeRenderingLookupResponse {

	/** List of available Services **/
	private List<VolumeRenderingServiceLocation> mAvailableServiceLocations;

	/**
	 * No-argument constructor required by some serializing strategies.
	 */
	public VolumeRenderingLookupResponse() {
	}

	/**
	 * Create a new VolumeRenderingResponse object with the available services
	 * @param availableServiceLocations
	 */
	public VolumeRenderingLookupResponse(List<VolumeRenderingServiceLocation> availableServiceLocations) {
		// The list is stored as given and not copied, so the caller's later changes to it show
		// through this response.
		mAvailableServiceLocations = availableServiceLocations;
	}
	
	/**
	 * Get the list of VolumeRendering services available to the requesting
	 * site.
	 */
    public List<VolumeRenderingServiceLocation> getAvailableServiceLocations() {
		return mAvailableServiceLocations;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null list hashes to 0, which matches equals treating two null lists as equal.
		result = prime * result + ((mAvailableServiceLocations == null) ? 0 : mAvailableServiceLocations.hashCode());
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
		// Exact class match is required; the class is final, so no subclass can be equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		VolumeRenderingLookupResponse other = (VolumeRenderingLookupResponse) obj;
		if (mAvailableServiceLocations == null) {
			if (other.mAvailableServiceLocations != null) {
				return false;
			}
		} else if (!mAvailableServiceLocations.equals(other.mAvailableServiceLocations)) {
			return false;
		}
		return true;
	}

}
