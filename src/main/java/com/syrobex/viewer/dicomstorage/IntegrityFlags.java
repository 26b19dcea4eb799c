/*
 * Indexed boolean flags whose reads and writes may throw DicomException.
 */
package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomException;

public interface IntegrityFlags
{
    boolean isFlagSet(int flag) throws DicomException;

    void setFlag(int index, boolean value) throws DicomException;
}
