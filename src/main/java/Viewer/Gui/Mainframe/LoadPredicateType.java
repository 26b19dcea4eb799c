package Viewer.Gui.Mainframe;

/**
 * Chooses whether OrderLoader may skip or confirm replacing loaded series.
 */
public enum LoadPredicateType {
    // Series are always loaded into the frame.
    ALWAYS_LOAD,
    // Loading series is restricted based on whether newly loaded series differs from what is already loaded.
    COMPARE_SERIES
}
