/*
 * Converts step options, mammography view codes and image lateralities to fixed strings and back,
 * using one immutable BiMap per type and its inverse for parsing. The generic helpers at the
 * bottom convert a whole collection in order and keep duplicates. They stop at the first unmapped
 * entry with UnknownEnumException (to string) or UnknownValueException (from string), both
 * unchecked. Chronology tags skip the maps and go through ChronologyTag values and ChronologyTags.
 * The key-set getters expose what each map supports.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.BiMap;
import com.google.common.collect.ImmutableBiMap;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.viewer.layout.protocol.StepOption;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Converts enum types to and from their string representations.
 */
public class StepDefinitionConverter {

	/**
	 * Maps chronology tag values to other names. ImmutableBiMap rejects a duplicate key or value
	 * at build time, so a clash would fail class initialisation rather than lose an entry.
	 */
	public static final BiMap<String, String> ALM2_MG_CHRONOLOGY_TAG_MAP = ImmutableBiMap.<String, String> builder()
			.put(ChronologyTags.CURRENT.getValue(), "CURRENT")
			.put(ChronologyTags.MOST_RECENT.getValue(), "MOST_RECENT")
			.put(ChronologyTags.FIRST_PRIOR.getValue(), "MG_DEFAULT_PRIOR")
			.build();

	/**
	 * Only these three options convert; any other StepOption throws UnknownEnumException in
	 * convertToStepOptionStrings.
	 */
	private static final BiMap<StepOption, String> STEP_OPTION_MAP = ImmutableBiMap.<StepOption, String>builder()
			.put(StepOption.MAMMOGRAPHY_CAD, "MAMMOGRAPHY_CAD")
			.put(StepOption.QUARTER_MAGNIFICATION, "QUARTER_MAGNIFICATION")
			.put(StepOption.CHEST_WALL, "CHEST_WALL")
			.build();

	static List<StepOption> convertToStepOptions(Collection<String> values) {
		return convertToItems(values, STEP_OPTION_MAP);
	}

	static List<String> convertToStepOptionStrings(Collection<StepOption> values) {
		return convertToStrings(values, STEP_OPTION_MAP);
	}

	@VisibleForTesting
	public static Collection<StepOption> getStepOptions() {
		return STEP_OPTION_MAP.keySet();
	}

	/**
	 * Unlike the other conversions, this goes through no map: any tag's own value is returned as
	 * is.
	 */
	static String convertToString(ChronologyTag chronologyTag) {
		return chronologyTag.getValue();
	}

	static ChronologyTag convertToChronologyTag(String chronologyText) {
		return ChronologyTags.getTag(chronologyText);
	}

	/**
	 * The strings match the enum constant names but are listed explicitly, so renaming a constant
	 * would not change its stored text; ImmutableBiMap also requires each string to be unique.
	 */
	private static final BiMap<MammographyViewCode, String> MAMMOGRAPHY_VIEW_CODE_MAP = ImmutableBiMap.<MammographyViewCode, String>builder()
			.put(MammographyViewCode.BLANK, "BLANK")
			.put(MammographyViewCode.ML, "ML")
			.put(MammographyViewCode.MLO, "MLO")
			.put(MammographyViewCode.LM, "LM")
			.put(MammographyViewCode.LMO, "LMO")
			.put(MammographyViewCode.CC, "CC")
			.put(MammographyViewCode.FB, "FB")
			.put(MammographyViewCode.SIO, "SIO")
			.put(MammographyViewCode.XCC, "XCC")
			.put(MammographyViewCode.XCCL, "XCCL")
			.put(MammographyViewCode.XCCM, "XCCM")
			.put(MammographyViewCode.CV, "CV")
			.put(MammographyViewCode.AT, "AT")
			.put(MammographyViewCode.RL, "RL")
			.put(MammographyViewCode.RM, "RM")
			.put(MammographyViewCode.RI, "RI")
			.put(MammographyViewCode.RS, "RS")
			.put(MammographyViewCode.ID, "ID")
			.put(MammographyViewCode.M, "M")
			.put(MammographyViewCode.S, "S")
			.put(MammographyViewCode.TAN, "TAN")
			.put(MammographyViewCode.BTO, "BTO")
			.put(MammographyViewCode.GEN, "GEN")
			.put(MammographyViewCode.UNKNOWN, "UNKNOWN")
			.build();

	static String convertToString(MammographyViewCode viewCode) {
		return convertToString(viewCode, MAMMOGRAPHY_VIEW_CODE_MAP);
	}

	static MammographyViewCode convertToMammographyViewCode(String value) {
		return convertToItem(value, MAMMOGRAPHY_VIEW_CODE_MAP);
	}

	static List<MammographyViewCode> convertToMammographyViewCodes(Collection<String> values) {
		return convertToItems(values, MAMMOGRAPHY_VIEW_CODE_MAP);
	}

	static List<String> convertToMammographyViewCodeStrings(Collection<MammographyViewCode> viewCodes) {
		return convertToStrings(viewCodes, MAMMOGRAPHY_VIEW_CODE_MAP);
	}

	@VisibleForTesting
	public static Collection<MammographyViewCode> getMammographyViewCodes() {
		return MAMMOGRAPHY_VIEW_CODE_MAP.keySet();
	}

	/**
	 * The four lateralities map to their constant names; a laterality outside this map throws
	 * UnknownEnumException.
	 */
	private static final BiMap<ImageLaterality, String> IMAGE_LATERALITY_MAP = ImmutableBiMap.<ImageLaterality, String>builder()
			.put(ImageLaterality.Left, "Left")
			.put(ImageLaterality.Right, "Right")
			.put(ImageLaterality.Unpaired, "Unpaired")
			.put(ImageLaterality.Both, "Both")
			.build();

	static String convertToString(ImageLaterality laterality) {
		return convertToString(laterality, IMAGE_LATERALITY_MAP);
	}

	static ImageLaterality convertToImageLaterality(String value) {
		return convertToItem(value, IMAGE_LATERALITY_MAP);
	}

	@VisibleForTesting
	public static Collection<ImageLaterality> getImageLateralities() {
		return IMAGE_LATERALITY_MAP.keySet();
	}

	/**
	 * Wraps the single item in a one-element list to reuse the collection path; for example,
	 * ImageLaterality.Left becomes ["Left"], and element 0 gives "Left".
	 */
	private static <T> String convertToString(T item, BiMap<T, String> biMap) {
		return convertToStrings(Lists.newArrayList(item), biMap).get(0);
	}

	/**
	 * The result is a new mutable list in the input's iteration order; an empty input gives an
	 * empty list.
	 */
	private static <T> List<String> convertToStrings(Collection<T> items, BiMap<T, String> biMap) {
		List<String> strings = new ArrayList<>();

		for (T item : items) {
			String strValue = biMap.get(item);
			// The first unmapped item aborts the whole conversion, so the caller never receives a
			// partial list.
			if (strValue == null) {
				throw new UnknownEnumException("Unknown enum[" + item + "]");
			}

			strings.add(strValue);
		}

		return strings;
	}

	/**
	 * Mirrors convertToString: for example, "CC" goes to ["CC"], the inverse lookup gives
	 * [MammographyViewCode.CC], and element 0 is returned.
	 */
	private static <T> T convertToItem(String value, BiMap<T, String> biMap) {
		return convertToItems(Lists.newArrayList(value), biMap).get(0);
	}

	private static <T> List<T> convertToItems(Collection<String> values, BiMap<T, String> biMap) {
		// Because the map is a bimap, the inverse exists and is unique, so each string maps back
		// to exactly one item.
		Map<String, T> inverseMap = biMap.inverse();
		List<T> items = new ArrayList<>();

		for (String value : values) {
			T item = inverseMap.get(value);
			if (item == null) {
				throw new UnknownValueException("Unknown string value[" + value + "]");
			}

			items.add(item);
		}

		return items;
	}

	/**
	 * Common unchecked base, so callers can catch both unknown-enum and unknown-string failures in
	 * one handler.
	 */
	public static class ConversionException extends RuntimeException {
		public ConversionException(String message) {
			super(message);
		}
	}

	public static class UnknownEnumException extends ConversionException {
		public UnknownEnumException(String message) {
			super(message);
		}
	}

	public static class UnknownValueException extends ConversionException {
		public UnknownValueException(String message) {
			super(message);
		}
	}
}
