/*
 * Represents one DICOMDIR file as a searchable data source, labelled with the file's absolute path
 * and backed by the given search service; two instances are equal exactly when their absolute
 * paths match.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.viewer.datasource.AbstractDataSource;
import com.syrobex.viewer.patientsearch.client.search.SearchService;

import java.io.File;

public class DicomDirDataSource extends AbstractDataSource {

    private final File file;

    public DicomDirDataSource(File dicomdirFile, SearchService searchService) {
        super(DicomDirDataSources.DICOMDIR_SOURCE_TYPE, "DICOMDIR: " + dicomdirFile.getAbsolutePath(), dicomdirFile.getAbsolutePath(), searchService);
        this.file = dicomdirFile;
    }

    @Override
    public int hashCode() {
        // Hashes the same absolute path that equals compares, so equal sources share a hash code.
        return file.getAbsolutePath().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DicomDirDataSource)) {
            return false;
        }
        DicomDirDataSource other = (DicomDirDataSource) obj;
        return file.getAbsolutePath().equals(other.file.getAbsolutePath());
    }
}
