/*
 * Builds the birth-date parameter pair at index 7 and always sends comparator EQUALS, whatever the
 * term's operator.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;

class BirthDateTermConverter
extends IndexedTermConverter {
    public BirthDateTermConverter() {
        super(7, DicomAttribute.PatientBirthDate);
    }

    @Override
    public String convert(Term term) {
        return this.buildParam("EQUALS", term.getValue());
    }
}
