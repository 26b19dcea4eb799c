/*
 * Creates IntegrityFlags for a DICOM object and reads a single frame's flag straight from a
 * PrivateElement.
 */
package com.syrobex.viewer.dicomstorage;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.JdtUtil;
import com.syrobex.lib.dicomtools.PrivateElement;

public class IntegrityFlagFactory
{
    private static final byte FLAG_CLEAR = 0;
    private static final byte FLAG_SET = 1;

    public static IntegrityFlags createFlags(DicomObject obj, int nFlags) throws DicomException
    {
        // Zero flags yields an implementation that reports every flag as set and stores nothing.
        if (nFlags == 0)
        {
            return new NoOpIntegrityFlags();
        }

        PrivateElement ve = new PrivateElement(JdtUtil.getTransferSyntax(obj), nFlags);
        IntegrityFlags flags = new ElementIntegrityFlags(ve, obj);

        // Every new flag starts set, so each index reads as set until cleared.
        for (int i = 0; i < nFlags; i++)
        {
            flags.setFlag(i, true);
        }
        return flags;
    }

    public static boolean hasIntegrityFlag(PrivateElement ve, DicomObject dcmObject, int frame)
            throws DicomException
    {
        int flag = ve.getImsImageIntegrity(dcmObject, frame);
        // A value of Integer.MAX_VALUE counts as set, as does 1; any other value, including 0, is
        // unset.
        if (flag == Integer.MAX_VALUE)
        {
            return true;
        }
        return flag == FLAG_SET;
    }

}
