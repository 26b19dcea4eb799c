/*
 * Ordinals run from 0 for HIGH to 3 for LOWEST, so an ascending sort lists HIGH first.
 */
package Viewer.Util;

/**
 * How strongly a modality is preferred when a primary modality is chosen. The constants are in
 * priority order, so the natural order puts higher priorities first.
 */
public enum CommonModalityPriority {
    HIGH,
    MEDIUM,
    LOW,
    LOWEST;
}
