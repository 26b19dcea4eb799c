package com.syrobex.viewer.layout.protocol.capture.reformat;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.layout.protocol.ReformatData;
import com.syrobex.viewer.layout.protocol.ReformatData.MprMode;
import com.syrobex.viewer.layout.protocol.ReformatSlabbingAlgorithm;
import com.syrobex.viewer.layout.protocol.capture.CaptureUtilities;

import java.util.List;
import java.util.Optional;

/**
 * Utils for building and converting data models with reformats.
 *
 */
public class ReformatOptionsDataUtils {

	/**
	 * This field is initialized before the constants below. It works only because DEFAULT_PLANE is
	 * a compile-time constant and is inlined; a non-constant such as DEFAULT_SLABBING would still
	 * be null at this point.
	 */
	public static ReformatOptionsAvailableData DEFAULT_REFORMAT_OPTIONS_AVAILABLE_DATA =
		buildDefaultReformatOptionsAvailableData();

	public static final String DEFAULT_LABEL = "Don't modify";
	public static final String DEFAULT_PLANE = "Don't modify";
	/**
	 * Both are null, so EMPTY_REFORMAT_OPTIONS carries no MPR mode and no thickness.
	 */
	public static final String DEFAULT_MPR_MODE = null;
	public static final Double DEFAULT_THICKNESS = null;
	public static final String DEFAULT_SLABBING = ReformatSlabbingAlgorithm.AVERAGE.getShortLabel();

	/**
	 * Do not construct. All ReformatOptionsDataUtils use is performed statically.
	 */
	private ReformatOptionsDataUtils() {
		// Don't construct.
	}

	/**
	 * Build default MPR options available data.
	 */
	private static ReformatOptionsAvailableData buildDefaultReformatOptionsAvailableData() {
		// "Don't modify" comes first, ahead of the three orientations. Element order here is the
		// order of the serialized list.
		List<String> availablePlanes = Lists.newArrayList(
			DEFAULT_PLANE,
			ViewOrientation.AXIAL.getShortLabel(),
			ViewOrientation.CORONAL.getShortLabel(),
			ViewOrientation.SAGITTAL.getShortLabel());

		List<String> availableMpr = Lists.newArrayList(
			MprMode.TWO_BY_TWO.getLabel(),
			MprMode.THREE_PLUS_ONE.getLabel());

		List<String> availableSlabbing = Lists.newArrayList(
			ReformatSlabbingAlgorithm.AVERAGE.getShortLabel(),
			ReformatSlabbingAlgorithm.MIP.getShortLabel(),
			ReformatSlabbingAlgorithm.MINIP.getShortLabel());

		return new ReformatOptionsAvailableData(availablePlanes, availableMpr, availableSlabbing);
	}

	/**
	 * Build data with reformats for view builder.
	 */
	public static Optional<ReformatData> buildViewReformatData(final Optional<ReformatOptionsData> reformatOptionsOptionalData) {
		// Absent data and data with reformats disabled both give an empty result, meaning the view
		// gets no reformat.
		if (!reformatOptionsOptionalData.isPresent()) {
			return Optional.empty();
		}

		final ReformatOptionsData reformatOptionsData = reformatOptionsOptionalData.get();
		// This unboxes the Boolean, so a null enableReformats throws NullPointerException.
		if (!reformatOptionsData.getEnableReformats()) {
			// From here on, plane, slabbing and mode labels go back through the CaptureUtilities
			// functions, while thickness passes through unchanged and may be null.
			return Optional.empty();
		}

		// Get plane.
		ViewOrientation viewOrientation = CaptureUtilities.STRING_TO_VIEW_ORIENTATION.apply(reformatOptionsData.getPlane());

		// Get thickness.
		Double thickness = reformatOptionsData.getSliceThickness();

		// Get slabbing.
		ReformatSlabbingAlgorithm slabbingAlgorithm =
			CaptureUtilities.STRING_TO_SLABBING_ALGORITHM.apply(reformatOptionsData.getSlabbingAlgorithm());

		// Get mpr mode.
		MprMode mprModeLabel = CaptureUtilities.STRING_TO_MPR_MODE.apply(reformatOptionsData.getMprMode());

		// Build the reformat data.
		return Optional.of(new ReformatData(viewOrientation, slabbingAlgorithm, thickness, mprModeLabel));
	}

	/**
	 * Build reformat options data for the view chosen options. Not all values populated.
	 */
	public static Optional<ReformatOptionsData> buildReformatOptionsData(final ReformatData viewOptions) {
		// A null ReformatData gives an empty result, not an options object.
		if (viewOptions == null) {
			return Optional.empty();
		}

		// ensure if view orientation or mpr mode isnt present, we dont wipe the other one
		String plane = null;
		if (viewOptions.getViewOrientation() != null) {
			plane = viewOptions.getViewOrientation().getShortLabel();
		}

		String mprMode = null;
		if (viewOptions.getMprMode() != null) {
			mprMode = viewOptions.getMprMode().getLabel();
		}

		// When neither is set, plane falls back to the empty-options label and mprMode stays null.
		if (plane == null && mprMode == null) {
			plane = ReformatOptionsData.EMPTY_REFORMAT_OPTIONS.getPlane();
		}

		// Get thickness.
		Double thickness = viewOptions.getSliceThickness();

		// Get slabbing.
		String slabbingAlgorithm = ReformatOptionsData.EMPTY_REFORMAT_OPTIONS.getSlabbingAlgorithm();
		// A null slabbing value keeps the AVERAGE short label from EMPTY_REFORMAT_OPTIONS. The
		// result always has enableReformats set to true.
		if (viewOptions.getSlabbingAlgorithm() != null) {
			slabbingAlgorithm = viewOptions.getSlabbingAlgorithm().getShortLabel();
		}

		// Build the reformat data.
		return Optional.of(new ReformatOptionsData(
			true,
			plane,
			mprMode,
			thickness,
			slabbingAlgorithm));
	}
}
