/*
 * Keeps only the group and element numbers of a DicomAttribute, and readResolve turns the pair
 * back into an attribute through DicomAttribute.getInstance.
 */
package com.syrobex.datamodels.dicom.print.transferobject;

import com.syrobex.datamodels.dicom.DicomAttribute;

/**
 * Transfer form of a DicomAttribute: its tag.
 */
public class DicomAttributeTransferObject1 {

    private int mGroup;
    private int mElement;

    public DicomAttributeTransferObject1() {
    }

    public DicomAttributeTransferObject1(DicomAttribute source) {
        mGroup = source.getGroup();
        mElement = source.getElement();
    }

    public DicomAttribute readResolve() {
        // The attribute is looked up by its tag, so the shared constant comes back.
        return DicomAttribute.getInstance(mGroup, mElement);
    }
}
