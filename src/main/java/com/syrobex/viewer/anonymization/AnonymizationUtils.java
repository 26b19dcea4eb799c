/*
 * Extracts study and series records from generic data models, keeping only those that come from an
 * IntelePACS data source. Both actions and AnonymizationRequest use this as the shared filter for
 * what can be anonymized.
 */
package com.syrobex.viewer.anonymization;

import MelvaVo.SeriesRecord;
import MelvaVo.StudyRecord;

import com.syrobex.datamodels.DataModel;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsFactory;
import com.syrobex.viewer.intelepacs.PatientStudyDataModel;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class AnonymizationUtils {

    static Set<SeriesRecord> collectSeries(List<DataModel> models) {
        // Flattens every series map of every qualifying study into one set. Order is not kept, and
        // duplicates collapse by equality.
        return collectStudies(models).stream()
            .map(study -> study.getSeriesMap().values())
            .flatMap(Collection::stream)
            .collect(Collectors.toSet());
    }

    // Only models that come from an IntelePACS data source are considered.
    static Set<StudyRecord> collectStudies(List<DataModel> models) {
        // Each qualifying model is treated as a PatientStudyDataModel, and its study property is
        // read as the StudyRecord.
        return models
            .stream()
            .filter(model -> ActionCache.isIntelePacsSource(model.getProperty(DataSource.DATA_SOURCE_PROPERTY)))
            .map(model -> (PatientStudyDataModel) ActionCache.cast(model))
            .map(model -> model.getProperty(IntelePacsFactory.studyProperty))
            .map(property -> (StudyRecord) ActionCache.cast(property))
            .collect(Collectors.toSet());
    }
}
