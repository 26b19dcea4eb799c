/*
 * Reports the DPI at a screen point from the calibrated screen containing it.
 */
package Viewer.Util;

import GuiUtilities.Util.ScreenConfiguration.ScreenResolutionProvider;

import java.awt.geom.Point2D;

class DpiProvider implements ScreenResolutionProvider
{
    private final static double MM_PER_INCH = 25.4;

    @Override
    public double getDPI(Point2D point)
    {
        for (CalibrationEntry e : ScreenCalibration.getInstance().getCalibrations())
        {
            if (e.getScreenBounds().contains(point))
            {
                // The first matching screen wins: a pitch of 0.254 gives 25.4 / 0.254 = 100 DPI.
                // Points on no calibrated screen get 96.
                return MM_PER_INCH / e.getDotPitch();
            }
        }
        return 96.0;
    }

}
