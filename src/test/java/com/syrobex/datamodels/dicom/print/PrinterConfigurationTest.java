/*
 * Checks a printer configuration's validity rules and the display format and film size helpers of
 * DicomPrintConstants. It also checks that a configuration written with Burlap and read back keeps
 * a changed margin range and compares equal.
 */
package com.syrobex.datamodels.dicom.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.hessian.io.BurlapUtilities;

import Viewer.DicomPrint.DicomPrintProtocol1;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class PrinterConfigurationTest
{
    @Test
    void protocolIsValidOnlyWithValuesThePrinterAccepts()
    {
        PrinterConfiguration configuration = PrinterConfiguration.getMasterPrinterConfiguration();
        PrintProtocol protocol = new PrintProtocol(configuration.getDefaultProtocol());

        assertTrue(configuration.isValid(protocol));
        protocol.setProperty(DicomAttribute.BorderDensity, "200");
        assertTrue(configuration.isValid(protocol));
        // The default protocol of the master configuration starts valid, so only 100 copies can
        // make isValid fail here.
        protocol.setProperty(DicomAttribute.NumberOfCopies, 100);
        assertFalse(configuration.isValid(protocol));
    }

    @Test
    void displayFormatAndFilmSizeGiveTheLayout()
    {
        // Arguments 2 and 3 come out reversed in the string, and parsing STANDARD\3,2 gives a
        // Dimension of width 3 and height 2.
        assertEquals("STANDARD\\3,2", DicomPrintConstants.createStandardImageDisplayFormat(2, 3));
        assertEquals(new Dimension(3, 2), DicomPrintConstants.getImageDisplayFormatDimension("STANDARD\\3,2"));
        // Film sizes come back in millimetres: 14 inches is 355.6 mm wide, and a 24x30 cm film is
        // 300 mm high.
        assertEquals(355.6, DicomPrintConstants.getFilmSize("14INX17IN").getWidth(), 0.01);
        assertEquals(300, DicomPrintConstants.getFilmSize("24CMX30CM").getHeight(), 0.01);
    }

    @Test
    void aSavedConfigurationKeepsItsMarginLimits() throws Exception
    {
        PrinterConfiguration configuration = PrinterConfiguration.getMasterPrinterConfiguration();
        // The margin range is changed before saving, so a read copy that rejects a margin of 10
        // shows the change survived.
        configuration.setValidRange(PrintProtocol.Margin, 0, 5, 5);

        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        BurlapUtilities.writeObject(DicomPrintProtocol1.getInstance(), saved, configuration);
        PrinterConfiguration read = (PrinterConfiguration) BurlapUtilities.readObject(DicomPrintProtocol1.getInstance(),
                new ByteArrayInputStream(saved.toByteArray()));

        PrintProtocol protocol = new PrintProtocol(read.getDefaultProtocol());
        protocol.setProperty(PrintProtocol.Margin, 10);
        assertFalse(read.isValid(protocol));
        assertEquals(configuration, read);
    }
}
