/*
 * Lists the MR sequence and option modifiers with their display labels, and adds each constant to
 * a sequence list or an option list as it is constructed. Only constants built with the
 * three-argument constructor and true are options, and sequences keep declaration order.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public enum MRViewModifier implements LabeledEnum {
	// Declaration order is the order in which sequences are tried when matching.
	EXP_ADC("Exponential ADC", "Exp_ADC"),
	ADC("Apparent Diffusion Coefficient (ADC)"),
	DWI("Diffusion Weighted Imaging (DWI)"),
	T2_GRE,
	T1_GRE,
	FLAIR,
	STIR,
	PD,
	T2,
	T1,
	FAT_SAT("Fat Saturation", "Fat_Sat", true),
	THREED("3D", "3D", true);

	private static final String NON_BREAKING_SPACE = "\u00A0";

	/**
	 * Created lazily in addModifier because enum constants are constructed before these fields
	 * would be initialized; an initializer here would run afterwards and replace the filled lists.
	 */
	private static List<MRViewModifier> mSequences;
	private static List<MRViewModifier> mOptions;

	private final String mUiLabel;
	private final String mShortLabel;

	/**
	 * Both labels come from the name with underscores turned into non-breaking spaces, so T2_GRE
	 * shows as T2, then a non-breaking space, then GRE.
	 */
	MRViewModifier() {
		mUiLabel = name().replaceAll("_", NON_BREAKING_SPACE);
		mShortLabel = mUiLabel;
		addModifier(this, false);
	}

	MRViewModifier(String uiLabel) {
		mUiLabel = uiLabel;
		mShortLabel = name().replaceAll("_", NON_BREAKING_SPACE);
		addModifier(this, false);
	}

	MRViewModifier(String uiLabel, String shortLabel) {
		this(uiLabel, shortLabel, false);
	}

	MRViewModifier(String uiLabel, String shortLabel, boolean isOption) {
		mUiLabel = uiLabel;
		mShortLabel = shortLabel.replaceAll("_", NON_BREAKING_SPACE);
		addModifier(this, isOption);
	}

	@Override
	public String getUiLabel() {
		return mUiLabel;
	}

	@Override
	public String getShortLabel() {
		return mShortLabel;
	}

	public boolean isSequence() {
		return !isOption();
	}

	public boolean isOption() {
		return mOptions.contains(this);
	}

	public static Collection<MRViewModifier> sequences() {
		return Collections.unmodifiableCollection(mSequences);
	}

	public static Collection<MRViewModifier> options() {
		return Collections.unmodifiableCollection(mOptions);
	}

	/**
	 * Returns null instead of throwing when the name is not a constant.
	 */
	public static MRViewModifier lookup(String modifierName) {
		try {
			return MRViewModifier.valueOf(modifierName);
		} catch (IllegalArgumentException iae) {
			return null;
		}
	}

	private static void addModifier(MRViewModifier modifier, boolean isOption) {
		if (mSequences == null) {
			mSequences = new ArrayList<MRViewModifier>();
			mOptions = new ArrayList<MRViewModifier>();
		}

		assert !mSequences.contains(modifier) && !mOptions.contains(modifier);

		if (isOption) {
			mOptions.add(modifier);
		} else {
			mSequences.add(modifier);
		}
	}

}
