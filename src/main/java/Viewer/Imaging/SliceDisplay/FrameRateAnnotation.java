/*
 * Overlay annotation that shows the frame rate published through the overlay's value source for
 * FRAME_RATE_KEY, formatted to one decimal place.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ValueSource;

import com.syrobex.lib.imaging.ImageId;

import java.text.MessageFormat;

public class FrameRateAnnotation extends OverlayAnnotation
{
    /**
     * Identity key: a lookup matches only this exact object.
     */
    public static final Object FRAME_RATE_KEY = new Object();
    private static final PrintfFormat FORMAT = new PrintfFormat("%.1f");

    protected FrameRateAnnotation(final String name)
    {
        super(name);
    }

    @Override
    public String computeText(final Overlay context,
            final ImageDataset state,
            final ImageId image,
            final ImageDataset displayState,
            final ImageId display)
    {
        final ValueSource<?> vs = context.getValueSource(FRAME_RATE_KEY);
        // A missing, unavailable or null value yields empty text rather than a label.
        if (vs == null || !vs.isValueAvailable())
        {
            return "";
        }
        // The value must be a Double or this cast throws. Example: 24.96 gives "Stacking Frame
        // Rate: 25.0 fps".
        final Double frameRate = (Double) vs.getValue();
        if (frameRate == null)
        {
            return "";
        }
        return MessageFormat.format("Stacking Frame Rate: {0} fps", FORMAT.sprintf(frameRate.doubleValue()));
    }
}
