package Viewer.DicomPrint.Composer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.DicomPrint.DicomPrintRepositoryStore;

import com.syrobex.datamodels.dicom.DicomAttribute;

import org.junit.jupiter.api.Test;

/**
 * A protocol customized in the print composer is dropped when another printer is chosen, and the
 * new printer's first protocol is selected.
 */
class PrintComposerModelTest {
    @Test
    void anotherPrinterSelectsItsOwnProtocol() {
        PrintComposerModel model = new PrintComposerModel();
        model.getWorkingProtocol().setProperty(DicomAttribute.NumberOfCopies, 2);
        model.setProperty(PrintComposerModel.CurrentPrinter, DicomPrintRepositoryStore.getRepository().getPrinters().get(1));
        assertEquals(model.getCompatibleProtocols().get(0), model.getCurrentProtocol());
    }
}
