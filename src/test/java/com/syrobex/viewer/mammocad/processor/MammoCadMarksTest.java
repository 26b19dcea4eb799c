/*
 * Reads the cad-sr.dcm resource into a DicomObject, parses it into a CadReport with
 * DefaultMammoCadParser, and adds it to a MammoCadReportProcessor. The processor is then asked for
 * the entry of each referenced image by its image UID. The right CC image must carry one
 * renderable mark, and both images must give their one-line CAD summary.
 */
package com.syrobex.viewer.mammocad.processor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import MelvaVo.DefaultMammoCadParser;

import com.archimed.dicom.DicomObject;
import com.syrobex.viewer.mammocad.model.CadReport;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

/**
 * A Mammography CAD SR as a CAD device writes it (cad-sr.dcm, written with pydicom): a mass outlined
 * by an ellipse on the right CC view and a calcification cluster on the left CC view, found by the
 * mass and calcification detections performed on both views, whose findings point at their view in
 * the image library by reference.
 */
class MammoCadMarksTest {

    @Test
    void aCadReportMarksTheMassOnItsViewAndCountsTheDetections() throws Exception {
        DicomObject document = new DicomObject();
        try (InputStream in = getClass().getResourceAsStream("/com/syrobex/viewer/mammocad/cad-sr.dcm")) {
            document.read(in);
        }
        CadReport report = DefaultMammoCadParser.parseDocument(document);
        MammoCadReportProcessor processor = new MammoCadReportProcessor();
        // The report is filed under the study key "study"; the image entries below are looked up
        // by image UID alone.
        processor.addReport(report, "study");

        ImageCadEntry rightCc = processor.getImageEntry("1.2.826.0.1.3680043.9.28.1");
        assertEquals(1, rightCc.getRenderables().size());
        assertArrayEquals(new String[] { "CAD: 1 / 1" }, rightCc.getSummaryLines());
        // Each summary is a single line of the form "CAD: x / y", and the left CC view's line is
        // checked without fetching its renderables.
        assertArrayEquals(new String[] { "CAD: 0 / 1" }, processor.getImageEntry("1.2.826.0.1.3680043.9.28.2").getSummaryLines());
    }
}
