/*
 * Holds the user-facing error texts for an export that bundles the viewer, for when a copy step
 * fails or when the viewer is in offline mode.
 */
package MelvaVo;

public class ExportErrorMessages {
    public static final String includeCopyError = "Cannot include a copy of MelvaVo.";

    public static final String burnOfflineError =
            "Cannot burn DICOM data to a CD/DVD while MelvaVo is in offline mode.\n" +
            "Please connect to an IntelePACS server and try again.";

    public static final String exportOfflineError =
            "Cannot include a copy of MelvaVo with exported DICOM data while \n" +
            "MelvaVo is in offline mode.Please connect to an IntelePACS server, \n" +
            "or select the Export DICOM option, and then try again.";
}
