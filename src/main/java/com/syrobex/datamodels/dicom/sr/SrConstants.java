package com.syrobex.datamodels.dicom.sr;

/**
 * Holds common constants for DICOM SR construction and interpretation
 */
public class SrConstants
{
	/**
	 * Completion flag values, held as plain strings.
	 */
	public static final String COMPLETION_FLAG_PARTIAL = "PARTIAL";
	public static final String COMPLETION_FLAG_COMPLETE = "COMPLETE";
	
	/**
	 * Verification flag values, held as plain strings.
	 */
	public static final String VERIFICATION_FLAG_UNVERIFIED = "UNVERIFIED";
	public static final String VERIFICATION_FLAG_VERIFIED = "VERIFIED";
}
