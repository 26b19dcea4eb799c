/*
 * Builds one display string naming an order's reporting doctor and, when known, the dictation
 * time. extractValue reads the doctor through RequestedProcedurePropertyOrderExtractor and the
 * date through the nested DictationDateExtractor, wraps each in an Optional, and passes both to
 * format. format assembles the text, and the formatter given to the constructor is used only for
 * the date part.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringCheck;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collection;
import java.util.Date;

public class ReportPanelReportingDoctorExtractor implements WorklistOrderExtractor {

    private final DateTimeFormatter mDateTimeFormatter;

    public ReportPanelReportingDoctorExtractor(DateTimeFormatter dateTimeFormatter) {
        mDateTimeFormatter = dateTimeFormatter;
    }

    @Override
    public String extractValue(WorklistOrder order) {
        Optional<String> possibleReportingDoctor = Optional.absent();

        String reportingDoctor
                = (String)new RequestedProcedurePropertyOrderExtractor(WorklistRequestedProcedure.ReportingDoctor).extractValue(order);

        // A null or blank doctor string counts as missing, so format prints the fallback text
        // instead of an empty name.
        if (!StringCheck.isStringBlank(reportingDoctor)) {
            possibleReportingDoctor = Optional.of(reportingDoctor);
        }

        Date dictationDate = new DictationDateExtractor().extractValue(order);
        return format(possibleReportingDoctor, Optional.fromNullable(dictationDate));
    }

    /**
     * The name, or "Not available" when absent, comes first, and " at " plus the formatted date is
     * appended only when a date is present. With no doctor but a date this gives "Not available at
     * " followed by the date, and with neither it gives just "Not available".
     */
    public String format(Optional<String> possibleReportingDoctor, Optional<Date> possibleDictationDate) {
        String override = possibleReportingDoctor.isPresent() ? possibleReportingDoctor.get() : "Not available";

        if (possibleDictationDate.isPresent()) {
            override += " at " + mDateTimeFormatter.formatDateTime(possibleDictationDate.get());
        }

        return override;
    }

    /**
     * Reuses the parent's gathering of the DictationDate property across requested procedures, but
     * returns the first raw Date instead of joined text.
     */
    static class DictationDateExtractor extends RequestedProcedurePropertyOrderExtractor {

        public DictationDateExtractor() {
            super(WorklistRequestedProcedure.DictationDate);
        }

        @Override
        public Date extractValue(WorklistOrder order) {
            Collection<Object> dictationDates = extractValues(order);

            // A missing procedure collection and an empty result both give null, which
            // extractValue turns into an absent Optional.
            if (dictationDates == null || dictationDates.isEmpty()) {
                return null;
            } else if (dictationDates.size() > 1) {
                DebugManager.getDefault().printWarning("Expecting only one dictation date for order: "
                        + order.getAccessionNumber() + " got: " + dictationDates.size() + " instead, will take first.");
            }

            // When there are several dates, the first in the collection's iteration order wins.
            // This subclass is built without the reverse flag, so that is the order in which the
            // values were collected.
            return (Date)dictationDates.iterator().next();
        }

    }
}
