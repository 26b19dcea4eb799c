/*
 * Calls get on each supplier in list order and copies the results into a new ArrayList. The result
 * is fixed once built, unlike the lazy view returned by Lists.transform.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

public class DicomObjectSuppliers {

    public static List<DicomObject> transform(List<DicomObjectSupplier> fromList) {
        return Lists.newArrayList(Lists.transform(fromList, new Function<DicomObjectSupplier, DicomObject>() {
            @Override
            public DicomObject apply(DicomObjectSupplier supplier) {
                return supplier.get();
            }
        }));
    }

}
