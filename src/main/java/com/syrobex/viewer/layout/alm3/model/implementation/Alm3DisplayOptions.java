/*
 * Carries the initial display settings for a view: horizontal and vertical flips, rotation angle,
 * relative zoom factor, optional color map mode, initial cursor location and image stack sorter,
 * and a reverse-sort flag. In memory the numbers are doubles and the three choices are Optional
 * values. In JSON the numbers travel as strings, and the choices travel as their names or null.
 * Reading runs from the annotated creator through a private constructor, which parses the strings
 * and resolves the names before reaching the typed constructor. Writing uses only the annotated
 * getters, which turn values back into that string form.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import com.syrobex.tools.lib.TypeSafeEnum;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ColorMapMode;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3ImageStackSorter;
import com.syrobex.viewer.layout.alm3.model.enumeration.Alm3InitialCursorLocation;

import java.util.Objects;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3DisplayOptions {
	private static final String FLIP_HORIZONTAL = "flipHorizontal";
	private static final String FLIP_VERTICAL = "flipVertical";
	private static final String ROTATION_ANGLE = "rotationAngle";
	private static final String RELATIVE_ZOOM_FACTOR = "relativeZoomFactor";
	private static final String COLOR_MAP_MODE = "colorMapMode";
	private static final String INITIAL_CURSOR_LOCATION = "initialCursorLocation";
	private static final String IMAGE_STACK_SORTER = "imageStackSorter";
	private static final String REVERSE_IMAGE_SORT = "reverseImageSort";

	private final boolean mFlipHorizontal;
	private final boolean mFlipVertical;
	private final double mRotationAngle;
	private final double mRelativeZoomFactor;
	/**
	 * An empty Optional means the setting was not given. These fields are never null after
	 * construction.
	 */
	private final Optional<Alm3ColorMapMode> mColorMapMode;
	private final Optional<Alm3InitialCursorLocation> mInitialCursorLocation;
	private final Optional<Alm3ImageStackSorter> mImageStackStorter;
	private final boolean mReverseImageSort;

	/**
	 * This typed constructor is where the other two end up. The Optionals must be non-null, so
	 * pass Optional.empty() for "not set"; the doubles are stored as given, with no range checks.
	 */
	public Alm3DisplayOptions(final boolean flipHorizontal, final boolean flipVertical,
			final double rotationAngle, final double relativeZoomFactor,
			final Optional<Alm3ColorMapMode> colorMapMode,
			final Optional<Alm3InitialCursorLocation> initialCursorLocation,
			final Optional<Alm3ImageStackSorter> imageStackSorter, final boolean reverseImageSort) {
		super();

		mFlipHorizontal = flipHorizontal;
		mFlipVertical = flipVertical;
		mRotationAngle = rotationAngle;
		mRelativeZoomFactor = relativeZoomFactor;
		mColorMapMode = Objects.requireNonNull(colorMapMode);
		mInitialCursorLocation = Objects.requireNonNull(initialCursorLocation);
		mImageStackStorter = Objects.requireNonNull(imageStackSorter);
		mReverseImageSort = reverseImageSort;
	}

	/**
	 * This is the JSON entry point. A missing or null choice becomes Optional.empty() here.
	 * Because rotationAngle is still a String, the this(...) call resolves to the private
	 * String/Optional<String> constructor, not the typed one.
	 */
	@JsonCreator
	public Alm3DisplayOptions(@JsonProperty(FLIP_HORIZONTAL) final boolean flipHorizontal,
			@JsonProperty(FLIP_VERTICAL) final boolean flipVertical,
			@JsonProperty(ROTATION_ANGLE) final String rotationAngle,
			@JsonProperty(RELATIVE_ZOOM_FACTOR) final String relativeZoomFactor,
			@JsonProperty(COLOR_MAP_MODE) final String colorMapMode,
			@JsonProperty(INITIAL_CURSOR_LOCATION) final String initialCursorLocation,
			@JsonProperty(IMAGE_STACK_SORTER) final String imageStackSorter,
			@JsonProperty(REVERSE_IMAGE_SORT) final boolean reverseImageSort) {
		this(flipHorizontal, flipVertical, rotationAngle, relativeZoomFactor,
				Optional.ofNullable(colorMapMode),
				Optional.ofNullable(initialCursorLocation),
				Optional.ofNullable(imageStackSorter),
				reverseImageSort);
	}

	private Alm3DisplayOptions(final boolean flipHorizontal, final boolean flipVertical,
			final String rotationAngle, final String relativeZoomFactor,
			final Optional<String> colorMapMode,
			final Optional<String> initialCursorLocation,
			final Optional<String> imageStackSorter,
			final boolean reverseImageSort) {
		// Double.valueOf throws NullPointerException for a missing number and
		// NumberFormatException for non-numeric text, so both numeric keys are required; for
		// example, "90" parses to 90.0. Names are resolved only when present, through each type's
		// fromName.
		this(flipHorizontal, flipVertical, Double.valueOf(rotationAngle), Double.valueOf(relativeZoomFactor),
				colorMapMode.map(Alm3ColorMapMode::fromName),
				initialCursorLocation.map(Alm3InitialCursorLocation::fromName),
				imageStackSorter.map(Alm3ImageStackSorter::fromName),
				reverseImageSort);
	}

	@JsonProperty(FLIP_HORIZONTAL)
	public boolean isFlipHorizontal() {
		return mFlipHorizontal;
	}

	@JsonProperty(FLIP_VERTICAL)
	public boolean isFlipVertical() {
		return mFlipVertical;
	}

	/**
	 * This getter is unannotated and getter auto-detection is off, so the typed value is not
	 * written to JSON; the string getter below is.
	 */
	public double getRotationAngle() {
		return mRotationAngle;
	}

	@JsonProperty(ROTATION_ANGLE)
	public String getPersistenceRotationAngle() {
		// String.valueOf gives a form that Double.valueOf reads back: 90.0 becomes "90.0", which
		// parses to the same double.
		return String.valueOf(mRotationAngle);
	}

	public double getRelativeZoomFactor() {
		return mRelativeZoomFactor;
	}

	@JsonProperty(RELATIVE_ZOOM_FACTOR)
	public String getPersistenceRelativeZoomFactor() {
		return String.valueOf(mRelativeZoomFactor);
	}

	public Optional<Alm3ColorMapMode> getColorMapMode() {
		return mColorMapMode;
	}

	@JsonProperty(COLOR_MAP_MODE)
	public String getPersistenceColorMapMode() {
		// An empty Optional writes null, which the creator turns back into Optional.empty().
		return mColorMapMode.map(TypeSafeEnum::getName).orElse(null);
	}

	public Optional<Alm3InitialCursorLocation> getInitialCursorLocation() {
		return mInitialCursorLocation;
	}

	@JsonProperty(INITIAL_CURSOR_LOCATION)
	public String getPersistenceInitialCursorLocation() {
		return mInitialCursorLocation.map(TypeSafeEnum::getName).orElse(null);
	}

	public Optional<Alm3ImageStackSorter> getImageStackSorter() {
		return mImageStackStorter;
	}

	@JsonProperty(IMAGE_STACK_SORTER)
	public String getPersistenceImageStackSorter() {
		return mImageStackStorter.map(TypeSafeEnum::getName).orElse(null);
	}

	@JsonProperty(REVERSE_IMAGE_SORT)
	public boolean isReverseImageSort() {
		return mReverseImageSort;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mColorMapMode == null) ? 0 : mColorMapMode.hashCode());
		// 1231 and 1237 are the constants Boolean.hashCode uses for true and false.
		result = prime * result + (mFlipHorizontal ? 1231 : 1237);
		result = prime * result + (mFlipVertical ? 1231 : 1237);
		result = prime * result + ((mImageStackStorter == null) ? 0 : mImageStackStorter.hashCode());
		result = prime * result + ((mInitialCursorLocation == null) ? 0 : mInitialCursorLocation.hashCode());
		long temp;
		temp = Double.doubleToLongBits(mRelativeZoomFactor);
		// Folds the 64-bit pattern into an int the way Double.hashCode does, so hashing agrees
		// with the bit-based comparison in equals.
		result = prime * result + (int)(temp ^ (temp >>> 32));
		result = prime * result + (mReverseImageSort ? 1231 : 1237);
		temp = Double.doubleToLongBits(mRotationAngle);
		result = prime * result + (int)(temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Alm3DisplayOptions other = (Alm3DisplayOptions)obj;
		if (mColorMapMode == null) {
			if (other.mColorMapMode != null) {
				return false;
			}
		}
		else if (!mColorMapMode.equals(other.mColorMapMode)) {
			return false;
		}
		if (mFlipHorizontal != other.mFlipHorizontal) {
			return false;
		}
		if (mFlipVertical != other.mFlipVertical) {
			return false;
		}
		if (mImageStackStorter == null) {
			if (other.mImageStackStorter != null) {
				return false;
			}
		}
		else if (!mImageStackStorter.equals(other.mImageStackStorter)) {
			return false;
		}
		if (mInitialCursorLocation == null) {
			if (other.mInitialCursorLocation != null) {
				return false;
			}
		}
		else if (!mInitialCursorLocation.equals(other.mInitialCursorLocation)) {
			return false;
		}
		// Comparing bit patterns rather than using == makes NaN equal to NaN and 0.0 differ from
		// -0.0; for example, rotations of 0.0 and -0.0 give unequal objects.
		if (Double.doubleToLongBits(mRelativeZoomFactor) != Double.doubleToLongBits(other.mRelativeZoomFactor)) {
			return false;
		}
		if (mReverseImageSort != other.mReverseImageSort) {
			return false;
		}
		return Double.doubleToLongBits(mRotationAngle) == Double.doubleToLongBits(other.mRotationAngle);
	}

}
