/*
 * Applies a fixed window-level entry to the current image view of the selected series, and offers
 * static helpers, also used by WindowLevelPresetHandler, to apply or reset a window level.
 * Applying writes the transform's window level and mapping function into the view's display
 * parameters; both paths then reload every image in the series view and show a timed status-bar
 * message.
 */
package Viewer.Handler;

import Viewer.Gui.Mainframe.AbstractMainframe;
import Viewer.Gui.Statusbar.StatusBarController;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Util.VoiLutEntry;

import com.google.common.base.Preconditions;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.PixelDisplayValueMappingFunction;
import com.syrobex.lib.rendering.VoiLutTransform;

import java.awt.event.ActionEvent;

public class WindowLevelHandler extends BaseActionHandler {
    private final AbstractMainframe mainframe;
    private final VoiLutEntry windowLevel;

    public WindowLevelHandler(AbstractMainframe mainframe, VoiLutEntry windowLevel) {
        // A null mainframe or entry fails here with a NullPointerException, not at the first
        // action.
        this.mainframe = Preconditions.checkNotNull(mainframe);
        this.windowLevel = Preconditions.checkNotNull(windowLevel);
    }

    @Override
    public void executeAction(ActionEvent e) {
        applyWindowLevel(mainframe.getViewingArea().getSelectedSeriesView().getCurrentImageView(), windowLevel);
    }

    public static void applyWindowLevel(ImageView imageView, VoiLutEntry windowLevel) {
        applyMappingFunction(imageView.getSliceDisplay().getDisplayParameters(), windowLevel.getTransform());
        refreshView(imageView.getViewingArea(), imageView.getMainframe().getStatusbar(),
                "Applied window level: " + windowLevel.getName()); //$NON-NLS-1$
    }

    private static void applyMappingFunction(DisplayParameters displayParameters, VoiLutTransform transform) {
        PixelDisplayValueMappingFunction mappingFunction = transform.getMappingFunction();
        // The window level and the colourmap's mapping function come from the one transform, so a
        // preset replaces both together.
        displayParameters.setWindowLevel(transform.getWindowLevel());
        displayParameters.getColourmapParameters().setPixelDisplayValueMappingFunction(mappingFunction);
    }

    public static void resetWindowLevel(ImageView imageView) {
        // Reset goes through the slice state, not the display parameters, and the status bar is
        // reached through the series view's mainframe.
        imageView.getSliceState().resetDisplayParameters();
        SeriesView currentSeries = imageView.getViewingArea();
        refreshView(currentSeries, currentSeries.getMainframe().getStatusbar(), "Window level reset."); //$NON-NLS-1$
    }

    private static void refreshView(SeriesView seriesView, StatusBarController statusbar, String message) {
        seriesView.reloadAll();
        statusbar.showTimedMessage(message);
    }

}
