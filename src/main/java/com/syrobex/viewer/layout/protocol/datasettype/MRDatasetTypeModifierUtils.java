/*
 * Classifies an MR series by modifier, combining regular expressions over its normalized series
 * description with the TE, TI, TR, flip-angle and scan-option values read through a
 * DicomValueAccessor. matches is the entry point: an option is tested on its own, while sequences
 * are tried in MRViewModifier declaration order and the first sequence that matches decides the
 * result. matchModifier reads every value again on each call and applies one rule per modifier,
 * passing T1, T2 and PD to helpers that log why they matched. A static multimap, filled once in
 * the static block, records which modifier sets may stand in for one another.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import Viewer.Util.Log;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.lib.dicomtools.DicomValueAccessor;

import java.util.Collection;
import java.util.List;

import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils.containsRegex;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils.join;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils.makePattern;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils.padSeparator;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils.startWordRegex;
import static com.syrobex.viewer.layout.protocol.datasettype.DatasetTypeUtils.wordRegex;

public class MRDatasetTypeModifierUtils {

	/**
	 * Tolerance for DoubleValue.equals, so a stored 0.0005 counts as equal to 0.
	 */
	private static final double EPSILON = 0.001;
	//sequence names
	private static final String T1_REGEXP = startWordRegex(makePattern("T1"));
	private static final String T2_REGEXP = startWordRegex(makePattern("T2"));
	private static final String T1_GRE_REGEXP = wordRegex(makePattern("FLASH", "SPGR", "FSPGR", "MPSPGR", "FMPSPGR"));
	private static final String T2_GRE_REGEXP = wordRegex(
		makePattern("GRE", "FFE", "FISP", "MPGR", "GRASS", "FMPGR", "MEDIC", "MERGE"));
	private static final String STIR_REGEXP = wordRegex(makePattern("STIR"));
	private static final String FLAIR_REGEXP = wordRegex(makePattern("FLAIR"));
	private static final String PD_REGEXP = wordRegex(makePattern("PD", "PDW"));
	private static final String ADC_REGEXP =
		containsRegex(makePattern("ADC", "DDIFF", "APP"));
	private static final String EXP_ADC_REGEXP =
		containsRegex(makePattern("EXP", "EDIFF"));
	/**
	 * The whole string must match: DW counts unless a P sits directly before it, and DIFF unless a
	 * D or E does, so PDW, DDIFF and EDIFF fail both branches while DWI and DIFFUSION match.
	 */
	private static final String DWI_REGEXP = "((.*[^P])?DW|(.*[^DE])?DIFF).*";
	private static final String THREED_REGEXP =
		containsRegex(makePattern(join("3", "D")));
	// fat sat
	private static final String FAT_SAT_WORD_REGEXP_SUFFIX =
		makePattern(join("F", "S"));
	private static final String FAT_SAT_CONTAINS_REGEXP_SUFFIX =
		makePattern(join("FAT", "SAT"),
			join("CHEM", "SAT"), "FSAT", "SPIR", "SPAIR", join("WATER", "SEL"));
	private static final String FAT_SAT_WORD_REGEXP =
		wordRegex(FAT_SAT_WORD_REGEXP_SUFFIX);
	private static final String FAT_SAT_CONTAINS_REGEXP =
		containsRegex(FAT_SAT_CONTAINS_REGEXP_SUFFIX);
	private static final String NO_FAT_SAT_WORD_REGEXP =
		wordRegex(padSeparator("(NO|WO)") + "(" + FAT_SAT_WORD_REGEXP_SUFFIX + ")");
	private static final String NO_FAT_SAT_CONTAINS_REGEXP =
		containsRegex(padSeparator("(NO|WO)") + "(" + FAT_SAT_CONTAINS_REGEXP_SUFFIX + ")");
	private static final String FAT_SAT_SCAN_OPTION = "FS";
	/**
	 * Keys are modifier sets compared with Set equality, so a lookup needs a Set with the same
	 * members, in any order; a List holding the same elements is a different key.
	 */
	private static final Multimap<Collection<MRViewModifier>, Collection<MRViewModifier>> mFallbackModifiers =
		HashMultimap.create();

	static {
		//if we have a T2 with Fat Sat and we want a STIR, we'll settle
		setMutualFallbackModifiers(ImmutableSet.of(MRViewModifier.T2, MRViewModifier.FAT_SAT),
			ImmutableSet.of(MRViewModifier.STIR));
		// PD with fat saturation gets the same two-way link to STIR, so STIR can fall back to
		// either combination.
		setMutualFallbackModifiers(ImmutableSet.of(MRViewModifier.PD, MRViewModifier.FAT_SAT),
			ImmutableSet.of(MRViewModifier.STIR));
	}

	private static void setMutualFallbackModifiers(ImmutableSet<MRViewModifier> modifiers,
		ImmutableSet<MRViewModifier> fallbacks) {
		addFallbackModifiers(modifiers, fallbacks);
		addFallbackModifiers(fallbacks, modifiers);
	}

	/**
	 * Adds the fallbacks under the key set, then also under each set listed for that key while the
	 * loop walks its entries.
	 */
	private static void addFallbackModifiers(ImmutableSet<MRViewModifier> modifiers,
		ImmutableSet<MRViewModifier> fallbacks) {

		Collection<Collection<MRViewModifier>> existingFallbacks = mFallbackModifiers.get(modifiers);
		mFallbackModifiers.put(modifiers, fallbacks);
		for (Collection<MRViewModifier> existing : existingFallbacks) {
			mFallbackModifiers.put(existing, fallbacks);
		}
	}

	/**
	 * Returns a copy of the fallbacks for exactly this set, and an empty set when none are
	 * registered.
	 */
	public static ImmutableSet<Collection<MRViewModifier>> getFallbackModifiers(
		Collection<MRViewModifier> modifiers) {
		return ImmutableSet.copyOf(mFallbackModifiers.get(modifiers));
	}

	/**
	 * Sequences exclude one another: a series whose description matches both the ADC and DWI
	 * patterns stops at ADC, which is declared first, so this returns false for DWI. It also
	 * returns false when no sequence matches.
	 */
	public static boolean matches(MRViewModifier modifier, DicomValueAccessor accessor) {
		if (modifier.isOption()) {
			return matchModifier(modifier, accessor);
		} else {
			for (MRViewModifier sequence : MRViewModifier.sequences()) {
				if (matchModifier(sequence, accessor)) {
					return sequence == modifier;
				}
			}
			return false;
		}
	}

	public static boolean matchModifier(MRViewModifier modifier, DicomValueAccessor accessor) {
		String seriesDescription = getNormalizedSeriesDescription(accessor);
		DoubleValue te = accessorDouble(accessor, 214);
		DoubleValue ti = accessorDouble(accessor, 215);
		DoubleValue tr = accessorDouble(accessor, 213);
		DoubleValue flipAngle = accessorDouble(accessor, 332);
		List<String> scanOptions = getScanOptions(accessor);

		switch (modifier) {
			case T1:
				return matchT1(seriesDescription, flipAngle, te, ti, tr);
			// The flip angle must be present and below 90, because lt is false for a missing
			// value, while a missing TI passes because gt is then false too. Descriptions that
			// also match T2 are excluded.
			case T1_GRE:
				return (seriesDescription.matches(T1_REGEXP)
					|| seriesDescription.matches(T1_GRE_REGEXP))
					&& !seriesDescription.matches(T2_REGEXP)
					&& flipAngle.lt(90)
					&& !ti.gt(0);
			case T2:
				return matchT2(seriesDescription, flipAngle, te, ti, tr);
			case T2_GRE:
				return (seriesDescription.matches(T2_REGEXP)
					|| seriesDescription.matches(T2_GRE_REGEXP))
					&& !seriesDescription.matches(T1_REGEXP)
					&& (flipAngle.lt(90))
					&& !ti.gt(0);
			case PD:
				return matchPD(seriesDescription, te, tr);
			case ADC:
				return seriesDescription.matches(ADC_REGEXP)
					&& !seriesDescription.matches(EXP_ADC_REGEXP);
			case EXP_ADC:
				return seriesDescription.matches(EXP_ADC_REGEXP);
			case DWI:
				return seriesDescription.matches(DWI_REGEXP);
			// TI strictly between 0 and 250 means STIR and 250 or more means FLAIR, so TI 200
			// gives STIR and TI 250 gives FLAIR. With TI missing, only the description test is
			// left.
			case STIR:
				return seriesDescription.matches(STIR_REGEXP)
					|| (ti.gt(0) && ti.lt(250));
			case FLAIR:
				return seriesDescription.matches(FLAIR_REGEXP)
					|| ti.gte(250);
			case THREED:
				return seriesDescription.matches(THREED_REGEXP);
			// A trimmed FS scan option is enough. Otherwise the description needs a fat-sat
			// pattern and must not match the negated forms built with a NO or WO prefix.
			case FAT_SAT:
				return scanOptions.contains(FAT_SAT_SCAN_OPTION)
					|| ((seriesDescription.matches(FAT_SAT_WORD_REGEXP)
						|| seriesDescription.matches(FAT_SAT_CONTAINS_REGEXP))
						&& !seriesDescription.matches(NO_FAT_SAT_WORD_REGEXP)
						&& !seriesDescription.matches(NO_FAT_SAT_CONTAINS_REGEXP));
			// Reached only for a constant with no case here; each current constant has one.
			default:
				throw new UnsupportedOperationException("Unknown MRViewModifier: "
					+ modifier);
		}
	}

	/**
	 * Passes a blank default when the element is absent, so normalization never receives null.
	 */
	private static String getNormalizedSeriesDescription(DicomValueAccessor accessor) {
		return DatasetTypeUtils.getNormalizedString(
			accessor.getElementValueString(97, ""));
	}

	/**
	 * Requires a flip angle of at least 90 and no positive TI before either test, so a missing
	 * flip angle always fails. TR 500 with TE 15 matches on the values alone; any other values
	 * need a description that matches T1.
	 */
	private static boolean matchT1(String seriesDescription, DoubleValue flipAngle,
		DoubleValue te, DoubleValue ti, DoubleValue tr) {
		if (flipAngle.gte(90)
			&& !ti.gt(0)) {
			if (tr.lt(1000) && te.lt(30)) {
				Log.trace(">> Matching T1 based on TR (" + tr
					+ ") and TE (" + te + "). Series description was ["
					+ seriesDescription + "].");
				return true;
			} else if (seriesDescription.matches(T1_REGEXP)) {

				Log.trace(">> Matching T1 based on series description ("
					+ seriesDescription + "). TR (" + tr + ") and TE ("
					+ te + "). ");
				return true;
			}
		}
		return false;
	}

	/**
	 * Uses the same gate as matchT1. TR 4000 with TE 100 matches on the values, while TR 4000 with
	 * TE 40 falls through to the description test.
	 */
	private static boolean matchT2(String seriesDescription, DoubleValue flipAngle,
		DoubleValue te, DoubleValue ti, DoubleValue tr) {
		if (flipAngle.gte(90)
			&& !ti.gt(0)) {
			if (tr.gte(1000) && te.gte(50)) {
				Log.trace(">> Matching T2 based on TR (" + tr
					+ ") and TE (" + te + "). Series description was ["
					+ seriesDescription + "].");
				return true;
			} else if (seriesDescription.matches(T2_REGEXP)) {

				Log.trace(">> Matching T2 based on series description ("
					+ seriesDescription + "). TR (" + tr + ") and TE ("
					+ te + "). ");
				return true;
			}
		}
		return false;
	}

	/**
	 * Has no flip-angle or TI gate, and TR 3000 with TE 20 matches on the values. PD is tried
	 * before T2 in matches, so a series with these values that gets that far stops at PD even if
	 * its description names T2.
	 */
	private static boolean matchPD(String seriesDescription, DoubleValue te, DoubleValue tr) {
		if (tr.gte(1000)
			&& te.lt(50)) {
			Log.trace(">> Matching PD based on TR (" + tr
				+ ") and TE (" + te + "). Series description was ["
				+ seriesDescription + "].");
			return true;
		} else if (seriesDescription.matches(PD_REGEXP)) {

			Log.trace(">> Matching PD based on series description ("
				+ seriesDescription + "). TR (" + tr + ") and TE ("
				+ te + "). ");
			return true;
		}
		return false;
	}

	/**
	 * Each entry is cast to String and trimmed so that padded values compare equal to FS. A null
	 * element value yields an empty list.
	 */
	private static List<String> getScanOptions(DicomValueAccessor accessor) {
		Object[] options = (Object[]) accessor.getElementValue(185);

		List<String> trimmedOptions = Lists.newArrayList();
		if (options != null) {
			for (int i = 0; i < options.length; i++) {
				trimmedOptions.add(((String) options[i]).trim());
			}
		}
		return trimmedOptions;
	}

	private static DoubleValue accessorDouble(DicomValueAccessor accessor, int dicomElement) {
		return new DoubleValue(accessor, dicomElement);
	}

	/**
	 * Wraps one optional numeric element. When the element is present it is read with 0.0 as the
	 * accessor's default. When it is absent the value is null and every comparison returns false,
	 * so a negated test such as !ti.gt(0) passes for a missing TI.
	 */
	static class DoubleValue {
		private final Double mValue;

		DoubleValue(DicomValueAccessor accessor, int dicomElement) {
			if (accessor.hasElement(dicomElement)) {
				mValue = accessor.getElementValueDouble(dicomElement, 0.0);
			} else {
				mValue = null;
			}
		}

		final boolean lt(double val) {
			if (mValue == null) {
				return false;
			}
			return mValue < val;
		}

		final boolean gt(double val) {
			if (mValue == null) {
				return false;
			}
			return mValue > val;
		}

		final boolean gte(double val) {
			if (mValue == null) {
				return false;
			}
			return mValue >= val;
		}

		@SuppressWarnings("unused")
		private boolean empty() {
			return mValue == null || equals(0);
		}

		private boolean equals(double val) {
			if (mValue == null) {
				return false;
			}
			return Math.abs(mValue - val) < EPSILON;
		}

		@SuppressWarnings("unused")
		private boolean in(double lowerBound, double upperBound) {
			if (mValue == null) {
				return false;
			}
			return lowerBound < mValue && mValue < upperBound;
		}
	}

}
