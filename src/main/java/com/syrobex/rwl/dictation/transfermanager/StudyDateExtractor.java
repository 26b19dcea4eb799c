/*
 * Picks the order's study date from its scheduled procedure steps. It obtains observation,
 * completion and requested date-times through OldestDateTimeOrderExtractor. It then formats the
 * first of those three that is present, down to seconds, or gives an empty string when none is.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderExtractor;

import java.util.Date;

final class StudyDateExtractor implements WorklistOrderExtractor {

    @Override
    public String extractValue(WorklistOrder order) {
        Date observationDate = OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.ObservationDateTime).extractValue(order);
        Date completionDate = OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.CompletionDateTime).extractValue(order);
        Date requestedDate = OldestDateTimeOrderExtractor.extractorFromScheduledStep(WorklistScheduledProcedureStep.RequestedDateTime).extractValue(order);

        return SyrobexTagGenerator.formatStudyDate(observationDate, completionDate, requestedDate);
    }
}
