/*
 * Pairs an image view with a rectangle so only that area is repainted. The factory methods build
 * one region for each showing view of a series and each measurement, with bounds taken from the
 * measurement's geometry in that view.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.google.common.collect.ImmutableList;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

public class RepaintRegion {
    private final ImageView view;
    private final Rectangle bounds;

    public RepaintRegion(ImageView view, Rectangle bounds) {
        this.view = view;
        this.bounds = bounds;
    }

    public void repaint() {
        view.repaint(bounds);
    }

    public static ImmutableList<RepaintRegion> forMeasurement(MeasurementTool measurement, SeriesView series) {
        if (measurement == null) {
            // A null measurement gives an empty list, so nothing is repainted.
            return ImmutableList.of();
        }
        return forMeasurements(ImmutableList.of(measurement), series);
    }

    public static ImmutableList<RepaintRegion> forMeasurements(List<? extends MeasurementTool> labels, SeriesView series) {
        ImmutableList.Builder<RepaintRegion> builder = ImmutableList.builder();

        ImageView views[] = series.getImageViews();
        for (int i = 0; i < views.length; ++i) {
            ImageView view = views[i];
            // Hidden views are skipped, so the list holds one region per showing view and label.
            // For example, 2 showing views and 3 labels give 6 regions.
            if (!view.isShowing()) {
                continue;
            }
            for (MeasurementTool label: labels) {
                builder.add(createRegion(view, label));
            }
        }
        return builder.build();
    }

    private static RepaintRegion createRegion(ImageView view, MeasurementTool label) {
        return new RepaintRegion(view, computeBounds(view, label));
    }

    private static Rectangle computeBounds(ImageView view, MeasurementTool label) {
        // Bounds use the view's graphics and screen mapper at creation time, so a region reflects
        // the view state at the moment it was built.
        return label.getBounds(
                (Graphics2D) view.getGraphics(), view.getSliceDisplay().getScreenMapper());
    }
}
