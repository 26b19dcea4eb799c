/*
 * Defines one transformation applied to report text, plus a pass-through default.
 */
package com.syrobex.rwl.report;

public interface ReportTextModifier {

    ReportTextModifier IDENTITY = new ReportTextModifier() {

        @Override
        public String modify(String originalReportText) {
            return originalReportText;
        }
    };

    String modify(String originalReportText);

}
