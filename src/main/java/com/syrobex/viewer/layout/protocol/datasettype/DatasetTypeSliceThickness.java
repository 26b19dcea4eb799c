/*
 * Represents a slice-thickness choice, which is either named or numeric. Named choices, THINNEST
 * and THICKEST, carry a localized short label and have no limits. Numeric choices are inclusive
 * ranges in mm, created only through range(), which caches one instance per pair of bounds in a
 * static map. A range instance uses the formatted text, such as "[1.0 - 2.5] mm", as both its
 * labels. Limit queries and inRange throw on named instances.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataStructures.LabeledEnum;
import DataStructures.Pair;

import StringUtilities.PrintfFormat;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.viewer.layout.protocol.ui.LayoutProtocolLocalization;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class DatasetTypeSliceThickness implements LabeledEnum
{
	/**
	 * Cache of range instances keyed by (lower, upper); entries are added on first request and
	 * never removed.
	 */
	private static final Map<Pair<Double, Double>,DatasetTypeSliceThickness> mRangedInstances =
			Maps.newHashMap();

	public static final DatasetTypeSliceThickness THINNEST =
			new DatasetTypeSliceThickness(LayoutProtocolLocalization.getString(
					"DatasetTypeSliceThickness.Thinnest"),
					NamedSliceThickness.THINNEST);

	public static final DatasetTypeSliceThickness THICKEST =
			new DatasetTypeSliceThickness(LayoutProtocolLocalization.getString(
					"DatasetTypeSliceThickness.Thickest"),
					NamedSliceThickness.THICKEST);

	/**
	 * With no name, this instance counts as not named. Its limits are 0 and both labels are null.
	 */
	public static final DatasetTypeSliceThickness UNSUPPORTED_SLICE_THICKNESS =
			new DatasetTypeSliceThickness(null, null);

	/**
	 * Lists only the two named choices; range instances and UNSUPPORTED_SLICE_THICKNESS are
	 * excluded.
	 */
	public static List<DatasetTypeSliceThickness> getValues() {
		return Lists.newArrayList(THINNEST, THICKEST);
	}

	private final NamedSliceThickness mNamedSliceThickness;
	private final double mLowerLimitInclusive;
	private final double mUpperLimitInclusive;
	private final String mLabel;

	private final String mShortLabel;

	/**
	 * The UI label comes from the enum name, so THINNEST becomes "Thinnest", while the short label
	 * is whatever the caller passes. The limits are left at zero.
	 */
	protected DatasetTypeSliceThickness(String shortLabel, NamedSliceThickness namedSliceThickness) {
		mNamedSliceThickness = namedSliceThickness;
		mLowerLimitInclusive = 0f;
		mUpperLimitInclusive = 0f;

		mLabel = (namedSliceThickness == null ? null : StringUtils.capitalize(StringUtils.lowerCase(namedSliceThickness.name())));
		mShortLabel = shortLabel;
	}

	/**
	 * Both labels get the same formatted text, for example "[0.5 - 3.0] mm".
	 */
	private DatasetTypeSliceThickness(double lowerLimitInclusive, double upperLimitInclusive) {
		mNamedSliceThickness = null;
		mLowerLimitInclusive = lowerLimitInclusive;
		mUpperLimitInclusive = upperLimitInclusive;

		mLabel = createLabel(lowerLimitInclusive, upperLimitInclusive);
		mShortLabel = mLabel;
	}

	/**
	 * Copies all five fields so a subclass can wrap an existing choice.
	 */
	protected DatasetTypeSliceThickness(DatasetTypeSliceThickness datasetTypeSliceThickness) {
		mNamedSliceThickness = datasetTypeSliceThickness.mNamedSliceThickness;
		mLowerLimitInclusive = datasetTypeSliceThickness.mLowerLimitInclusive;
		mUpperLimitInclusive = datasetTypeSliceThickness.mUpperLimitInclusive;
		mLabel = datasetTypeSliceThickness.mLabel;
		mShortLabel = datasetTypeSliceThickness.mShortLabel;
	}

	/**
	 * @return true if this {@link DatasetTypeSliceThickness} represents the {@link #THINNEST} or the
	 *  {@link #THICKEST} named slice thickness. False otherwise.
	 */
	public boolean isNamedSliceThickness() {
		return mNamedSliceThickness != null;
	}

	/**
	 * Returns the lower limit, inclusive, of the {@link DatasetTypeSliceThickness}.
	 *
	 * @return the lower limit, inclusive, of the {@link DatasetTypeSliceThickness}
	 * @throws UnsupportedOperationException if this is a named slice thickness
	 */
	public double getLowerLimitInclusive() {
		if (isNamedSliceThickness()) {
			throw new UnsupportedOperationException(
					"Named dataset slice thicknesses do not have defined lower or upper limits");
		} else {
			return mLowerLimitInclusive;
		}
	}

	/**
	 * Returns the upper limit, inclusive, of the {@link DatasetTypeSliceThickness}.
	 *
	 * @return the upper limit, inclusive, of the {@link DatasetTypeSliceThickness}
	 * @throws UnsupportedOperationException if this is a named slice thickness
	 */
	public double getUpperLimitInclusive() {
		if (isNamedSliceThickness()) {
			throw new UnsupportedOperationException(
					"Named dataset slice thicknesses do not have defined lower or upper limits");
		} else {
			return mUpperLimitInclusive;
		}
	}

	/**
	 * Both ends are inclusive, so [1.0, 2.5] accepts 2.5. A named instance throws instead.
	 */
	public boolean inRange(double sliceThickness) {
		if (mNamedSliceThickness != null) {
			throw new UnsupportedOperationException(
					"Cannot test for the range of THINNEST or THICKEST SliceThicknessMatch");
		}
		return mLowerLimitInclusive <= sliceThickness && sliceThickness <= mUpperLimitInclusive;
	}

	/**
	 * @return the {@link NamedSliceThickness} enumerate if defined, otherwise null.
	 */
	public NamedSliceThickness getNamedSliceThickness() {
		return mNamedSliceThickness;
	}

	@Override
	public String getUiLabel() {
		return mLabel;
	}

	@Override
	public String getShortLabel() {
		return mShortLabel;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mLabel == null) ? 0 : mLabel.hashCode());
		long temp;
		// Doubles are hashed through their bit patterns, matching equals, which therefore treats
		// 0.0 and -0.0 as different.
		temp = Double.doubleToLongBits(mLowerLimitInclusive);
		result = prime * result + (int)(temp ^ (temp >>> 32));
		result = prime * result + ((mNamedSliceThickness == null) ? 0 : mNamedSliceThickness.hashCode());
		result = prime * result + ((mShortLabel == null) ? 0 : mShortLabel.hashCode());
		temp = Double.doubleToLongBits(mUpperLimitInclusive);
		result = prime * result + (int)(temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DatasetTypeSliceThickness other = (DatasetTypeSliceThickness)obj;
		if (mLabel == null) {
			if (other.mLabel != null) {
				return false;
			}
		} else if (!mLabel.equals(other.mLabel)) {
			return false;
		}
		if (Double.doubleToLongBits(mLowerLimitInclusive) != Double.doubleToLongBits(other.mLowerLimitInclusive)) {
			return false;
		}
		if (mNamedSliceThickness == null) {
			if (other.mNamedSliceThickness != null) {
				return false;
			}
		} else if (!mNamedSliceThickness.equals(other.mNamedSliceThickness)) {
			return false;
		}
		if (mShortLabel == null) {
			if (other.mShortLabel != null) {
				return false;
			}
		} else if (!mShortLabel.equals(other.mShortLabel)) {
			return false;
		}
		if (Double.doubleToLongBits(mUpperLimitInclusive) != Double.doubleToLongBits(other.mUpperLimitInclusive)) {
			return false;
		}
		return true;
	}

	/**
	 * Formats each limit with one decimal place.
	 */
	private static final PrintfFormat PRINTF_FORMAT = new PrintfFormat("%.1f");


	/**
	 * @return the cached range instance of this class for the given inclusive limits
	 * @throws IllegalArgumentException if the lower limit is greater than the upper limit
	 */
	public static DatasetTypeSliceThickness range(double lowerLimitInclusive, double upperLimitInclusive) {
		// Equal bounds are allowed and describe a single thickness.
		if (lowerLimitInclusive > upperLimitInclusive) {
			throw new IllegalArgumentException();
		}
		Pair<Double, Double> key = key(lowerLimitInclusive, upperLimitInclusive);
		// A later call with the same bounds returns the cached instance instead of a new one.
		if (!mRangedInstances.containsKey(key)) {
			mRangedInstances.put(key, new DatasetTypeSliceThickness(lowerLimitInclusive, upperLimitInclusive));
		}
		return mRangedInstances.get(key);

	}

	/**
	 * Matches the exact enum constant name, case-sensitively, and returns null for any other text,
	 * including range labels.
	 */
	public static DatasetTypeSliceThickness lookup(String name) {
		if (NamedSliceThickness.THINNEST.name().equals(name)) {
			return THINNEST;
		} else if (NamedSliceThickness.THICKEST.name().equals(name)) {
			return THICKEST;
		} else {
			return null;
		}
	}

	/**
	 * Compares against the localized short labels, with THICKEST checked first; a null or unknown
	 * label returns null.
	 */
	public static DatasetTypeSliceThickness fromShortLabel(String shortLabel) {
		if (THICKEST.getShortLabel().equals(shortLabel)) {
			return THICKEST;
		} else if (THINNEST.getShortLabel().equals(shortLabel)) {
			return THINNEST;
		} else {
			return null;
		}
	}

	/**
	 * For 1.0 and 2.5 this produces "[1.0 - 2.5] mm".
	 */
	private static String createLabel(double lowerLimitInclusive, double upperLimitInclusive) {
		return MessageFormat.format("[{0} - {1}] mm", PRINTF_FORMAT.sprintf(lowerLimitInclusive),
				PRINTF_FORMAT.sprintf(upperLimitInclusive));
	}

	private static Pair<Double,Double> key(double lowerLimit, double upperLimit) {
		return new Pair<Double, Double>(lowerLimit, upperLimit);
	}

	/**
	 * The slice thicknesses that are chosen by rank among the series rather than by a range.
	 */
	public enum NamedSliceThickness {
		/**
		 * Ranked choices that have no numeric limits.
		 */
		THINNEST,
		THICKEST
	}
}
