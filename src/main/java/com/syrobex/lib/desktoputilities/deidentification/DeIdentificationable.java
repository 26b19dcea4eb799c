package com.syrobex.lib.desktoputilities.deidentification;

/**
 * Implemented by components that must hide patient information when the flag is true.
 */
public interface DeIdentificationable {

    /**
     * Set the De-Identification flag.
     * @param deIdentify true if patient information must be de-identified, otherwise false
     */
    void setDeIdentify(boolean deIdentify);
}
