/*
 * Supplies the break-glass search with the DicomSearchPane's current text: the primary field as
 * patient ID and the secondary field as patient name.
 */
package MelvaVo;

import com.syrobex.viewer.dicomsearch.DicomSearchPane;

final class PatientTextProvider implements SearchFieldValues {
    final DicomSearchPane pane;

    PatientTextProvider(DicomSearchPane pane) {
        this.pane = pane;
    }

    @Override
    public String getPatientId() {
        return pane.getSearchText();
    }

    @Override
    public String getPatientName() {
        return pane.getSecondarySearchText();
    }
}
