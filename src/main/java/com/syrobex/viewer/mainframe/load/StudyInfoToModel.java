package com.syrobex.viewer.mainframe.load;

import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import Viewer.StudyInfo.Series;

import com.google.common.base.Function;
import com.syrobex.datamodels.CompositeDataModel;
import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.intelepacs.PatientSeriesDataModel;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;

/**
 * Rebuilds a DataModel for a Series by joining a series model and a study model. Both use the
 * series' data source provider.
 */
final class StudyInfoToModel implements Function<Series, DataModel> {

    public DataModel lookup(Series study) {
        SeriesRecord serieInfo = LoaderUtilities.buildSeriesInfo(study);
        // The study record is the one buildSeriesInfo returned with the series record.
        StudyRecord studyInfo = serieInfo.getStudy();
        PatientSeriesDataModel seriesModel = new PatientSeriesDataModel(serieInfo,
                study.getDataSourceProvider());
        PatientStudyDataModel studyModel = new PatientStudyDataModel(studyInfo,
                study.getDataSourceProvider());
        return new CompositeDataModel(seriesModel, studyModel);
    }

    @Override
    public DataModel apply(Series from) {
        return lookup(from);
    }

}
