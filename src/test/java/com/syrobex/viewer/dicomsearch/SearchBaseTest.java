/*
 * Checks how SearchBase.findResults orders three results that differ only in their data source.
 * Two of the sources are given as the preferred list, and the disc's source is not.
 */
package com.syrobex.viewer.dicomsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.WrappedDataModel;
import com.syrobex.datamodels.dicom.DicomDataModel;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.export.dicomdir.DicomDirDataSources;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The search tables look each study up in the results and show the value from the preferred
 * source first; a CD session's own DICOMDIR is not among the data sources the program registers.
 */
class SearchBaseTest {

    /**
     * An empty DICOM model tagged with the source it came from, the only thing the three models
     * differ in.
     */
    private static DataModel from(DataSource source) {
        DataModel model = new WrappedDataModel(new DicomDataModel(new DicomObject()));
        model.setProperty(DataSource.DATA_SOURCE_PROPERTY, source);
        return model;
    }

    @Test
    void resultsFollowTheSourceOrderAndKeepUnlistedSources() {
        DataSource first = DicomDirDataSources.createDataSource(new File("A/DICOMDIR"));
        DataSource second = DicomDirDataSources.createDataSource(new File("B/DICOMDIR"));
        DataSource disc = DicomDirDataSources.createDataSource(new File("CD/DICOMDIR"));
        DataModel fromSecond = from(second);
        DataModel fromDisc = from(disc);
        DataModel fromFirst = from(first);

        // Given second, disc, first against the list first, second, the expected result puts the
        // unlisted disc model ahead and then the listed ones in list order.
        List found = SearchBase.findResults(Arrays.asList(fromSecond, fromDisc, fromFirst),
                Arrays.asList(first, second), "study", "1.2.3");

        assertEquals(Arrays.asList(fromDisc, fromFirst, fromSecond), found);
    }
}
