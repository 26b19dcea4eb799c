/*
 * A predicate on slice normals that voxel lookups consult before answering; ACCEPT_ALL returns
 * true for every normal, so it restricts nothing.
 */
package com.syrobex.lib.imaging.transform;

/**
 * Chooses the slice orientations, given by their normals, that a search may use.
 */
public interface OrientationFilter {

	OrientationFilter ACCEPT_ALL = new OrientationFilter() {
		@Override
		public boolean acceptOrientation(Coordinate4D normal) {
			return true;
		}
	};

	boolean acceptOrientation(Coordinate4D normal);
}
