/*
 * Reports every flag as set and ignores writes; the factory returns it when zero flags are
 * requested.
 */
package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomException;

class NoOpIntegrityFlags implements IntegrityFlags
{
    @Override
    public boolean isFlagSet(int flag) throws DicomException
    {
        return true;
    }

    @Override
    public void setFlag(int frame, boolean set) throws DicomException
    {
    }
}
