/*
 * Zooms each attached series view so its image matches the dot pitch of the screen it is shown on.
 * matchPixelSpacing does nothing unless every screen has a calibration. For each view,
 * findCommonCalibration looks for a calibration shared by all the screens the view spans, and the
 * renderer's absolute zoom is set from it.
 */
package MelvaVo;

import GuiUtilities.Util.GuiUtilities;
import GuiUtilities.Util.ScreenConfiguration;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceRenderer;
import Viewer.Layout.ScreenGridUtilities;
import Viewer.Util.CalibrationEntry;
import Viewer.Util.ImageAreaUtil;
import Viewer.Util.ScreenCalibration;

import java.awt.Rectangle;

public class PixelSpacingCalibrator
{
    public static void matchPixelSpacing(AbstractMainframe frame)
    {
        if (frame == null || frame.getViewingArea() == null)
            return;

        if (!ScreenCalibration.getInstance().hasCalibrationForEachScreen())
            return;

        for (SeriesView series : frame.getViewingArea().getSeriesViews())
        {
            // Detached views and views without a selected current image are skipped.
            if (!series.isAttached())
                continue;

            ImageView view = series.getCurrentImageView();
            SliceRenderer renderer = view.getSliceDisplay();
            if (!renderer.isCurrentImageSelected())
                continue;

            CalibrationEntry calibration = findCalibrationFor(ScreenGridUtilities.getScreenBounds(view));
            if (calibration != null)
            {
                double sliceArea = ImageAreaUtil.computeSliceArea(renderer);
                // Zoom is slice area over dot pitch; for example 0.5 / 0.25 gives a factor of 2.0.
                double targetRatio = sliceArea / calibration.getDotPitch();
                renderer.setAbsoluteZoomFactor(targetRatio);
                view.refreshView();
            }
        }
    }

    public static CalibrationEntry findCalibrationFor(Rectangle screenBounds)
    {
        return findCommonCalibration(screenBounds, GuiUtilities.getScreenConfiguration(), ScreenCalibration.getInstance());
    }

    /**
     * Returns the calibration of the first spanned screen, only if every spanned screen has a calibration with the same dot pitch.
     */
    static CalibrationEntry findCommonCalibration(Rectangle screenBounds, ScreenConfiguration configuration, ScreenCalibration calibration)
    {
        Rectangle[] screens = configuration.getSpannedScreens(screenBounds);
        // A view that covers no screen has no calibration.
        if (screens.length == 0)
            return null;

        CalibrationEntry calibrationEntry = calibration.findCalibration(screens[0]);
        if (calibrationEntry == null)
            return null;

        double dotPitch = calibrationEntry.getDotPitch();
        for (Rectangle screen : screens)
        {
            CalibrationEntry screenEntry = calibration.findCalibration(screen);
            // Dot pitches are compared exactly, so 0.25 and 0.2500001 differ, and a view spanning
            // both gets null and is left unzoomed.
            if (screenEntry == null || screenEntry.getDotPitch() != dotPitch)
                return null;
        }

        // The first screen's entry stands for all of them, since all share its dot pitch.
        return calibrationEntry;
    }
}
