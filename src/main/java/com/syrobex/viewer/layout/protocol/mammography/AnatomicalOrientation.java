/*
 * Names the two hanging orientations and parses stored names leniently.
 */
package com.syrobex.viewer.layout.protocol.mammography;

/**
 * How mammography views are hung: ventral (as seen from the front of the patient) or dorsal.
 */
public enum AnatomicalOrientation {
	VENTRAL,
	DORSAL;

	/**
	 * Null for a null or unknown name, so callers can pick their own default.
	 */
	public static AnatomicalOrientation lookup(String name) {
		if (name == null) {
			return null;
		}
		try {
			// valueOf is exact and case-sensitive: "DORSAL" gives DORSAL, while "dorsal" ends in
			// the catch below.
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
