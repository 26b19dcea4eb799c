/*
 * Builds a DICOMDIR data source together with its series searcher, which refer to each other.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.DataSourceType;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;

import java.io.File;

public class DicomDirDataSources {

    public static final DataSourceType DICOMDIR_SOURCE_TYPE = new DataSourceType("DICOMDIR");

    public static DicomDirDataSource createDataSource(File dicomdirFile) {
        GenericSeriesSearcher searcher = DicomDirSeriesSearcher.createSearcher(dicomdirFile);
        DicomDirDataSource source = new DicomDirDataSource(dicomdirFile, searcher);
        // The searcher must exist before the source's constructor can take it, so the link back
        // from searcher to source can only be set afterwards.
        searcher.setDataSource(source);
        return source;
    }
}
