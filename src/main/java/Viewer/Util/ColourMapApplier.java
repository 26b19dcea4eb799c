package Viewer.Util;

import XmlSchema.ViewerLayoutProtocol.ColourMapMode;

import com.syrobex.lib.rendering.DisplayParameters;

/**
 * Helper to apply a ColourMapMode to a Rendering.DisplayParameters.
 */
public class ColourMapApplier
{
    /**
     * Sets parameters on display in accordance with the given ColourMapMode.
     * 
     * @param displayParameters
     *            display parameters to apply ColourMapMode to
     * @param colourMapMode
     *            map mode desired
     * @return display parameters passed in with ColourMapMode applied
     * @throws IllegalStateException
     *             if colourMapMode is not understood.
     */
    public static DisplayParameters applyColourMap(DisplayParameters displayParameters, ColourMapMode colourMapMode)
    {
        // MONOCHROME1 and MONOCHROME2 force invert on or off. INVERSE_DICOM flips the current
        // setting, so applying it twice restores the original. DICOM leaves the parameters
        // untouched. A null mode matches nothing and throws. The same object is modified and
        // returned.
        if (ColourMapMode.MONOCHROME1.equals(colourMapMode))
        {
            displayParameters.getColourmapParameters().setInvert(true);
        }
        else if (ColourMapMode.MONOCHROME2.equals(colourMapMode))
        {
            displayParameters.getColourmapParameters().setInvert(false);
        }
        else if (ColourMapMode.INVERSE_DICOM.equals(colourMapMode))
        {
            displayParameters.getColourmapParameters().invert();
        }
        else if (ColourMapMode.DICOM.equals(colourMapMode))
        {
            // do nothing
        }
        else
        {
            throw new IllegalStateException("Unknown ColourMapMode " + colourMapMode);//$NON-NLS-1$
        }
        return displayParameters;
    }
}
