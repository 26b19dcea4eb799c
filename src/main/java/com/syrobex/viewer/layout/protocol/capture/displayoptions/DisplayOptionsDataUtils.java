/*
 * Converts between the layout model's ViewDescription, ViewDisplayOptions and ViewWindowLevel and
 * the JSON payloads of this package. buildDisplayOptionsData turns a view into DisplayOptionsData,
 * rendering enums as UI strings and the zoom factor as a percentage. buildViewDisplayOptions and
 * buildViewWindowLevel go the other way, parsing the strings back through label lookups. The list
 * of selectable values is built once at class load in the same string forms, so values picked from
 * it can be fed back through the reverse conversions.
 */
package com.syrobex.viewer.layout.protocol.capture.displayoptions;

import Viewer.Imaging.Dataset.StackSorter;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import com.syrobex.viewer.layout.protocol.ViewDisplayOptions;
import com.syrobex.viewer.layout.protocol.ViewDisplayOptions.ViewDisplayOptionsBuilder;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class DisplayOptionsDataUtils {
	public static final DisplayOptionsAvailableData DEFAULT_DISPLAY_OPTIONS_AVAILABLE_DATA = buildDefaultAvailableData();

	private DisplayOptionsDataUtils() {
	}

	public static DisplayOptionsData buildDisplayOptionsData(ViewDescription viewDescription) {
		return buildDisplayOptionsData(viewDescription, false);
	}

	public static DisplayOptionsData buildDisplayOptionsData(ViewDescription viewDescription, boolean includeWindowLevel) {
		// The window level is only read when asked for; otherwise the payload carries null, which
		// buildViewWindowLevel later maps back to no window level.
		WindowLevelData windowLevelData = includeWindowLevel ? buildWindowLevelData(viewDescription.getViewWindowLevel()) : null;
		ViewDisplayOptions viewDisplayOptions = viewDescription.getViewDisplayOptions();

		// Without view display options, every field except the window level comes from
		// EMPTY_DISPLAY_OPTIONS, so the result reports the options as disabled.
		if (viewDisplayOptions == null) {
			return new DisplayOptionsData(
			        windowLevelData,
			        DisplayOptionsData.EMPTY_DISPLAY_OPTIONS.getEnableDisplayOptions(),
			        DisplayOptionsData.EMPTY_DISPLAY_OPTIONS.getInitialCursorLocation(),
			        DisplayOptionsData.EMPTY_DISPLAY_OPTIONS.getColorMapMode(),
			        DisplayOptionsData.EMPTY_DISPLAY_OPTIONS.getImageStackSorting(),
			        DisplayOptionsData.EMPTY_DISPLAY_OPTIONS.getRotationAngle(),
			        DisplayOptionsData.EMPTY_DISPLAY_OPTIONS.getFlipHorizontal(),
			        DisplayOptionsData.EMPTY_DISPLAY_OPTIONS.getFlipVertical(),
			        DisplayOptionsData.EMPTY_DISPLAY_OPTIONS.getViewportScale());
		}

		// The scale is sent as a percentage: a relative zoom factor of 1.5 becomes 150.0.
		double viewportScale = viewDisplayOptions.getRelativeZoomFactor() * 100.0;

		return new DisplayOptionsData(
		        windowLevelData,
		        viewDescription.isUsingDisplayOptions(),
		        viewDisplayOptions.getInitialCursorLocation().getUiString(),
		        viewDisplayOptions.getColorMapMode().getUiString(),
		        viewDisplayOptions.getImageSortMode().toString(),
		        viewDisplayOptions.getRotationAngle(),
		        viewDisplayOptions.isFlipHorizontal(),
		        viewDisplayOptions.isFlipVertical(),
		        viewportScale);
	}

	public static Optional<ViewDisplayOptions> buildViewDisplayOptions(DisplayOptionsData viewDisplayOptions) {
		// Disabled options yield an empty Optional, and the other fields are ignored. A null
		// enable flag fails on unboxing, so callers must set it.
		if (!viewDisplayOptions.getEnableDisplayOptions()) {
			return Optional.empty();
		}

		ViewDisplayOptionsBuilder builder = new ViewDisplayOptionsBuilder();
		builder.setColourMapMode(ColourMapMode.getInstanceByLabel(viewDisplayOptions.getColorMapMode()));
		builder.setInitialCursorLocation(InitialCursorLocation.getInstanceByLabel(viewDisplayOptions.getInitialCursorLocation()));
		builder.setImageSortMode(StackSorter.forDescription(viewDisplayOptions.getImageStackSorting()));
		builder.setRotationAngle(viewDisplayOptions.getRotationAngle());
		builder.setFlipHorizontal(viewDisplayOptions.getFlipHorizontal());
		builder.setFlipVertical(viewDisplayOptions.getFlipVertical());
		builder.setRelativeZoomFactor(convertToRelativeZoomFactor(viewDisplayOptions.getViewportScale()));

		return Optional.of(builder.build());
	}

	/**
	 * Truncates the scale to a whole percent before dividing, because the cast binds to
	 * doubleValue(): 150.7 becomes 150 and then 1.5. A null scale throws NullPointerException.
	 */
	@VisibleForTesting
	static double convertToRelativeZoomFactor(Double viewportScale) {
		return (int) viewportScale.doubleValue() / 100d;
	}

	/**
	 * Returns null whenever no concrete window level can be built: there is no window level data,
	 * the name is the unspecified label (which EMPTY_WINDOW_LEVEL_DATA carries), or the name is
	 * not a known preset and width or centre is missing. Otherwise a known preset wins, and the
	 * width and centre in the payload are ignored.
	 */
	public static ViewWindowLevel buildViewWindowLevel(DisplayOptionsData displayOptionsData) {
		WindowLevelData windowLevelData = displayOptionsData.getWindowLevel();

		if (windowLevelData == null) {
			return null;
		}

		if (ViewWindowLevel.UNSPECIFIED_OUTPUT_WINDOW_LEVEL.equals(windowLevelData.getPresetName())) {
			return null;
		}

		ViewWindowLevel presetViewWindowLevel = ViewWindowLevel.lookupPreset(windowLevelData.getPresetName());

		if (presetViewWindowLevel == null) {
			if (windowLevelData.getWidth() == null || windowLevelData.getCentre() == null) {
				return null;
			}

			return ViewWindowLevel.create(windowLevelData.getWidth(), windowLevelData.getCentre());
		}

		return presetViewWindowLevel;
	}

	/**
	 * A null window level becomes EMPTY_WINDOW_LEVEL_DATA, whose unspecified label
	 * buildViewWindowLevel turns back into null. A level without a preset name is labelled as
	 * custom and keeps its width and centre.
	 */
	private static WindowLevelData buildWindowLevelData(ViewWindowLevel viewWindowLevel) {
		if (viewWindowLevel == null) {
			return WindowLevelData.EMPTY_WINDOW_LEVEL_DATA;
		}

		String presetName = viewWindowLevel.getPresetName() == null ?
		        ViewWindowLevel.CUSTOM_OUTPUT_WINDOW_LEVEL :
		        viewWindowLevel.getPresetName();

		return new WindowLevelData(presetName, viewWindowLevel.getWindowLevel().getWidth(), viewWindowLevel.getWindowLevel().getCentre());
	}

	private static DisplayOptionsAvailableData buildDefaultAvailableData() {
		// Order sets the offered list: the unspecified entry first, then the predefined labels in
		// their declared order, then the custom entry last.
		List<String> windowLevelList = new ArrayList<>();

		windowLevelList.add(ViewWindowLevel.UNSPECIFIED_OUTPUT_WINDOW_LEVEL);
		ViewWindowLevel.PREDEFINED_WINDOW_LEVELS
		        .forEach(viewWindowLevel -> windowLevelList.add(viewWindowLevel.getUiLabel()));
		windowLevelList.add(ViewWindowLevel.CUSTOM_OUTPUT_WINDOW_LEVEL);

		List<String> initialCursorLocations =
		        ImmutableList.of(
		                InitialCursorLocation.BEGINNING.getUiString(),
		                InitialCursorLocation.MIDDLE.getUiString(),
		                InitialCursorLocation.END.getUiString());
		List<String> imageStackSorting =
		        ImmutableList.of(
		                StackSorter.NATURAL_ORDER.toString(),
		                StackSorter.DEFAULT_SORTER.toString(),
		                StackSorter.TEMPORAL_POSITION_SORTER.toString(),
		                StackSorter.TIME_SORTER.toString());
		List<String> colorMapModes =
		        ImmutableList.of(
		                ColourMapMode.DICOM.getUiString(),
		                ColourMapMode.INVERSE_DICOM.getUiString(),
		                ColourMapMode.MONOCHROME1.getUiString(),
		                ColourMapMode.MONOCHROME2.getUiString());
		List<Number> availableRotationAngles = ImmutableList.of(-90, 0, 90, 180);

		return new DisplayOptionsAvailableData(
		        windowLevelList,
		        ViewWindowLevel.CUSTOM_OUTPUT_WINDOW_LEVEL,
		        initialCursorLocations,
		        colorMapModes,
		        imageStackSorting,
		        availableRotationAngles);
	}
}
