/*
 * Holds a window-level width and centre as doubles, plus an optional preset name. In JSON the
 * width and centre travel as strings: the creator parses them with Double.valueOf, and the
 * protected getters write them with String.valueOf. For example, 400.0 is written as "400.0" and
 * read back as 400.0. A missing preset name is stored as Optional.empty and written as null.
 */
package com.syrobex.viewer.layout.alm3.model.implementation;

import java.util.Objects;
import java.util.Optional;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = Visibility.NONE, setterVisibility = Visibility.NONE)
public class Alm3WindowLevelOptions {

	private static final String PRESET_NAME = "windowLevelPresetName";
	private static final String CENTRE = "windowLevelCentre";
	private static final String WIDTH = "windowLevelWidth";

	private final Optional<String> mPresetName;
	private final double mWidth;
	private final double mCentre;

	/**
	 * Double.valueOf throws NullPointerException for a missing width or centre and
	 * NumberFormatException for text that is not a number, so both values must be present. The
	 * preset name may be absent.
	 */
	@JsonCreator
	public Alm3WindowLevelOptions(
			@JsonProperty(value = PRESET_NAME) String presetName,
			@JsonProperty(value = WIDTH) String width,
			@JsonProperty(value = CENTRE) String centre) {
		this(Optional.ofNullable(presetName), Double.valueOf(width), Double.valueOf(centre));
	}

	/**
	 * Width and centre are stored exactly as given, with no range check. Only the presetName
	 * Optional itself must be non-null.
	 */
	public Alm3WindowLevelOptions(Optional<String> presetName, double width, double centre) {
		mPresetName = Objects.requireNonNull(presetName);
		mWidth = width;
		mCentre = centre;
	}

	public double getCentre() {
		return mCentre;
	}

	public double getWidth() {
		return mWidth;
	}

	public Optional<String> getPresetName() {
		return mPresetName;
	}

	@JsonProperty(PRESET_NAME)
	protected String getPersistencePresetName() {
		return mPresetName.orElse(null);
	}

	@JsonProperty(CENTRE)
	protected String getPersistenceCentre() {
		return String.valueOf(mCentre);
	}

	@JsonProperty(WIDTH)
	protected String getPersistenceWidth() {
		return String.valueOf(mWidth);
	}

	/**
	 * Each double is folded into an int by XOR-ing the high and low 32 bits of its
	 * doubleToLongBits value, as Double.hashCode does.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(mCentre);
		result = prime * result + (int) (temp ^ temp >>> 32);
		result = prime * result + ((mPresetName == null) ? 0 : mPresetName.hashCode());
		temp = Double.doubleToLongBits(mWidth);
		result = prime * result + (int) (temp ^ temp >>> 32);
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
		Alm3WindowLevelOptions other = (Alm3WindowLevelOptions) obj;
		// Comparing bit patterns rather than using == makes NaN equal to NaN and 0.0 unequal to
		// -0.0, which matches the bits used in hashCode.
		if (Double.doubleToLongBits(mCentre) != Double.doubleToLongBits(other.mCentre)) {
			return false;
		}
		if (mPresetName == null) {
			if (other.mPresetName != null) {
				return false;
			}
		} else if (!mPresetName.equals(other.mPresetName)) {
			return false;
		}
		if (Double.doubleToLongBits(mWidth) != Double.doubleToLongBits(other.mWidth)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "Alm3WindowLevelOptions [mPresetName=" + mPresetName + ", mWidth=" + mWidth + ", mCentre="
				+ mCentre + "]";
	}
}
