/*
 * Enumerates the two ultrasound kinds a view can target; the short label and the UI label are the
 * same text.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;

public enum UltraSoundType implements LabeledEnum {
	SCALAR("Scalar"),
	CINE("Cine");

	private final String mUiLabel;

	UltraSoundType(String uiLabel) {
		mUiLabel = uiLabel;
	}

	@Override
	public String getUiLabel() {
		return mUiLabel;
	}

	@Override
	public String getShortLabel() {
		return getUiLabel();
	}

	/**
	 * valueOf matches constant names (SCALAR, CINE), not the labels; an unknown name returns null,
	 * but a null argument still throws NullPointerException.
	 */
	public static UltraSoundType lookup(String string) {
		try {
			return valueOf(string);
		}
		catch (IllegalArgumentException e) {
			return null;
		}
	}
}
