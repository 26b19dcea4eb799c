/*
 * Declares a DataSupplier of DicomObject, plus a helper that wraps one existing object as a
 * one-element supplier list.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.syrobex.tools.lib.datasupplier.DataSupplier;

import java.util.Collections;
import java.util.List;

public interface DicomObjectSupplier extends DataSupplier<DicomObject> {

    public static List<DicomObjectSupplier> singletonList(final DicomObject dicomObject) {
        // The list from Collections.singletonList cannot be changed. Because its supplier ignores
        // set, get returns the object that was passed in, even when it is null.
        return Collections.<DicomObjectSupplier>singletonList(
                new DicomObjectSupplier() {
            @Override
            public void set(DicomObject item) {
                // the supplied object is fixed
            }
            
            @Override
            public DicomObject get() {
                return dicomObject;
            }
        });
    }
}
