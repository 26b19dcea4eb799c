/*
 * Holds the reformat choices for one viewport as a JSON-mapped value: whether reformats are on,
 * plus the plane, MPR mode, slice thickness and slabbing algorithm, with the choices kept as label
 * strings. ReformatOptionsDataUtils converts it to and from ReformatData by matching these strings
 * against view orientation, MPR mode and slabbing labels.
 */
package com.syrobex.viewer.layout.protocol.capture.reformat;

import com.syrobex.jxbrowser.EventBusDataModel;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Model object representing the actual viewport chosen MPR options.
 *
 */
public class ReformatOptionsData implements EventBusDataModel {

	/**
	 * Reformats off, plane set to the "Don't modify" label, no MPR mode or thickness, and the
	 * average slabbing label; ReformatOptionsDataUtils reads its plane and slabbing as fallbacks
	 * when a ReformatData lacks them.
	 */
	public static final ReformatOptionsData EMPTY_REFORMAT_OPTIONS =
		new ReformatOptionsData(false,
			ReformatOptionsDataUtils.DEFAULT_LABEL,
			ReformatOptionsDataUtils.DEFAULT_MPR_MODE,
			ReformatOptionsDataUtils.DEFAULT_THICKNESS,
			ReformatOptionsDataUtils.DEFAULT_SLABBING);
	public static final ReformatOptionsData UNSUPPORTED_REFORMAT_OPTIONS = null;

	private static final String ENABLE_REFORMATS = "enableReformats";
	private static final String PLANE = "plane";
	private static final String MPR_MODE = "mprMode";
	private static final String SLICE_THICKNESS = "sliceThickness";
	private static final String SLABBING_ALGORITHM = "slabbingAlgorithm";

	/**
	 * Boxed, so a missing JSON value arrives as null; buildViewReformatData unboxes it, so such a
	 * value must not reach that method.
	 */
	private final Boolean mEnableReformats;
	private final String mPlane;
	private final String mMprMode;
	private final Double mSliceThickness;
	private final String mSlabbingAlgorithm;

	@JsonCreator
	public ReformatOptionsData(
		@JsonProperty(ENABLE_REFORMATS) final Boolean enableReformats,
		@JsonProperty(PLANE) final String plane,
		@JsonProperty(MPR_MODE) final String mprMode,
		@JsonProperty(SLICE_THICKNESS) final Double sliceThickness,
		@JsonProperty(SLABBING_ALGORITHM) final String slabbingAlgorithm) {
		mEnableReformats = enableReformats;
		mPlane = plane;
		mMprMode = mprMode;
		mSliceThickness = sliceThickness;
		mSlabbingAlgorithm = slabbingAlgorithm;
	}

	@JsonProperty(ENABLE_REFORMATS)
	public Boolean getEnableReformats() {
		return mEnableReformats;
	}

	@JsonProperty(PLANE)
	public String getPlane() {
		return mPlane;
	}

	@JsonProperty(MPR_MODE)
	public String getMprMode() {
		return mMprMode;
	}

	@JsonProperty(SLICE_THICKNESS)
	public Double getSliceThickness() {
		return mSliceThickness;
	}

	@JsonProperty(SLABBING_ALGORITHM)
	public String getSlabbingAlgorithm() {
		return mSlabbingAlgorithm;
	}

	@Override
	public String toString() {
		return "ReformatOptionsData ["
			+ "mEnableReformats=" + mEnableReformats
			+ ", mPlane=" + mPlane
			+ ", mMprMode=" + mMprMode
			+ ", mSliceThickness=" + mSliceThickness
			+ ", mSlabbingAlgorithm=" + mSlabbingAlgorithm
			+ "]";
	}
}
