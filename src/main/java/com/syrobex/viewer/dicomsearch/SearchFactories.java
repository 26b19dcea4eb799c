/*
 * Static entry points that return a study or series SearchFactory bound to the given storage node;
 * each call creates a new factory.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.SearchFactory;

import com.syrobex.viewer.dicomstorage.DicomNode;

public class SearchFactories {

    public static SearchFactory studyFactory(DicomNode dicomStorage) {
        return new StudySearchFactory(dicomStorage);
    }

    public static SearchFactory seriesFactory(DicomNode dicomStorage) {
        return new DicomSeriesSearchFactory(dicomStorage);
    }

}
