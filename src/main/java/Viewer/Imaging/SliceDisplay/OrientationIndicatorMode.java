/*
 * Plain enum with no fields; its three constants are the only modes.
 */
package Viewer.Imaging.SliceDisplay;

/**
 * When the overlay draws the orientation labels: never, always, or only while the DICOM header
 * text is shown.
 */
public enum OrientationIndicatorMode {
    OFF,
    ALWAYS,
    WITH_DICOM_HEADER
}
