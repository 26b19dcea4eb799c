/*
 * Formats the shipped missing-images pattern for one image and for three images.
 */
package Viewer.Util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.Messages;

import org.junit.jupiter.api.Test;

/**
 * The missing-images count line is built from the shipped viewer texts: the choice element comes
 * first in the pattern and its text carries the count.
 */
class PluralFormatterTest {

    @Test
    void missingImagesLineTakesSingularOrPluralWording() {
        // The real message text is used here, so an edit to the shipped texts changes the expected
        // strings below.
        String pattern = Messages.getString("MissingImagesWarningDialog.MissingImagesCount");

        assertEquals("1 image missing", PluralFormatter.formatImageCount(pattern, 1));
        assertEquals("3 images missing", PluralFormatter.formatImageCount(pattern, 3));
    }
}
