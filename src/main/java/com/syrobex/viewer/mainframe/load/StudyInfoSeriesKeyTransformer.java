package com.syrobex.viewer.mainframe.load;

import Viewer.StudyInfo.Series;

import com.syrobex.viewer.patientsearch.client.search.SeriesKey;

import org.apache.commons.collections.Transformer;

/**
 * Builds a Series's key from its study's UID and its own series UID.
 */
final class StudyInfoSeriesKeyTransformer implements Transformer {

    @Override
    public Object transform(Object obj) {
        Series series = (Series) obj;
        String seriesUid = series.getSeriesInstanceUid();
        String studyUid = series.getStudy().getStudyInstanceUid();
        return new SeriesKey(studyUid, seriesUid);
    }

}
