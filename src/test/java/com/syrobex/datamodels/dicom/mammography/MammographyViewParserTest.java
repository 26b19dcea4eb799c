/*
 * Checks that free text is turned into a laterality, a view code and a set of modifier codes, and
 * that text naming no view yields the UNKNOWN code with no side.
 */
package com.syrobex.datamodels.dicom.mammography;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.syrobex.datamodels.dicom.ImageLaterality;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class MammographyViewParserTest
{
    @Test
    void sideViewAndModifiersAreReadFromFreeText()
    {
        assertEquals(MammographyView.create(ImageLaterality.Right, MammographyViewCode.MLO),
            MammographyViewParser.parse("R MLO"));
        // A side letter may lead the codes, and LM stays the latero-medial view.
        assertEquals(MammographyView.create(ImageLaterality.Left, MammographyViewCode.CC,
            EnumSet.of(MammographyViewCode.M, MammographyViewCode.ID)), MammographyViewParser.parse("lmccid"));
        // With no other code after it, LM is read as the view itself, so no side is set.
        assertEquals(MammographyView.create(null, MammographyViewCode.LM), MammographyViewParser.parse("LM"));
    }

    @Test
    void textWithoutViewIsUnknown()
    {
        MammographyView view = MammographyViewParser.parse("Screening bilateral");

        assertEquals(MammographyViewCode.UNKNOWN, view.getView());
        assertNull(view.getLaterality());
    }
}
