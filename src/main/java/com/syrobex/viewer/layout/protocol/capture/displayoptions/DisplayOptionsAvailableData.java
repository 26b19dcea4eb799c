/*
 * Immutable JSON payload listing the choices a display-options editor can offer: window level
 * labels, initial cursor locations, colour map modes, stack sorting names and rotation angles,
 * plus the label that marks a custom window level. Jackson builds it through the annotated
 * constructor and writes it back through the getters. Both use the same key constants, so the
 * names read and written always match. Each list is copied into a Guava immutable list at
 * construction, so later changes to the caller's lists don't show through, and the getters hand
 * out lists that reject modification.
 */
package com.syrobex.viewer.layout.protocol.capture.displayoptions;

import com.google.common.collect.ImmutableList;
import com.syrobex.jxbrowser.EventBusDataModel;

import java.util.List;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonProperty;

public class DisplayOptionsAvailableData implements EventBusDataModel {

    /**
     * Shared by the constructor parameters and the getters, so renaming one constant changes the
     * JSON key for both reading and writing.
     */
    private static final String AVAILABLE_WINDOW_LEVELS = "availableWindowLevels";
    private static final String CUSTOM_WINDOW_LEVEL = "customWindowLevel";
    private static final String AVAILABLE_INITIAL_CURSOR_LOCATIONS = "availableInitialCursorLocations";
    private static final String AVAILABLE_COLOR_MAP_MODES = "availableColorMapModes";
    private static final String AVAILABLE_IMAGE_STACK_SORTING = "availableImageStackSorting";
    private static final String AVAILABLE_ROTATION_ANGLES = "availableRotationAngles";

    private final List<String> mAvailableWindowLevels;
    private final String mCustomWindowLevel;
    private final List<String> mAvailableInitialCursorLocations;
    private final List<String> mAvailableColorMapModes;
    private final List<String> mAvailableImageStackSorting;
    /**
     * Typed as Number; the default data built in DisplayOptionsDataUtils fills it with the Integer
     * values -90, 0, 90 and 180.
     */
    private final List<Number> mAvailableRotationAngles;

    /**
     * Every list argument must be non-null and hold no null elements, because ImmutableList.copyOf
     * throws NullPointerException otherwise. A JSON document missing one of the list keys
     * therefore fails to deserialize. The custom window level string is stored as given and may be
     * null.
     */
    @JsonCreator
    public DisplayOptionsAvailableData(
            @JsonProperty(AVAILABLE_WINDOW_LEVELS) List<String> availableWindowLevels,
            @JsonProperty(CUSTOM_WINDOW_LEVEL) String customWindowLevel,
            @JsonProperty(AVAILABLE_INITIAL_CURSOR_LOCATIONS) List<String> availableInitialCursorLocations,
            @JsonProperty(AVAILABLE_COLOR_MAP_MODES) List<String> availableColorMapModes,
            @JsonProperty(AVAILABLE_IMAGE_STACK_SORTING) List<String> availableImageStackSorting,
            @JsonProperty(AVAILABLE_ROTATION_ANGLES) List<Number> availableRotationAngles) {
        mAvailableWindowLevels = ImmutableList.copyOf(availableWindowLevels);
        mCustomWindowLevel = customWindowLevel;
        mAvailableInitialCursorLocations = ImmutableList.copyOf(availableInitialCursorLocations);
        mAvailableColorMapModes = ImmutableList.copyOf(availableColorMapModes);
        mAvailableImageStackSorting = ImmutableList.copyOf(availableImageStackSorting);
        mAvailableRotationAngles = ImmutableList.copyOf(availableRotationAngles);
    }

    @JsonProperty(AVAILABLE_WINDOW_LEVELS)
    public List<String> getAvailableWindowLevels() {
        return mAvailableWindowLevels;
    }

    @JsonProperty(AVAILABLE_INITIAL_CURSOR_LOCATIONS)
    public List<String> getAvailableInitialCursorLocations() {
        return mAvailableInitialCursorLocations;
    }

    @JsonProperty(AVAILABLE_COLOR_MAP_MODES)
    public List<String> getAvailableColorMapModes() {
        return mAvailableColorMapModes;
    }

    @JsonProperty(AVAILABLE_IMAGE_STACK_SORTING)
    public List<String> getAvailableImageStackSorting() {
        return mAvailableImageStackSorting;
    }

    @JsonProperty(AVAILABLE_ROTATION_ANGLES)
    public List<Number> getAvailableRotationAngles() {
        return mAvailableRotationAngles;
    }

    @JsonProperty(CUSTOM_WINDOW_LEVEL)
    public String getCustomWindowLevel() {
        return mCustomWindowLevel;
    }

    @Override
    public String toString() {
        return "DisplayOptionsAvailableData [mAvailableWindowLevels=" + mAvailableWindowLevels + ", mCustomWindowLevel="
                + mCustomWindowLevel + ", mAvailableInitialCursorLocations=" + mAvailableInitialCursorLocations
                + ", mAvailableColorMapModes=" + mAvailableColorMapModes + ", mAvailableImageStackSorting="
                + mAvailableImageStackSorting + ", mAvailableRotationAngles=" + mAvailableRotationAngles + "]";
    }
}
