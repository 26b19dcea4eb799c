/*
 * Turns the overlay's measurement tools into rows of overlay text and places them onto a
 * renderable layer. rebuildEntries fills an insertion-ordered map from each tool that shows
 * results to a MeasurementState holding its formatted lines and accumulated bounds. buildRows
 * rebuilds that map, measures one shared label column width, creates a MeasurementEntry per result
 * line, and appends a calibration status row when any rows exist. paintMeasurement lays out all
 * rows but emits renderable text only for the requested tool's entries and for plain text rows,
 * with positions converted to fractions of the display bounds.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.Messages;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Util.ValueSource;

import com.google.common.base.Optional;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.ImageDicomCalibrationInfo;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and renders the overlay rows for the results of the overlay's measurement tools.
 */
public class MeasurementOverlayRenderer
{
    /** Reference to the parent overlay. **/
    Overlay overlay;
    private final ValueSource<MeasurementOverlayUnitEnum> unitSource;

    /**
     * Insertion order follows overlay.getMeasurements(), which fixes the order in which rows are
     * built and laid out.
     */
    private Map<MeasurementTool, MeasurementState> entries;

    MeasurementOverlayRenderer(Overlay overlay,
            ValueSource<MeasurementOverlayUnitEnum> unitSource)
    {
        this.overlay = overlay;
        this.unitSource = unitSource;
        entries = new LinkedHashMap<MeasurementTool, MeasurementState>();
        // The map is filled at construction so bounds and paint queries have entries before the
        // first buildRows call.
        rebuildEntries();
    }

    public void rebuildEntries()
    {
        List<MeasurementTool> measurements = overlay.getMeasurements();
        int measurementCount = measurements.size();

        // Clearing first drops tools that are gone and replaces every MeasurementState, which also
        // discards their accumulated bounds.
        entries.clear();
        for (int i = 0; i < measurementCount; i++)
        {
            MeasurementTool measurement = measurements.get(i);
            // Tools not showing results get no entry, so they produce no rows and their bounds
            // lookups return null.
            if (measurement.isShowingResults())
            {
                entries.put(measurement, new MeasurementState(measurement, unitSource));
            }
        }
    }

    public void paintMeasurement(RenderableLayer renderableLayer,
            MeasurementTool measurement)
    {
        // A 1x1 offscreen image provides a Graphics2D used only for font metrics during layout;
        // nothing drawn on it is kept.
        Graphics2D g2d = (Graphics2D) new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB)
                .getGraphics();

        overlay.updateFont(g2d, true);

        // Tools without an entry (not showing results, or added since the last rebuild) are
        // skipped without output.
        MeasurementState entry = entries.get(measurement);
        if (entry != null)
        {
            paintRow(renderableLayer, entry, g2d);
        }
    }

    /**
     * Returns a <code>List</code> of <code>OverlayItem</code> objects for the available measurement
     * results.
     * Strings are separated if a given measurement returns multiple pieces.
     * 
     * @param g2d graphics context for text metrics
     * @return List<OverlayItem>
     */
    @SuppressWarnings("unchecked")
    public List<OverlayItem> buildRows(final Graphics2D g2d) {

        // Rebuilding here re-formats every tool's lines and resets all recorded bounds on each
        // call.
        rebuildEntries();

        // Need to determine global max label width so all values can be right justified
        final double maxLabelWidth = maxLabelWidth(g2d);
        // The factory captures the shared width so every value column starts at the same offset.
        List<OverlayItem> result = buildRowsFrom(new RowFactory() {
            @Override
            public OverlayItem createRow(MeasurementState entry, List lines, int lineIndex) {
                return MeasurementOverlayRenderer.this.createRow(entry, lines, lineIndex, maxLabelWidth);
            }
        });
        // The calibration status row is appended only when at least one measurement row exists.
        if (result.size() > 0) {
            // Add in our calibration status if there is one.
            Optional<CalibrationStatus> optCal = calibrationStatus(overlay.getRenderer());
            if (optCal.isPresent()) {
                // The status row is a plain TextOverlayItem, so paintRow's placer emits it through
                // paintText, not paintEntry.
                result.add(new TextOverlayItem(
                        Optional.of(overlay), optCal.get().getMessage(), null, 1.0f, true,
                        optCal.get().getWarningIcon(), optCal.get().getAdditionalInfo()));
            }
        }
        return result;
    }

    /**
     * Chooses the message in priority order: manual calibration first, then uncalibrated, then,
     * for projection radiography only, the calibration type. Absent is returned when there is no
     * renderer, when a calibrated image is not projection radiography, or when the type has no
     * case here.
     */
    protected static Optional<CalibrationStatus> calibrationStatus(SliceRenderer renderer) {
        if (renderer == null) {
            return Optional.absent();
        }

        ImageId currentImageId = renderer.getCurrentResolvedImageId();
        ImageDataset currentDataset = renderer.getCurrentImageDataset();
        if (currentDataset.hasCalibration(currentImageId)) {
            return Optional.of(new CalibrationStatus(Messages.getMessage("MeasurementOverlay.ManuallyCalibrated.Message"), false,
                    Messages.getMessage("MeasurementOverlay.ManuallyCalibrated.AdditionalInfo")));
        }
        ImageDicomCalibrationInfo calibrationInfo = currentDataset.getCalibrationInfo(currentImageId);
        if (!calibrationInfo.isCalibrated()) {
            return Optional.of(new CalibrationStatus(Messages.getMessage("MeasurementOverlay.Uncalibrated.Message"), true,
                    Messages.getMessage("MeasurementOverlay.Uncalibrated.AdditionalInfo")));
        }

        if (!currentDataset.isProjectionRadiography()) {
            return Optional.absent();
        }

        switch (calibrationInfo.getCalibrationType()) {
        case UNRELIABLE_IPS_ABSENT:
            if (calibrationInfo.hasScalingFactor()) {
                // The scaling factor is reported as its reciprocal; e.g. a factor of 0.8 is shown
                // as 1.25.
                return Optional.of(new CalibrationStatus(Messages.getMessage("MeasurementOverlay.CalibrationUnreliable.AppliedErmf.Message"),
                        true,
                        MessageFormat.format(Messages.getMessage("MeasurementOverlay.CalibrationUnreliable.AppliedErmf.AdditionalInfo"),
                                1.0 / calibrationInfo.getScalingFactor()
                                )
                ));
            } else {
                return Optional.of(new CalibrationStatus(Messages.getMessage("MeasurementOverlay.CalibrationUnreliable.NoErmf.Message"),
                        true,
                        Messages.getMessage("MeasurementOverlay.CalibrationUnreliable.NoErmf.AdditionalInfo")));
            }
        case UNRELIABLE_BAD_IPS:
            // In this case the value is shown as read from getUnusedErmf, without the reciprocal
            // used for an applied factor.
            if (calibrationInfo.getUnusedErmf().isPresent()) {
                return Optional.of(new CalibrationStatus(Messages.getMessage("MeasurementOverlay.CalibrationUnreliable.UnappliedErmf.Message"),
                        true,
                        MessageFormat.format(
                                Messages.getMessage("MeasurementOverlay.CalibrationUnreliable.UnappliedErmf.AdditionalInfo"),
                                calibrationInfo.getUnusedErmf().get())));
            } else {
                return Optional.of(new CalibrationStatus(Messages.getMessage("MeasurementOverlay.CalibrationUnreliable.NoErmf.Message"),
                        true,
                        Messages.getMessage("MeasurementOverlay.CalibrationUnreliable.NoErmf.AdditionalInfo")));
            }

        case NOT_CORRECTED:
            return Optional.of(new CalibrationStatus(Messages.getMessage("MeasurementOverlay.CalibratedAtDetectorPlate.Message"),
                    true,
                    Messages.getMessage("MeasurementOverlay.CalibratedAtDetectorPlate.AdditionalInfo")));
        // Braces scope the locals to this case. Missing elements read as empty strings; an empty
        // type falls back to a localised unknown text, while the description is inserted as read.
        case CORRECTED: {
            ImageDicomValueAccessor valueAccessor = currentDataset.getSeriesHeader().getValueAccessor(currentImageId);
            final String calibrationType = valueAccessor.getElementValueString(
                    CustomDDictEntries.PIXEL_SPACING_CALIBRATION_TYPE.getKey(), "");
            final String calibrationDescription = valueAccessor.getElementValueString(
                    CustomDDictEntries.PIXEL_SPACING_CALIBRATION_DESCRIPTION.getKey(), "");
            final String additionalInfo = MessageFormat.format(
                    Messages.getMessage("MeasurementOverlay.CalibratedByModality.AdditionalInfo"),
                    calibrationType.isEmpty() ? Messages.getMessage("MeasurementOverlay.CalibrationTypeUnknown.PartialTooltip") : calibrationType,
                            calibrationDescription);
            return Optional.of(new CalibrationStatus(Messages.getMessage("MeasurementOverlay.CalibratedByModality.Message"), false,
                    additionalInfo));
        }
        case ESTIMATED_RADIOGRAPHIC_MAGNIFICATION_FACTOR: {
            return Optional.of(new CalibrationStatus(Messages.getMessage("MeasurementOverlay.ERMF.Message"),
                    false, MessageFormat.format(Messages.getMessage("MeasurementOverlay.ERMF.AdditionalInfo"),
                            1.0 / calibrationInfo.getScalingFactor())));
        }
        default:
            return Optional.absent();
        }
    }

    /**
     * Construct a list of overlay items with one unit label per measurement and empty rows for
     * the remaining lines. Use the returned value to compute maximum label width.
     * 
     * @return List of blank rows.
     */
    @SuppressWarnings("unchecked")
    private List<OverlayItem> buildDefaultRows()
    {
        return buildRowsFrom(new RowFactory() {
            @Override
            public OverlayItem createRow(MeasurementState entry, List lines, int lineIndex)
            {
                return lineIndex == 0 ? createUnitRow(entry) : emptyRow();
            }
        });
    }

    /**
     * Find the maximum width of all labels, then add in the width of the letter 'w'.
     * This is for measuring label + value widths when the value can be empty.
     * 
     * @param g2d
     * @return The worst-case width of the label.
     */
    final double maxLabelWidth(Graphics2D g2d) {
        // Widest label over all entries plus one "w" as a gap; e.g. labels of 30 and 52 with a
        // 9-wide "w" give 61. With no entries the result is just the "w" width.
        List<OverlayItem> rows = buildDefaultRows();
        double result = 0.0;
        for (OverlayItem row : rows) {
            result = Math.max(result, row.measure(g2d).getWidth());
        }
        result += Overlay.measureText(g2d, "w").getWidth();
        return result;
    }

    /**
     * Returns null for a null tool, a tool without an entry, or an entry not drawn since the last
     * rebuild; the Graphics2D is not used.
     */
    Rectangle boundsOf(Graphics2D g2d, MeasurementTool tool) {
        if (tool == null) {
            return null;
        }

        MeasurementState entry = entries.get(tool);
        if (entry == null) {
            return null;
        }

        return entry.getBounds();
    }

    /**
     * Union of every drawn entry's bounds; entries without bounds are skipped, and null is
     * returned when none have been drawn.
     */
    Rectangle combinedBounds(Graphics2D g2d) {

        Rectangle result = null;
        for (MeasurementState entry : entries.values()) {
            Rectangle bounds = entry.getBounds();
            if (bounds == null) {
                continue;
            }

            if (result == null) {
                // Starts from a copy of the first bounds; union then returns a new rectangle each
                // step.
                result = new Rectangle(bounds);
            } else {
                result = result.union(bounds);
            }
        }
        return result;
    }

    /**
     * Generates a layout for the measurements.
     * 
     * @return OverlayGroup
     */
    @SuppressWarnings("unchecked")
    private OverlayGroup createLayout(Graphics2D graphics) {
        final OverlayOrigin layoutOrigin = new OverlayOrigin(overlay.leftEdge(0.0), overlay
                .bottomEdge(0.0), 1.0, -1.0);
        // Calls buildRows, so each layout also rebuilds the entries and recomputes the label
        // width.
        return new OverlayGroup(layoutOrigin, buildRows(graphics));
    }

    private static String formatUnitSuffix(MeasurementState entry) {
        return "(" + entry.getLabel() + ")";
    }

    /**
     * Calls the factory once per result line of every entry, in map order, so the row count equals
     * the total line count.
     */
    private List<OverlayItem> buildRowsFrom(RowFactory factory) {
        List<OverlayItem> result = new ArrayList<OverlayItem>();
        for (MeasurementState entry : entries.values()) {
            List<String> lines = entry.getLines();
            for (int i = 0; i < lines.size(); i++) {
                result.add(factory.createRow(entry, lines, i));
            }
        }
        return result;
    }

    static TextOverlayItem createUnitRow(MeasurementState entry) {
        return new TextOverlayItem(formatUnitSuffix(entry));
    }

    static TextOverlayItem emptyRow() {
        // A blank row whose width is 0 but whose height is the font's maximum character height,
        // read from the graphics at query time, so later lines still take vertical space without
        // widening the label column.
        return new TextOverlayItem("") {
            @Override
            public Dimension2D measure(final Graphics2D graphics) {
                return new Dimension2D() {
                    @Override
                    public double getHeight() {
                        return graphics.getFont().getMaxCharBounds(graphics.getFontRenderContext())
                                .getHeight();
                    }

                    @Override
                    public double getWidth() {
                        return 0;
                    }

                    @Override
                    public void setSize(double width, double height) {
                        // empty overlay item so we can ignore
                    }
                };
            }
        };
    }

    /**
     * Only the first line of a measurement carries the "(label)" text; later lines have an empty
     * label but the same value offset, so they line up under the first.
     */
    final MeasurementEntry createRow(MeasurementState entry, List<String> lines, int lineIndex,
            double maxLabelWidth) {
        String lineLabel = lineIndex == 0 ? formatUnitSuffix(entry) : "";
        String lineValue = lines.get(lineIndex);
        return new MeasurementEntry(entry, maxLabelWidth, lineValue, lineLabel);
    }

    private void paintRow(final RenderableLayer renderableLayer,
            final MeasurementState measurement, final Graphics2D graphics) {

        // The placer receives only positions; it emits RenderableText at them, and item types
        // other than MeasurementEntry and TextOverlayItem produce nothing.
        OverlayItemPlacer action = new OverlayItemPlacer() {
            @Override
            @SuppressWarnings("unchecked")
            public void placeItem(OverlayItem item, double x, double y, Dimension2D preferredSize)
            {
                if (item instanceof MeasurementEntry)
                {
                    paintEntry(item, x, y);
                }
                else if (item instanceof TextOverlayItem)
                {
                    paintText(item, x, y);
                }
            }

            @SuppressWarnings("unchecked")
            private void paintEntry(OverlayItem item, double x, double y)
            {
                Rectangle displayArea = overlay.getDisplayBounds();
                MeasurementEntry entry = (MeasurementEntry) item;
                // All entries' rows are laid out so positions match the full layout, but only rows
                // whose tool is the same object as the requested one are emitted.
                if (entry.getEntry().getMeasurement() == measurement.getMeasurement())
                {
                    // Continuation lines have blank labels, so only the value is emitted for them.
                    if (!StringCheck.isStringBlank(entry.getLabelText()))
                    {
                        Point2D.Double pos = toRelativePoint(x, y, displayArea);
                        renderableLayer.addObject(new RenderableText(pos, false, entry.getLabelText()));
                    }
                    // The value sits one label column width right of the row start, matching the
                    // offset MeasurementEntry uses; maxLabelWidth rebuilds the default rows on
                    // each call.
                    Point2D.Double pos = toRelativePoint(x + maxLabelWidth(graphics), y, displayArea);
                    renderableLayer.addObject(new RenderableText(pos, false, entry.getValueText()));
                }
            }

            @SuppressWarnings("unchecked")
            private void paintText(OverlayItem item, double x, double y)
            {
                Point2D.Double pos = toRelativePoint(x, y, overlay.getDisplayBounds());
                TextOverlayItem measurementText = (TextOverlayItem) item;
                renderableLayer.addObject(new RenderableText(pos, false, measurementText.getText()));
            }
        };

        // The font is set before layout so the measured sizes match the text the layer will show.
        overlay.updateFont(graphics, true);
        OverlayLayoutUtil.layoutGroup(graphics, createLayout(graphics),
                action);
    }

    /**
     * Maps canvas coordinates to fractions of the area; e.g. x 150 in an area starting at 100 with
     * width 200 gives 0.25.
     */
    protected static Point2D.Double toRelativePoint(double x, double y, Rectangle availableArea)
    {
        x = (x - availableArea.getX()) / availableArea.getWidth();
        y = (y - availableArea.getY()) / availableArea.getHeight();
        return new Point2D.Double(x, y);
    }
}
