/*
 * Renders one text line of a measurement's results as a label part and a value part, with the
 * value drawn at a fixed horizontal offset so values on different rows line up. Drawing picks a
 * colour from the tool's selected and focused flags and lays out the two parts according to the
 * zoom direction. It then widens the owning MeasurementState's bounds by the row's measured area,
 * so that state's bounds grow with each line drawn.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.MeasurementTools.DrawingUtils;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

/**
 * Overlay row showing one line of a measurement's results.
 */
final class MeasurementEntry implements OverlayItem {
    /**
     * Distance from the row's left edge to the start of the value; the renderer passes its shared
     * maximum label width, so every value starts in one column.
     */
    private final double offset;
    private final TextOverlayItem labelPart;
    private final TextOverlayItem valuePart;
    private final MeasurementState measurement;

    MeasurementEntry(MeasurementState measurement, double offset, String value, String label) {
        this.measurement = measurement;
        labelPart = new TextOverlayItem(label);
        valuePart = new TextOverlayItem(value);
        this.offset = offset;
    }

    @Override
    public void draw(Graphics2D graphics, ZoomLevel zoom, double x, double y) {
        // Draws on a copy of the context so the colour change below does not reach the caller; the
        // copy is disposed at the end.
        graphics = (Graphics2D) graphics.create();
        Color fg = graphics.getColor();
        if (measurement.getMeasurement().isSelected())
        {
            fg = MeasurementTool.getActiveColor();
        }
        // Focus is applied after selection, so a tool that is both selected and focused gets the
        // brightened active colour.
        if (measurement.getMeasurement().isFocused())
        {
            fg = DrawingUtils.brighten(fg, 75);
        }
        graphics.setColor(fg);
        Dimension2D dim = measure(graphics);

        // A negative zoom value means reversed layout: the value starts at x and the label is
        // shifted right so its right edge ends at the row's measured width.
        if (zoom.getValue() < 0.0) {
            // reversed - value first, label aligned to the far edge
            Dimension2D labelDim = labelPart.measure(graphics);
            valuePart.draw(graphics, zoom, x, y);
            double delta = labelDim.getWidth();
            labelPart.draw(graphics, zoom, x + (dim.getWidth() - delta), y);
        } else {
            labelPart.draw(graphics, zoom, x, y);
            valuePart.draw(graphics, zoom, x + offset, y);
        }
        // Records where this row landed so the state's bounds cover every line drawn for the
        // measurement.
        measurement.extendBounds(new Rectangle2D.Double(x, y, dim.getWidth(), dim
                .getHeight()));
        graphics.dispose();
    }

    /**
     * Width is the offset plus the value width, because the label is expected to fit inside the
     * offset; e.g. offset 80 and a 40-wide value give 120. Height is the taller of the two parts.
     */
    public Dimension2D measure(Graphics2D graphics) {
        Dimension2D left = labelPart.measure(graphics);
        Dimension2D right = valuePart.measure(graphics);

        return OverlayLayoutUtil.dimensionOf(right.getWidth()
                + offset, Math.max(left.getHeight(), right.getHeight()));
    }

    public String getValueText() {
        return valuePart.getText();
    }

    public String getLabelText() {
        return labelPart.getText();
    }

    public MeasurementState getEntry() {
        return measurement;
    }
}
