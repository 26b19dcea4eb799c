/*
 * Immutable JSON payload for a window level: a preset label plus window width and centre, read by
 * Jackson through the annotated constructor and written through the annotated getters.
 */
package com.syrobex.viewer.layout.protocol.capture.displayoptions;

import com.syrobex.jxbrowser.EventBusDataModel;
import com.syrobex.viewer.layout.protocol.ViewWindowLevel;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class WindowLevelData implements EventBusDataModel {
	/**
	 * Carries the unspecified label with zero width and centre; DisplayOptionsDataUtils converts
	 * it back to no window level at all.
	 */
	public static final WindowLevelData EMPTY_WINDOW_LEVEL_DATA =
	        new WindowLevelData(ViewWindowLevel.UNSPECIFIED_OUTPUT_WINDOW_LEVEL, 0d, 0d);

	private static final String PRESET_NAME = "presetName";
	private static final String WIDTH = "width";
	private static final String CENTRE = "centre";

	private final String mPresetName;
	/**
	 * Boxed, so a missing JSON value stays null; buildViewWindowLevel returns null instead of
	 * creating a custom level when width or centre is null.
	 */
	private final Double mWidth;
	private final Double mCentre;

	@JsonCreator
	public WindowLevelData(@JsonProperty(PRESET_NAME) String presetName,
						   @JsonProperty(WIDTH) Double windowWidth,
						   @JsonProperty(CENTRE) Double windowCentre) {
		mPresetName = presetName;
		mWidth = windowWidth;
		mCentre = windowCentre;
	}

	@JsonProperty(PRESET_NAME)
	public String getPresetName() {
		return mPresetName;
	}

	@JsonProperty(WIDTH)
	public Double getWidth() {
		return mWidth;
	}

	@JsonProperty(CENTRE)
	public Double getCentre() {
		return mCentre;
	}

	@Override
	public String toString() {
		return "WindowLevelData [mPresetName=" + mPresetName + ", mWidth=" + mWidth + ", mCentre=" + mCentre + "]";
	}

}
