package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.syrobex.viewer.dicomsearch.DicomSearchListener;
import com.syrobex.viewer.intelepacs.TermConverter;

/**
 * Defines the behaviour for alternate patient ID search within the DICOM search window.
 */
public interface PatientIdSearchPolicy {

    /**
     * Uses every default: a no-op listener for each index and no extra term converters.
     */
    PatientIdSearchPolicy DEFAULT = new PatientIdSearchPolicy() {};

    /**
     * Return the DicomSearchListener to be used for the given index.
     */
    default DicomSearchListener forIndex(int index) {
        return DicomSearchListener.NO_OP;
    }

    /**
     * Returns the TermConverters to use for alternate patient ID search terms.
     */
    default ImmutableList<TermConverter> getPatientIdColumns() {
        return ImmutableList.of();
    }

}
