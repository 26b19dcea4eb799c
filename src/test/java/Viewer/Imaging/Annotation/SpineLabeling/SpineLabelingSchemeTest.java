/*
 * Checks getNextLabel on vertebra and disc labels in both LabelingOrder directions. Going down
 * from L5 or L6 leads to S1, going up from S1 leads to L5, and going up from C1 gives NO_LABEL.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme.InterVertebraeLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme.VertebraLabel;

import org.junit.jupiter.api.Test;

class SpineLabelingSchemeTest
{
    @Test
    void nextVertebraSkipsL6UnlessLabelingWithIt()
    {
        assertSame(VertebraLabel.S1, VertebraLabel.L5.getNextLabel(LabelingOrder.DESCENDING));
        assertSame(VertebraLabel.S1, VertebraLabel.L6.getNextLabel(LabelingOrder.DESCENDING));
        assertSame(VertebraLabel.L5, VertebraLabel.S1.getNextLabel(LabelingOrder.ASCENDING));
        // Disc labels follow the same order: going down from L4_5 leads to L5_S1.
        assertSame(InterVertebraeLabel.L5_S1, InterVertebraeLabel.L4_5.getNextLabel(LabelingOrder.DESCENDING));
    }

    @Test
    void firstLabelHasNoPreviousAndDiscNamesUseHyphens()
    {
        assertSame(SpineLabelingScheme.NO_LABEL, VertebraLabel.C1.getNextLabel(LabelingOrder.ASCENDING));
        // The name joins the two vertebrae with a hyphen where the constant uses an underscore.
        assertEquals("C7-T1", InterVertebraeLabel.C7_T1.getName());
    }
}
