/*
 * Takes the zoom base from the dot pitch of the calibration entry that matches the screen bounds
 * of the view. When no entry matches, it sets the message "Monitor Not Calibrated" and returns
 * null.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.PixelSpacingCalibrator;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Layout.ScreenGridUtilities;
import Viewer.Util.CalibrationEntry;

class MonitorZoomValue extends ZoomValue {

    private final ImageView view;

    public MonitorZoomValue(ImageView view){
        this.view = view;
    }

    @Override
    protected Double calculateZoom() {
        CalibrationEntry entry = PixelSpacingCalibrator.findCalibrationFor(ScreenGridUtilities.getScreenBounds(view));
        if (entry == null){
            setMessage("Monitor Not Calibrated");
            return null;
        }
        return entry.getDotPitch();
    }

}
