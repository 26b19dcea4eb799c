/*
 * Lists the DICOM value representations and parses a name into one, returning empty instead of
 * throwing for null or unknown names.
 */
package com.syrobex.viewer.layout.alm3.dicomdefinitions;

import java.util.Optional;

public enum DicomVR {

	AE, AS, AT, CS, DA, DS, DT, FD, FL, IS, LO, LT, OB, OD, OF, OL,
	OW, PN, SH, SL, SQ, SS, ST, TM, UC, UI, UL, UN, UR, US, UT;
	
	/**
	 * Matching is case-sensitive, so "CS" parses and "cs" gives empty.
	 */
	public static Optional<DicomVR> fromString(String vrName) {
		try {
			return Optional.of(valueOf(DicomVR.class, vrName));
		} catch (IllegalArgumentException | NullPointerException e) {
			return Optional.empty();
		}
	}
}
