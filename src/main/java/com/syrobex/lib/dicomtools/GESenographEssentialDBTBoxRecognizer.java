/*
 * Recognizes images from a GE reconstruction box. Three conditions must all hold: breast
 * tomosynthesis per MammographyViewInspector, manufacturer element 84 equal to the GE string, and
 * the device serial number in 105 starting with the box prefix.
 */
package com.syrobex.lib.dicomtools;

import com.syrobex.datamodels.dicom.mammography.MammographyViewInspector;

public class GESenographEssentialDBTBoxRecognizer {
    private static final String GE_MEDICAL_SYSTEMS = "GE MEDICAL SYSTEMS";
    private static final String SENOGRAPHE_ESSENTIAL_DBT_RECONSCTRUCTION_BOX = "Senographe Essential DBT Reconstruction Box_";

    public static boolean isGESenographEssentialDBTBox(DicomValueAccessor dicomValueAccessor) {
        // The checks run in order and stop at the first false.
        return (MammographyViewInspector.isBreastTomosynthesis(dicomValueAccessor) &&
                isManufacturerGE(dicomValueAccessor) &&
                isSenographeEssentialDBTReconstructionBox(dicomValueAccessor));
    }

    private static boolean isManufacturerGE(DicomValueAccessor dicomValueAccessor) {
        Object manufacturer = dicomValueAccessor.getElementValue(84);
        // Exact, case-sensitive match; a null or non-String value gives false.
        return GE_MEDICAL_SYSTEMS.equals(manufacturer);
    }

    private static boolean isSenographeEssentialDBTReconstructionBox(DicomValueAccessor dicomValueAccessor) {
        String deviceSerialNumber = dicomValueAccessor.getElementValueString(105, null);
        if (deviceSerialNumber == null) {
            return false;
        }
        // Prefix match, so any text after the trailing underscore is accepted.
        return deviceSerialNumber.startsWith(SENOGRAPHE_ESSENTIAL_DBT_RECONSCTRUCTION_BOX);
    }
}
