/*
 * Static entry points for DICOMDIR searching: two factories build the study and series searches
 * over a file, and package helpers read study models and gather their hidden series.
 * readStudyModels parses the DICOMDIR, reads its study records and wraps each one in a
 * PatientStudyDataModel. getHiddenSeries concatenates every study's hidden-series list, and the
 * series search uses that list as its candidates.
 */
package com.syrobex.viewer.export.dicomdir;

import DataModels.SearchFramework.SearchFactory;

import DataStructures.CollectionUtilities;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.DataModel;
import com.syrobex.lib.dicomtools.DicomDir;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;
import com.syrobex.viewer.patientsearch.client.search.StudyRecordReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DicomDirSearches {

    public static SearchFactory createStudySearch(File dicomdir) {
        return new StudyDicomDirSearch(dicomdir);
    }

    public static SearchFactory createSeriesSearch(File dicomdir) {
        return new SeriesDicomDirSearch(dicomdir);
    }

    static List readStudyModels(File dicomdir) throws IOException, DicomException {
        DicomDir dd = DicomDir.readDicomDir(dicomdir);
        List studies = StudyRecordReader.readStudies(dd);
        return CollectionUtilities.collect(studies, new PatientStudyTransformer());
    }

    private static List collectHiddenSeries(List studies) {
        List<DataModel> hiddenSeries = new ArrayList<>();
        for (DataModel study : (List<DataModel>) studies) {
            // The result keeps study order. A study whose property is null makes addAll throw.
            hiddenSeries.addAll((List) study.getProperty(PatientStudyDataModel.HiddenSeriesProperty));
        }
        return hiddenSeries;
    }

    static List getHiddenSeries(List studies) {
        return collectHiddenSeries(studies);
    }
}
