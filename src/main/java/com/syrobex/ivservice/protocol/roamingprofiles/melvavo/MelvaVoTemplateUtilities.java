/*
 * Supplies the control file of MelvaVo site preferences, and the modality list and key prefixes
 * that the converters combine to map control-file keys to template keys.
 */
package com.syrobex.ivservice.protocol.roamingprofiles.melvavo;

import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.ControlFileException;
import com.syrobex.lib.logging.DebugManager;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MelvaVoTemplateUtilities {

    private static final String MELVAVO_CONTROL_FILE =
            "/usr/local/tools/control_files/MelvaVo.cfg";

    public static final String MELVAVO_SITE_PREFERENCES_SECTION =
            "CLINICAL_VIEWER_SITE_PREFERENCES";

    /**
     * These twelve codes, unmodifiable, set which modalities get keys and in what order the
     * converters write them.
     */
    private static final List MELVAVO_MODALITIES = Collections.unmodifiableList(
            Arrays.asList(
                    "CR",
                    "CT",
                    "DX",
                    "ES",
                    "MG",
                    "MR",
                    "NM",
                    "OT",
                    "PT",
                    "RF",
                    "US",
                    "XA"));


    /**
     * If reading fails, this logs the exception and returns an empty control file under the same
     * name, so converters find no values. It throws IllegalStateException, with the cause
     * attached, only if reading that empty control file also fails.
     */
    public static ControlFile readMelvaVoSitePreferences() {
        try {
            ControlFile interleViewerSiteDefaults = new ControlFile(MELVAVO_CONTROL_FILE);
            interleViewerSiteDefaults.Read();
            return interleViewerSiteDefaults;
        } catch (ControlFileException readException) {
            DebugManager.getGlobalDefault().printException("Unable to read MelvaVo control file", readException);
            // Fall back to an empty control file
            ControlFile controlFile = new ControlFile(new StringReader(""), MELVAVO_CONTROL_FILE);
            try {
                controlFile.Read();
                return controlFile;
            } catch (ControlFileException cfe) {
                RuntimeException e = new IllegalStateException(cfe.getMessage());
                e.initCause(cfe);
                throw e;
            }
        }
    }

    static List getModalityStrings() {
        return MELVAVO_MODALITIES;
    }

    /**
     * "CT" gives "Modality-CT-", and a CF_ key name is appended directly after it.
     */
    static String getSiteDefaultModalityPrefix(String modality) {
        return "Modality-" + modality + "-";
    }

    /**
     * "CT" gives "/Modality/CT" with no trailing slash. Per-modality callers add "/" themselves,
     * while "" gives "/Modality/" for default keys.
     */
    static String getTemplateModalityPrefix(String modality) {
        return "/Modality/" + modality;
    }

}
