package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;
import StringUtilities.StringCheck;
import StringUtilities.StringJoin;
import Viewer.Imaging.MeasurementTools.AnnotatedMeasurementTool;
import Viewer.Imaging.MeasurementTools.EllipseMeasurementTool;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.OrthogonalMeasurementTool;
import Viewer.Imaging.MeasurementTools.PolygonalFreehandRoi;
import Viewer.Util.ValueSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Format and units conversion methods for MeasurementTools specifically used in the
 * viewer display related to Measurement results UI.
 */
public class MeasurementOverlayFormatter {

    static final String cubicMmLabel = "cubic mm";
    static final String squareMmLabel = "sq. mm";
    static final String mmLabel = "mm";

    private final PrintfFormat formatter = new PrintfFormat("%.2f");

    /**
     * The total number of lines this tool will invoke the formatting call for.
     * 
     * @see #format(MeasurementTool, ValueSource)
     */
    public int getValueCount(MeasurementTool mt) {
        if (usesSingleLine(mt)) {
            return 1;
        } else {
            return mt.getResultCount();
        }
    }

    /**
     * Presents formatted measurement tool results. These annotated strings are ready for use on the Viewer display
     * layer (as a measurement tool overlay.) Unit conversions are applied to the formatted values.
     * 
     * @param mt
     *            the measurement tool for which one or more measurements are to be displayed
     * @param unit
     *            an optional unit source which overrides the default units provided by the mt
     * @return the formatted display lines for the results
     */
    public List<String> format(MeasurementTool mt, ValueSource<MeasurementOverlayUnitEnum> unit) {
        List<String> vs = new ArrayList<String>();
        int resultCount = mt.getResultCount();
        ValueSource<MeasurementOverlayUnitEnum> resolvedUnit = unitOrDefault(unit);

        for (int j = 0; j < resultCount; j++) {

            double value = mt.getResultValue(j);
            String toolUnit = mt.getResultUnits(j);
            // The unit is read again for every result, so each line reflects the source's current
            // value.
            value = convertValue(value, toolUnit, resolvedUnit.getValue());
            String resultUnit = unitLabel(toolUnit, resolvedUnit.getValue());
            String resultName = mt.getResultName(j);
            vs.add(formatLine(resultName, value, resultUnit));
        }

        // some tools show all their results joined on a single line
        if (usesSingleLine(mt)) {
            // Example: two results become one line such as "Length: 25.00 mm, Area: 300.00 sq.
            // mm".
            return Collections.singletonList(StringJoin.listJoin(vs, ", "));
        } else {
            return vs;
        }
    }

    private static ValueSource<MeasurementOverlayUnitEnum> unitOrDefault(ValueSource<MeasurementOverlayUnitEnum> unit) {
        if (unit != null) {
            return unit;
        } else {
            return new ValueSource<MeasurementOverlayUnitEnum>() {
                public MeasurementOverlayUnitEnum defaultUnit() {
                    return MeasurementOverlayUnitEnum.CM;
                }

                @Override
                public boolean isValueAvailable() {
                    return true;
                }

                @Override
                public MeasurementOverlayUnitEnum getValue() {
                    return defaultUnit();
                }
            };
        }
    }

    private static String unitLabel(String currentUnit, MeasurementOverlayUnitEnum unit) {
        // A blank unit means the result has no dimension, so it is neither relabelled nor scaled.
        if (StringCheck.isStringBlank(currentUnit)) {
            return currentUnit;
        } else {
            // Only MM changes anything; CM and any other unit keep the tool's own label and value.
            if (unit == MeasurementOverlayUnitEnum.CM) {
                return currentUnit;
            } else if (unit == MeasurementOverlayUnitEnum.MM) {
                return normalizeUnit(currentUnit);
            } else {
                return currentUnit;
            }
        }
    }

    private static String normalizeUnit(String toolUnit) {
        if (toolUnit.equals(AnnotatedMeasurementTool.CM_UNITS)) {
            return mmLabel;
        } else if (toolUnit.equals(AnnotatedMeasurementTool.SQ_CM_UNITS)) {
            return squareMmLabel;
        } else if (toolUnit.equals(AnnotatedMeasurementTool.CUBIC_CM_UNITS)) {
            return cubicMmLabel;
        } else {
            return toolUnit;
        }
    }

    private static double convertValue(double currentValue, String currentUnit, MeasurementOverlayUnitEnum unit) {

        if (StringCheck.isStringBlank(currentUnit)) {
            return currentValue;
        }

        if (unit == MeasurementOverlayUnitEnum.CM) {
            return currentValue;
        } else if (unit == MeasurementOverlayUnitEnum.MM) {
            return scaleValue(currentValue, currentUnit);
        } else {
            return currentValue;
        }
    }

    /**
     * Squares and cubes follow the dimension: 2.5 cm becomes 25 mm, 3 sq cm becomes 300 sq mm, and
     * 1 cubic cm becomes 1000 cubic mm.
     */
    private static double scaleValue(double numericValue, String currentUnit) {
        if (currentUnit.equalsIgnoreCase(AnnotatedMeasurementTool.CM_UNITS)) {
            return numericValue * 10.0;
        } else if (currentUnit.equalsIgnoreCase(AnnotatedMeasurementTool.SQ_CM_UNITS)) {
            return numericValue * 100.0;
        } else if (currentUnit.equalsIgnoreCase(AnnotatedMeasurementTool.CUBIC_CM_UNITS)) {
            return numericValue * 1000.0;
        } else {
            return numericValue;
        }
    }

    /**
     * A NaN value prints the name alone, with no colon or units. Otherwise the value has two
     * decimals, e.g. 3.14159 prints as "3.14", and units must be non-null.
     */
    String formatLine(String name, double value, String units) {
        StringBuffer buf = new StringBuffer();
        buf.append(name);

        if (!Double.isNaN(value)) {
            buf.append(": ");
            buf.append(formatter.sprintf(value));

            if (units.length() > 0) {
                buf.append(" ");
                buf.append(units);
            }
        }

        return buf.toString();
    }

    /**
     * These tool types show all their results on one line; getValueCount and format both depend on
     * this list.
     */
    private static boolean usesSingleLine(MeasurementTool mt) {
        return mt instanceof EllipseMeasurementTool || mt instanceof OrthogonalMeasurementTool
                || mt instanceof PolygonalFreehandRoi || mt instanceof LinearMeasurementTool;
    }
}
