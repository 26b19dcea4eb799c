package com.syrobex.viewer.layout.protocol;

import DataModels.SearchFramework.OperandLookup;

import Viewer.StudyInfo.Study;

/**
 * Operand lookup for matching a Study. "StudyDescription" is the only supported attribute, and
 * values are used as given.
 */
class MatchExpressionStudyMatcher$StudyOperandLookup implements OperandLookup {

	@Override
	public boolean isSupportedAttribute(String attribute) {
		return "StudyDescription".equals(attribute);
	}

	@Override
	public boolean isSupportedValue(String attribute, String value) {
		// Any value is accepted once the attribute is supported.
		return isSupportedAttribute(attribute);
	}

	@Override
	public String lookupAttribute(String attribute, Object object) {
		checkAttributeName(attribute);
		String text = ((Study)object).getStudyDescription();
		// A null description reads as an empty string, so operators always receive text.
		return text != null ? text : "";
	}

	@Override
	public String lookupValue(String attribute, String value) {
		checkAttributeName(attribute);
		return value;
	}

	/**
	 * Throws IllegalArgumentException for any attribute other than StudyDescription.
	 */
	private void checkAttributeName(String attribute) {
		if (!isSupportedAttribute(attribute)) {
			throw new IllegalArgumentException("Attribute name " + attribute + " is not supported.");
		}
	}

}
