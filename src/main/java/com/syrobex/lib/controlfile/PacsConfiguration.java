package com.syrobex.lib.controlfile;

/**
 * Holder of PACS configuration types.
 */
public class PacsConfiguration {

	public enum BrandingType {
		INTELEPACS_BRANDING("intelepacs"), INTELEONE_BRANDING("inteleone"), INTELECONNECT_BRANDING("inteleconnect"),
		PEER_REVIEW_BRANDING("peerreview");
		
		BrandingType(String value) {
			mValue = value;
		}
		
		/**
		 * Returns the branding matching the given value, or the default branding if none matches.
		 */
		public static BrandingType getBrandingType(String value) {
			// Matching is exact and case-sensitive. A null or unknown value gives the default
			// branding, so the result is never null.
			if (INTELEONE_BRANDING.mValue.equals(value)) {
				return INTELEONE_BRANDING;
			} else if (INTELEPACS_BRANDING.mValue.equals(value)) {
				return INTELEPACS_BRANDING;
			} else if (INTELECONNECT_BRANDING.mValue.equals(value)) {
				return INTELECONNECT_BRANDING;
			} else if (PEER_REVIEW_BRANDING.mValue.equals(value)) {
				return PEER_REVIEW_BRANDING;
			} else {
				return getDefaultBranding();
			}
		}
		
		/**
		 * Returns the product label shown for this branding.
		 */
		public String getBrandingLabel() {
			// Only INTELEONE_BRANDING has its own label. Every other branding, including the
			// connect and peer review ones, shows "IntelePACS".
			if (this == INTELEONE_BRANDING) {
				return "InteleOne";
			} else {
				return "IntelePACS";
			}
		}
		
		public static BrandingType getDefaultBranding() {
			return INTELEPACS_BRANDING;
		}
		
		public String getValue() {
			return mValue;
		}
		
		/**
		 * These strings are what getBrandingType matches against, so changing one changes which
		 * configured values are recognised.
		 */
		String mValue;
	}

	/**
	 * Modes of operation for the Query/Retrieve translators.
	 */
	public enum QueryRetrieveMode {
		STUDY_SERIES, PATIENT_STUDY_ONLY, STUDY_NO_SERIES;
	}
}
