/*
 * Stores flags as per-index byte values written through a PrivateElement into the given
 * DicomObject. A flag reads as set only when its stored value is exactly 1, and any other value
 * reads as unset; setting writes 1, clearing writes 0.
 */
package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.PrivateElement;

class ElementIntegrityFlags implements IntegrityFlags
{
    private final PrivateElement ve;
    private final DicomObject obj;

    ElementIntegrityFlags(PrivateElement ve, DicomObject obj)
    {
        this.ve = ve;
        this.obj = obj;
    }

    @Override
    public boolean isFlagSet(int index) throws DicomException
    {
        return ve.getImsImageIntegrity(obj, index) == 1;
    }

    @Override
    public void setFlag(int index, boolean set) throws DicomException
    {
        int value = set ? 1 : 0;
        ve.setImsImageIntegrity(obj, (byte)value, index);
    }
}
