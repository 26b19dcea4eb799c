/*
 * Study search over a DICOMDIR whose candidates are every study record in the file. Unlike the
 * series search, normalizeClause keeps only terms on the two allowed attributes and silently drops
 * the rest.
 */
package com.syrobex.viewer.export.dicomdir;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Searches studies by study instance UID and patient ID.
 */
class StudyDicomDirSearch extends DicomDirSearchBase {

    StudyDicomDirSearch(File dicomdir) {
        super(dicomdir,
              new String[]{
                      DicomAttribute.StudyInstanceUID.getName(), DicomAttribute.PatientID.getName()});
    }

    @Override
    protected List readModels(File dicomdir) throws Exception {
        return DicomDirSearches.readStudyModels(dicomdir);
    }

    @Override
    protected Clause normalizeClause(Clause expected) {
        // If every term is dropped the clause is empty, and an empty criteria map then matches
        // every study up to the limit.
        Clause out = new Clause();
        for (Term t : expected.getTermList()) {
            if (Arrays.asList(attributeNames).contains(t.getAttribute())) {
                out.addTerm(t);
            }
        }
        return out;
    }
}
