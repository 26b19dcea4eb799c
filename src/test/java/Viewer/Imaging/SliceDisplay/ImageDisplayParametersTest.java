/*
 * Checks that ImageDisplayParameters keeps one live DisplayParameters object, separate from the
 * initial window of width 400 and centre 40. commit saves the live object's changes, and reset
 * restores them into the same object.
 */
package Viewer.Imaging.SliceDisplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.rendering.DisplayParameters;

import org.junit.jupiter.api.Test;

class ImageDisplayParametersTest
{
    @Test
    void resetReturnsTheLiveParametersToTheLastCommittedWindow()
    {
        DisplayParameters initial = new DisplayParameters(DisplayParameters.NULL_INSTANCE);
        initial.setWindowLevel(WindowLevel.createWindowLevelFromWidthCentre(400, 40));
        ImageDisplayParameters parameters = new ImageDisplayParameters(initial);
        DisplayParameters live = parameters.getParameters();

        live.modifyWindowLevel(10, -20);
        parameters.commit();
        live.modifyWindowLevel(100, 100);
        parameters.reset();

        assertSame(live, parameters.getParameters());
        // modifyWindowLevel(10, -20) is expected to leave width 400 - 20 = 380 and centre 40 + 10
        // = 50. The later change of 100, 100 is discarded by reset.
        assertEquals(380, live.getWindowLevel().getWidth(), 1e-9);
        assertEquals(50, live.getWindowLevel().getCentre(), 1e-9);
        assertEquals(400, initial.getWindowLevel().getWidth(), 1e-9);
    }
}
