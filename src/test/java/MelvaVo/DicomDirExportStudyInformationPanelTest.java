/*
 * Checks the summary line at the top of DicomDirExportStudyInformationPanel, which counts the
 * studies and the patients of the series passed in. Four series built from two study identifiers
 * with identical patient values must give a summary of two studies and one patient.
 */
package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import GuiUtilities.Util.LabeledSeparator;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DefaultDicomObjectSupplier;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.awt.BorderLayout;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The export dialog's list of what is exported counts and lists the studies of the series
 * exported: three series of one mammography study and one of a prior study are two studies.
 */
class DicomDirExportStudyInformationPanelTest {

    /**
     * Builds a series from a single image object. The study argument is set as is under one key
     * and also prefixes two further values that carry the series number. Calls with the same study
     * therefore differ only in those two values, and every call sets the same patient values.
     */
    private static SeriesHeader series(String study, String date, int number) throws Exception {
        DicomObject image = new DicomObject();
        image.set(63, study + "." + number + ".1");
        image.set(425, study);
        image.set(426, study + "." + number);
        image.set(64, new DDate(date));
        image.set(77, "ACC" + date);
        image.set(81, "MG");
        image.set(147, "SMITH^ANN");
        image.set(148, "PID040");
        return new DicomSeriesHeader(DefaultDicomObjectSupplier.singletonList(image));
    }

    @Test
    void theSeriesOfOneStudyAreOneStudy() throws Exception {
        // Series 1, 2 and 5 share the first study identifier; the fourth series has another
        // identifier and an earlier date.
        DicomDirExportStudyInformationPanel panel = new DicomDirExportStudyInformationPanel(List.of(
                series("1.2.826.0.1.3680043.9.40.31", "20250102", 1), series("1.2.826.0.1.3680043.9.40.31", "20250102", 2),
                series("1.2.826.0.1.3680043.9.40.31", "20250102", 5), series("1.2.826.0.1.3680043.9.40.32", "20230102", 1)));

        // The summary separator sits in the NORTH slot of the panel's BorderLayout.
        LabeledSeparator summary = (LabeledSeparator) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.NORTH);
        assertEquals("2 studies of 1 patient", summary.getText());
    }
}
