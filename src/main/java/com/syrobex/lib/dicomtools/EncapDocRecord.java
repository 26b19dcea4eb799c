/*
 * Directory record for ENCAP DOC entries, created by DicomDir.addEncapRecord while an index file
 * is read.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

public class EncapDocRecord extends DirectoryRecord {
    final DicomDir dicomDir;

    public EncapDocRecord(DicomDir dicomDir, DicomObject obj) {
        super(dicomDir, obj);
        this.dicomDir = dicomDir;
    }

}
