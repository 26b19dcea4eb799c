/*
 * Builds a GenericSeriesSearcher for one DICOMDIR from the study search, the hidden-series search,
 * and a retriever factory that answers with each series model's stored hidden-series location.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.GenericSeriesSearcher;

import java.io.File;

public class DicomDirSeriesSearcher {

    public static GenericSeriesSearcher createSearcher(File dicomdir) {
        HiddenSeriesRetrieverFactory factory = new HiddenSeriesRetrieverFactory();
        return new GenericSeriesSearcher(DicomDirSearches.createStudySearch(dicomdir),
                                         DicomDirSearches.createSeriesSearch(dicomdir),
                                         factory);
    }
}
