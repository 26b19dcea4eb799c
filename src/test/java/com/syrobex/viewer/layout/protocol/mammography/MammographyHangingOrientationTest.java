/*
 * Builds a minimal mammography DICOM header and lets the view inspector classify it. The view's
 * orientation and dataset type are then passed to the display transformer, which sets the flips,
 * rotation and anchor on fresh display parameters. The describe string packs those four results,
 * so each case is a single comparison.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.rendering.ColourmapParameters;
import com.syrobex.lib.rendering.DisplayParameters;

import org.junit.jupiter.api.Test;

/**
 * Mammograms are hung facing each other, chest wall to the outer edge: a right breast with its
 * nipple to the right is flipped, a left one already facing right is only anchored.
 */
class MammographyHangingOrientationTest {

    @Test
    void viewsAreFlippedAndAnchoredToTheirChestWall() throws Exception {
        // Rows run anterior and columns to the patient's right: nipple right, chest wall left.
        DisplayParameters rcc = hang("R", "CC", "A", "R");
        // The right CC view is flipped on both axes, is not rotated, and is anchored at the left
        // edge of the stored image.
        assertEquals("true true 0.0 Left", describe(rcc));

        // Rows run anterior, columns to the feet: as the left MLO is read.
        DisplayParameters lmlo = hang("L", "MLO", "A", "F");
        // The left MLO view is neither flipped nor rotated and is only anchored at the left edge.
        assertEquals("false false 0.0 Left", describe(lmlo));
    }

    /** As the step view optimizer hangs the current image of a view. */
    private static DisplayParameters hang(String laterality, String view, String rows, String columns)
            throws Exception {
        DicomObject image = new DicomObject();
        image.set(81, "MG");
        image.set(1308, laterality);
        image.set(381, view);
        // The two orientation values go into positions 0 and 1 of the same attribute, rows first,
        // then columns.
        image.set(436, rows, 0);
        image.set(436, columns, 1);
        DicomObjectValueAccessor accessor = new DicomObjectValueAccessor(image);
        MammographyView mammographyView = MammographyViewInspector.getMammographyView(accessor, false);
        DisplayParameters display = new DisplayParameters(new ColourmapParameters(2, 0, 1));
        // rotateAndFlip changes the given display parameters in place, which is why the same
        // object is returned for describe to read.
        MammographyDisplayTransformer.rotateAndFlip(display,
                ViewOrientationSources.createPatientViewOrientation(mammographyView),
                new MammographyViewDatasetType(mammographyView), accessor);
        return display;
    }

    /** The anchor is an edge of the stored image; the flips carry it to the screen. */
    private static String describe(DisplayParameters display) {
        // Joined in the order flipX, flipY, rotation angle and anchor point, separated by spaces,
        // which is the order the expected strings follow.
        return display.getFlipX() + " " + display.getFlipY() + " " + display.getRotationAngle() + " "
                + display.getAnchorPoint();
    }
}
