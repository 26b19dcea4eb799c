/*
 * Immutable JSON payload carrying the display options of one view: whether they are enabled, an
 * optional window level, cursor location, colour map mode and stack sorting as UI strings,
 * rotation angle, flips, and a viewport scale in percent. Jackson reads it through the annotated
 * constructor and writes only the annotated getters, since automatic getter and setter detection
 * is switched off. The two shared constants supply defaults. DisplayOptionsDataUtils copies their
 * values when a view has no display options of its own, and converts payloads back into the layout
 * model.
 */
package com.syrobex.viewer.layout.protocol.capture.displayoptions;

import Viewer.Imaging.Dataset.StackSorter;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;
import XmlSchema.ViewerLayoutProtocol.InitialCursorLocation;

import com.syrobex.jxbrowser.EventBusDataModel;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonAutoDetect.Visibility;
import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

@JsonAutoDetect(getterVisibility=Visibility.NONE, setterVisibility=Visibility.NONE)
public class DisplayOptionsData implements EventBusDataModel {
	/**
	 * Defaults are: disabled, no window level, beginning cursor, DICOM colour map, natural stack
	 * order, no rotation or flipping, and a scale of 100. DisplayOptionsDataUtils turns that scale
	 * into a relative zoom of 1.0.
	 */
	public static final DisplayOptionsData EMPTY_DISPLAY_OPTIONS = new DisplayOptionsData(null, false,
	        InitialCursorLocation.BEGINNING.getUiString(), ColourMapMode.DICOM.getUiString(),
	        StackSorter.NATURAL_ORDER.toString(), 0d, false, false, 100d);
	/**
	 * Must stay declared after EMPTY_DISPLAY_OPTIONS. Static fields initialise in textual order,
	 * and reading from a still-null EMPTY_DISPLAY_OPTIONS here would throw during class
	 * initialisation.
	 */
	public static final DisplayOptionsData EMPTY_DISPLAY_OPTIONS_WITH_WINDOW_LEVEL =
	        new DisplayOptionsData(WindowLevelData.EMPTY_WINDOW_LEVEL_DATA,
	                EMPTY_DISPLAY_OPTIONS.getEnableDisplayOptions(), EMPTY_DISPLAY_OPTIONS.getInitialCursorLocation(),
	                EMPTY_DISPLAY_OPTIONS.getColorMapMode(), EMPTY_DISPLAY_OPTIONS.getImageStackSorting(),
	                EMPTY_DISPLAY_OPTIONS.getRotationAngle(), EMPTY_DISPLAY_OPTIONS.getFlipHorizontal(),
	                EMPTY_DISPLAY_OPTIONS.getFlipVertical(), EMPTY_DISPLAY_OPTIONS.getViewportScale());

	private static final String ENABLE_DISPLAY_OPTIONS = "enableDisplayOptions";
	private static final String WINDOW_LEVEL = "windowLevel";
	private static final String INITIAL_CURSOR_LOCATION = "initialCursorLocation";
	private static final String COLOR_MAP_MODE = "colorMapMode";
	private static final String IMAGE_STACK_SORTING = "imageStackSorting";
	private static final String ROTATION_ANGLE = "rotationAngle";
	private static final String FLIP_HORIZONTAL = "flipHorizontal";
	private static final String FLIP_VERTICAL = "flipVertical";
	private static final String VIEWPORT_SCALE = "viewportScale";

	/**
	 * Boxed, so it is null when the JSON omits it; buildViewDisplayOptions unboxes it and
	 * therefore needs a value.
	 */
	private final Boolean mEnableDisplayOptions;
	private final WindowLevelData mWindowLevel;
	private final String mInitialCursorLocation;
	private final String mColorMapMode;
	private final String mImageStackSorting;
	private final Double mRotationAngle;
	private final boolean mFlipHorizontal;
	private final boolean mFlipVertical;
	/**
	 * Percent of the relative zoom factor, e.g. 150.0 for a factor of 1.5.
	 */
	private final Double mViewportScale;

	/**
	 * Values are stored without checks; the strings are only parsed later, by the label lookups in
	 * DisplayOptionsDataUtils.buildViewDisplayOptions.
	 */
	@JsonCreator
	public DisplayOptionsData(
	        @JsonProperty(WINDOW_LEVEL) WindowLevelData windowLevel,
	        @JsonProperty(ENABLE_DISPLAY_OPTIONS) Boolean enableDisplayOptions,
	        @JsonProperty(INITIAL_CURSOR_LOCATION) String initialCursorLocation,
	        @JsonProperty(COLOR_MAP_MODE) String colorMapMode,
	        @JsonProperty(IMAGE_STACK_SORTING) String imageStackSorting,
	        @JsonProperty(ROTATION_ANGLE) Double rotationAngle,
	        @JsonProperty(FLIP_HORIZONTAL) boolean flipHorizontal,
	        @JsonProperty(FLIP_VERTICAL) boolean flipVertical,
	        @JsonProperty(VIEWPORT_SCALE) Double viewportScale) {
		mWindowLevel = windowLevel;
		mEnableDisplayOptions = enableDisplayOptions;
		mInitialCursorLocation = initialCursorLocation;
		mColorMapMode = colorMapMode;
		mImageStackSorting = imageStackSorting;
		mRotationAngle = rotationAngle;
		mFlipHorizontal = flipHorizontal;
		mFlipVertical = flipVertical;
		mViewportScale = viewportScale;
	}

	@JsonProperty(WINDOW_LEVEL)
	public WindowLevelData getWindowLevel() {
		return mWindowLevel;
	}

	@JsonProperty(INITIAL_CURSOR_LOCATION)
	public String getInitialCursorLocation() {
		return mInitialCursorLocation;
	}

	@JsonProperty(COLOR_MAP_MODE)
	public String getColorMapMode() {
		return mColorMapMode;
	}

	@JsonProperty(IMAGE_STACK_SORTING)
	public String getImageStackSorting() {
		return mImageStackSorting;
	}

	@JsonProperty(ENABLE_DISPLAY_OPTIONS)
	public Boolean getEnableDisplayOptions() {
		return mEnableDisplayOptions;
	}

	@JsonProperty(ROTATION_ANGLE)
	public Double getRotationAngle() {
		return mRotationAngle;
	}

	@JsonProperty(FLIP_HORIZONTAL)
	public boolean getFlipHorizontal() {
		return mFlipHorizontal;
	}

	@JsonProperty(FLIP_VERTICAL)
	public boolean getFlipVertical() {
		return mFlipVertical;
	}

	@JsonProperty(VIEWPORT_SCALE)
	public Double getViewportScale() {
		return mViewportScale;
	}

	@Override
	public String toString() {
		return "DisplayOptionsData [mEnableDisplayOptions=" + mEnableDisplayOptions
		        + ", mWindowLevel=" + mWindowLevel + ", mInitialCursorLocation=" + mInitialCursorLocation
		        + ", mColorMapMode=" + mColorMapMode + ", mImageStackSorting=" + mImageStackSorting
		        + ", mRotationAngle=" + mRotationAngle + ", mFlipHorizontal=" + mFlipHorizontal
		        + ", mFlipVertical=" + mFlipVertical + ", mViewportScale=" + mViewportScale + "]";
	}

}
