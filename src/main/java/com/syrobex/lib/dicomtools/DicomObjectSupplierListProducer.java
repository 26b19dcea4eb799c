/*
 * Adds access to the transform that a supplier list producer applies to each DicomObject it
 * yields.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.syrobex.tools.lib.datasupplier.DataSupplierListProducer;

public interface DicomObjectSupplierListProducer extends DataSupplierListProducer<DicomObject> {
    public Function<DicomObject, DicomObject> getDicomObjectTransformer();
}
