/*
 * Turns each zoom command into a call on the current image view, on every image view, or on the
 * pixel spacing calibrator. Each command except ZOOM ends by releasing the viewing area's views.
 */
package Viewer.Handler;

import MelvaVo.PixelSpacingCalibrator;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.event.ActionEvent;

/**
 * Handles the zoom actions: ZOOM selects the zoom mouse tool, ZOOM-IN and ZOOM-OUT step the current
 * image by a quarter, ZOOM-100 shows it at one image pixel per screen pixel, ZOOM-PRESETS at the
 * handler's scale, ZOOM-SAME-SIZE gives every image the physical size of the current one, and
 * ZOOM-TRUE-SIZE shows the images at their true size on the calibrated monitors.
 */
public class ZoomActionHandler extends BaseActionHandler {
    /**
     * Step factor for ZOOM-IN and ZOOM-OUT: a relative zoom of 2.0 becomes 2.5 on ZOOM-IN and 1.6
     * on ZOOM-OUT.
     */
    private static final double ZOOM_STEP = 1.25;

    private final AbstractMainframe mainframe;
    /**
     * Used only by ZOOM-PRESETS; the one-argument constructor sets it to 1.0.
     */
    private final double scale;

    public ZoomActionHandler(AbstractMainframe mainframe) {
        this(mainframe, 1.0);
    }

    public ZoomActionHandler(AbstractMainframe mainframe, double scale) {
        this.mainframe = mainframe;
        this.scale = scale;
    }

    @Override
    public void executeAction(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("ZOOM")) {
            // ZOOM is published as a command and returns before any view is touched or released.
            CommandHandler.publishCommand(mainframe, command, true, false);
            return;
        }
        ImageView view = mainframe.getCurrentImageView();
        // No current view, or a view without a valid image, skips the command and the final
        // release.
        if (view == null || !view.getSliceDisplay().hasValidImage()) {
            return;
        }
        double relativeZoom = view.getSliceDisplay().getRelativeZoomFactor();
        if (command.equals("ZOOM-IN")) {
            view.zoomIn(relativeZoom * ZOOM_STEP);
        } else if (command.equals("ZOOM-OUT")) {
            // ZOOM-OUT also calls zoomIn, with the divided factor.
            view.zoomIn(relativeZoom / ZOOM_STEP);
        } else if (command.equals("ZOOM-100")) {
            view.zoomOut(1.0);
        } else if (command.equals("ZOOM-PRESETS")) {
            view.zoomOut(scale);
        } else if (command.equals("ZOOM-SAME-SIZE")) {
            // The current image's normalized zoom factor becomes the target for every image.
            applySizeToAll(view.getSliceDisplay().getNormalizedZoomFactor());
        } else if (command.equals("ZOOM-TRUE-SIZE")) {
            PixelSpacingCalibrator.matchPixelSpacing(mainframe);
        }
        // As after a zoom drag, the views draw the new zoom in full.
        mainframe.getViewingArea().releaseViews();
    }

    /**
     * Sets the normalized zoom factor of every image view with a valid image in every series view
     * and repaints each; views without a valid image are skipped.
     */
    private void applySizeToAll(double normalizedZoom) {
        for (SeriesView seriesView : mainframe.getViewingArea().getSeriesViews()) {
            for (ImageView imageView : seriesView.getImageViews()) {
                if (imageView.getSliceDisplay().hasValidImage()) {
                    imageView.getSliceDisplay().setNormalizedZoomFactor(normalizedZoom);
                    imageView.repaint();
                }
            }
        }
    }
}
