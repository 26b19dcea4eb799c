/*
 * Series search over a DICOMDIR that accepts only series and study instance UID terms. Its
 * candidates are the hidden series collected from every study in the file. normalizeClause rejects
 * a nonconforming clause outright instead of dropping terms.
 */
package com.syrobex.viewer.export.dicomdir;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.io.File;
import java.util.Arrays;
import java.util.List;

class SeriesDicomDirSearch extends DicomDirSearchBase {

    SeriesDicomDirSearch(File dicomdir) {
        super(dicomdir,
              new String[]{DicomAttribute.SeriesInstanceUID.getName(),
                           DicomAttribute.StudyInstanceUID.getName()});
    }

    @Override
    protected List readModels(File dicomdir) throws Exception {
        return DicomDirSearches.getHiddenSeries(DicomDirSearches.readStudyModels(dicomdir));
    }

    @Override
    protected Clause normalizeClause(Clause expected) {
        // With two allowed attributes, a clause of three terms fails here before any attribute is
        // checked. Two terms on the same attribute pass this check.
        if (expected.getNumberOfTerms() > attributeNames.length) {
            throw new IllegalArgumentException(
                "Don't know how to read match expressions at with more than " +
                "" + attributeNames.length + " terms.");
        }
        if (expected.getNumberOfTerms() <= 0) {
            throw new IllegalArgumentException("Must have at least 1 term!");
        }
        // Any term naming another attribute fails the whole search with IllegalArgumentException,
        // whereas the study search silently drops such terms.
        for (Term t : expected.getTermList()) {
            if (!Arrays.asList(attributeNames).contains(t.getAttribute())) {
                throw new IllegalArgumentException(
                    "Only understand the attributes " + Arrays.toString(attributeNames));
            }
        }
        return new Clause(expected);
    }
}
