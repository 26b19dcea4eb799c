/*
 * An updater that deletes one element from each object it is given, for use in an updater list
 * such as DicomObjectFilter's.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;

/**
 * Removes one element (by dictionary number) from an object.
 */
public class DicomAttributeStripper implements DicomObjectUpdater {

    private final int mTag;

    public DicomAttributeStripper(int tag) {
        mTag = tag;
    }

    @Override
    public void update(DicomObject dicomObject) {
        dicomObject.deleteItem(mTag);
    }
}
