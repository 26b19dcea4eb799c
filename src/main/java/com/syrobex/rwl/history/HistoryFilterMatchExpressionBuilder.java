/*
 * Turns the history table's column filters into search match expressions by giving the generic
 * base builder one converter per filterable column. Most converters come from the base class's
 * helper factories, each pairing a HistoryColumn with a worklist data-model field. Dates, age,
 * image count and state use dedicated converter classes. The history limit passed to the
 * constructor reaches only the last-dictated converter. addWireConstraint is overridden to return
 * the match unchanged, so no extra constraint is appended to what the column filters produce.
 */
package com.syrobex.rwl.history;

import DataModels.SearchFramework.Match;

import DataStructures.CollectionUtilities;

import TimeUtilities.TimeProvider;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.desktoputilities.filtering.ColumnFilterMatchConverter;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.StudyDateColumnFilterConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.rwl.todo.filtering.ImageCountColumnFilterMatchConverter;
import com.syrobex.rwl.todo.filtering.LastDictatedDateColumnFilterConverter;
import com.syrobex.rwl.todo.filtering.PatientAgeColumnFilterConverter;
import com.syrobex.rwl.todo.filtering.StateColumnFilterMatchConverter;

import java.util.List;

public class HistoryFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {

    public HistoryFilterMatchExpressionBuilder(long historyLimit) {
        super(createConverters(historyLimit));
    }

    /**
     * Returns the input as is; the converter lookup is not consulted.
     */
    @Override
    protected Match addWireConstraint(Match matchToAppendTo, MatchConverterLookup converterLookup) {
        return matchToAppendTo;
    }

    /**
     * Static because it runs inside the super constructor call, before any instance field exists;
     * columns with no entry here, such as COMPLETED_DATE, OBSERVATION_DATE or LOCK_STATE, get no
     * converter from this builder.
     */
    private static List<ColumnFilterMatchConverter> createConverters(long historyLimit) {
        // The two date converters use TimeProvider.DEFAULT directly, so date filters are resolved
        // against that clock with no way to substitute another through this class, and the history
        // limit is handed to the last-dictated converter alone.
        return CollectionUtilities.finalList(
                exactlyInConverter(HistoryColumn.PRIORITY, WorklistScheduledProcedureStep.ScheduledProcedureStepPriority),
                containsAnyConverter(HistoryColumn.STUDY_DESCRIPTION, WorklistRequestedProcedure.StudyDescription),
                containsAnyConverter(HistoryColumn.ORGANIZATION, WorklistOrder.OrganizationCode),
                containsAnyConverter(HistoryColumn.MODALITY, WorklistScheduledProcedureStep.Modality),
                containsAnyConverter(HistoryColumn.PATIENT_NAME, WorklistPatient.PatientName),
                containsAnyConverter(HistoryColumn.READING_GROUP, WorklistOrder.ReadingGroups),
                containsAnyConverter(HistoryColumn.PATIENT_ID, WorklistPatient.PatientId),
                containsAnyConverter(HistoryColumn.REFERRING_DOCTOR, WorklistOrder.ReferringDoctor),
                containsAnyConverter(HistoryColumn.ENTERING_ORGANIZATION, WorklistOrder.EnteringOrganization),
                exactlyInConverter(HistoryColumn.PATIENT_LOCATION, WorklistPatient.PatientLocationDepartment),
                exactlyInConverter(HistoryColumn.PATIENT_CLASS, WorklistPatient.PatientClass),
                exactlyInConverter(HistoryColumn.SITE_CODE, WorklistOrder.SiteCode),
                exactlyInConverter(HistoryColumn.ORGANIZATION, WorklistOrder.OrganizationCode),
                equalsConverter(HistoryColumn.ACCESSION_NUMBER, WorklistOrder.AccessionNumber),
                new StudyDateColumnFilterConverter(TimeProvider.DEFAULT, HistoryColumn.STUDY_DATE),
                new PatientAgeColumnFilterConverter(HistoryColumn.PATIENT_AGE),
                new LastDictatedDateColumnFilterConverter(TimeProvider.DEFAULT, HistoryColumn.LAST_DICTATED, historyLimit),
                new ImageCountColumnFilterMatchConverter(HistoryColumn.IMAGE_COUNT),
                new StateColumnFilterMatchConverter(HistoryColumn.STATE),
                containsAnyConverter(HistoryColumn.PATIENT_INSURANCE_TYPE, WorklistPatient.PatientInsuranceType),
                containsAnyConverter(HistoryColumn.TECHNICIAN, WorklistOrder.TechnicianNames),
                containsAnyConverter(HistoryColumn.CC_PHYSICIAN, WorklistOrder.CCPhysicianNames));
    }
}
