/*
 * Enumerates the X-ray view orientations a protocol can match on, each pairing a UI label and a
 * short label with a fixed set of DICOM view positions. lookup maps a position set back to a
 * direction by exact set equality. getShortLabel(String) maps a UI label to its short form and
 * returns unknown labels unchanged.
 */
package com.syrobex.viewer.layout.protocol.manager.vieweditor.xray;

import DataStructures.CollectionUtilities;
import DataStructures.LabeledEnum;

import com.syrobex.datamodels.dicom.ViewPosition;

import java.util.Set;

public enum ViewDirection implements LabeledEnum {
	PA_AP("PA or AP", ViewPosition.PA, ViewPosition.AP),
	PA("PA", ViewPosition.PA),
	AP("AP", ViewPosition.AP),
	/**
	 * LAT holds both sides plus the generic lateral position, so only a set of exactly RL, LL and
	 * LATERAL resolves here rather than to RLAT or LLAT.
	 */
	LAT("Lateral", "Lat", ViewPosition.RL, ViewPosition.LL, ViewPosition.LATERAL),
	RLAT("Right Lateral", "Right Lat", ViewPosition.RL),
	LLAT("Left Lateral", "Left Lat", ViewPosition.LL),
	LDECUBITUS("Decubitus", "Decub", ViewPosition.LLD, ViewPosition.RLD, ViewPosition.DECUBITUS),
	LOBLIQUE("Oblique", "Obl", ViewPosition.LLO, ViewPosition.RLO, ViewPosition.OBLIQUE);

	private final String mLabel;
	private final Set<ViewPosition> mViewPositions;
	private final String mShortLabel;

	/**
	 * Constants given one label use it as their short label as well.
	 */
	private ViewDirection(String label, ViewPosition... viewPositions) {
		this(label, label, viewPositions);
	}

	private ViewDirection(String label, String shortLabel, ViewPosition... viewPositions) {
		mLabel = label;
		mShortLabel = shortLabel;
		mViewPositions = CollectionUtilities.finalSet(viewPositions);
	}

	@Override
	public String getUiLabel() {
		return mLabel;
	}

	@Override
	public String getShortLabel() {
		return mShortLabel;
	}

	/**
	 * Returns shortLabel from ViewDirection enum matching the label, or if nothing matches a label, the given label is
	 * returned.
	 *
	 * @return the short label for the given label, or if none exists, the given label
	 */
	public static String getShortLabel(String label) {
		for (ViewDirection viewDirection : values()) {
			if (viewDirection.getUiLabel().equals(label)) {
				return viewDirection.getShortLabel();
			}
		}
		return label;
	}

	public Set<ViewPosition> getViewPositions() {
		return mViewPositions;
	}

	public static ViewDirection lookup(Set<ViewPosition> viewPositions) {
		if (viewPositions == null) {
			return null;
		}
		for (ViewDirection viewDirection : values()) {
			// The sets must be equal, not merely overlap: a set holding only PA returns PA, a set
			// of PA and AP returns PA_AP, and an empty set matches no constant and gives null.
			if (viewDirection.getViewPositions().equals(viewPositions)) {
				return viewDirection;
			}
		}
		return null;
	}

}
