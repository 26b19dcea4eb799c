/*
 * Turns a term listing series UIDs into the parameter string of a RelatedSeriesSearch over those
 * UIDs, minus its first character, and reports SeriesInstanceUID as its column name.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.patientsearch.client.search.RelatedSeriesSearch;

import java.util.ArrayList;
import java.util.List;

class SeriesUidSearch implements TermConverter {

    @Override
    public String convert(final Term term) {
        // The operand is split into separate UIDs by the shared Operator rule, the same split
        // PatientIdSearch uses.
        final List<String> uids = new ArrayList<String>(Operator.splitOperand(term.getValue()));
        final RelatedSeriesSearch search = new RelatedSeriesSearch(uids, false);
        final String param = search.getParameters();
        return param.substring(1);
    }

    @Override
    public String getPatientIdColumns() {
        return DicomAttribute.SeriesInstanceUID.getName();
    }
}
