/*
 * Decides, from a presentation state's manufacturer and software version, whether it follows the
 * older conventions of this product. Own states are recognised by two names; any other or missing
 * manufacturer counts as third party and is taken to follow the standard. The version is judged by
 * its first run of digits. A missing or unreadable version counts as current, so only a version
 * shown to be old turns on the workarounds.
 */
package com.syrobex.lib.rendering.dicompr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;

/**
 * Rules about where a presentation state comes from. Presentation states written by this
 * product (manufacturer {@link PrivateElement#IMS_MANUFACTURER_NAME}) before major software
 * version {@value #FIRST_CORRECT_VERSION} referenced frames counting from 0 and did not record
 * palette colour window levels; third-party states follow the standard.
 */
public final class DicomPresentationStateParserUtilities {

    /**
     * Keys passed to DicomObject.getS to read the two values.
     */
    static final int MANUFACTURER = 84;
    static final int SOFTWARE_VERSIONS = 236;
    static final int FIRST_CORRECT_VERSION = 5;

    private DicomPresentationStateParserUtilities() {
    }

    /** Anything not made by this product (ignoring case and spaces around); null counts as third party. */
    public static boolean isThirdParty(String manufacturer) {
        if (manufacturer == null) {
            return true;
        }
        // Only surrounding spaces are trimmed; apart from that, the name must match one of the two
        // exactly, ignoring case.
        String name = manufacturer.trim();
        return !PrivateElement.IMS_MANUFACTURER_NAME.equalsIgnoreCase(name)
            && !PrivateElement.IV_BLOCK_NAME.equalsIgnoreCase(name);
    }

    /** Whether the window level of a palette colour image in the state can be used as it is. */
    public static boolean hasSupportForPaletteColor(String manufacturer, String softwareVersion) {
        // An own state with an unknown version also counts as supported.
        return isThirdParty(manufacturer) || !isBeforeFirstCorrectVersion(softwareVersion);
    }

    /** Whether the state's referenced frame numbers count from 0 instead of 1. */
    public static boolean isWrongReferencedFrameNumber(DicomObject presentationState) throws DicomException {
        String manufacturer = presentationState.getS(MANUFACTURER);
        if (isThirdParty(manufacturer)) {
            return false;
        }
        return isBeforeFirstCorrectVersion(presentationState.getS(SOFTWARE_VERSIONS));
    }

    /** Whether the leading number of the version is below the first correct version; unknown is not. */
    static boolean isBeforeFirstCorrectVersion(String softwareVersion) {
        if (softwareVersion == null) {
            return false;
        }
        // Example: " V4.2.1" trims to "V4.2.1", loses the leading "V" to give "4.2.1", then loses
        // everything from the first non-digit to give "4", which is below 5; "12.0" gives 12.
        String digits = softwareVersion.trim().replaceFirst("^[^0-9]*", "").replaceFirst("[^0-9].*$", "");
        if (digits.isEmpty()) {
            return false;
        }
        try {
            return Integer.parseInt(digits) < FIRST_CORRECT_VERSION;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
