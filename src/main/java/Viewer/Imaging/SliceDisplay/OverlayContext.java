/*
 * Supplies overlay rendering settings: colours, font size, date and time formats, decimal places,
 * and the unit label and unit setting. It also gives the upper, lower and side annotation lists
 * for each modality and whether a modality is supported at all.
 */
package Viewer.Imaging.SliceDisplay;

import DataStructures.StateTracker;

import Viewer.Util.LogicalModality;
import Viewer.Util.ValueSource;

import java.awt.Color;
import java.text.DateFormat;
import java.util.List;

public interface OverlayContext
{
    DateFormat getDateFormat();

    Color getForegroundColor();

    boolean isAnnotationVisible();

    int getFontSize();

    int getDecimalPlaces();

    StateTracker getStateTracker();

    Color getBackgroundColor();

    String getUnitLabel();

    DateFormat getTimeFormat();

    boolean isMeasurementEnabled();

    boolean supportsModality(LogicalModality modality);

    List<OverlayAnnotation> getUpperAnnotations(LogicalModality modality);

    List<OverlayAnnotation> getLowerAnnotations(LogicalModality modality);

    List<OverlayAnnotation> getSideAnnotations(LogicalModality modality);

    ValueSource<MeasurementOverlayUnitEnum> getUnitSetting();
}
