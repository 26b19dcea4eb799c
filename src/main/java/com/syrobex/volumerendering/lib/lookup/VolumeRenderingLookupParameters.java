/*
 * Carries no state, so every instance equals every other instance of the class.
 */
package com.syrobex.volumerendering.lib.lookup;

/**
 * DTO class holding the options of a volume rendering lookup. The lookup has no options yet, so
 * every request uses the server's defaults.
 */
public final class VolumeRenderingLookupParameters {

	/**
	 * No-argument constructor required by some serializing strategies.
	 */
	public VolumeRenderingLookupParameters() {
	}

	@Override
	public int hashCode() {
		// A constant hash keeps hashCode consistent with equals, which holds for any two
		// instances.
		return 1;
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass();
	}
}
