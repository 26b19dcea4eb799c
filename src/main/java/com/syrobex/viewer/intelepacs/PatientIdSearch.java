/*
 * Converts patient ID terms on column 0 (PatientID): EXACTLYIN becomes one EQUALS parameter whose
 * IDs are joined by the configured separator, EQUALS passes its value through, and other operators
 * use the inherited conversion.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.dicom.DicomAttribute;

class PatientIdSearch extends IndexedTermConverter {
    private final String separator;

    public PatientIdSearch(final String separator) {
        super(0, DicomAttribute.PatientID);
        this.separator = separator;
    }

    @Override
    public String convert(final Term term) {
        if (term.getOperator() == Operator.EXACTLYIN) {
            // For example, with separator ";" the IDs A1 and B2 are sent as EQUALS with A1;B2.
            return buildParam("EQUALS", StringJoin.arrayJoin(Operator.splitOperand(term.getValue()).toArray(), separator));
        } else if (term.getOperator() == Operator.EQUALS) {
            return buildParam("EQUALS", term.getValue());
        }
        return super.convert(term);
    }
}
