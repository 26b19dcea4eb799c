/*
 * Chooses the report text modifier: a blank template string gives the identity modifier, and
 * anything else gives a signature stripper.
 */
package com.syrobex.rwl.report;

import StringUtilities.StringCheck;

public class ReportTextModifierBuilder {

    public static ReportTextModifier build(String signatureTextTemplates) {
        if (StringCheck.isStringBlank(signatureTextTemplates)) {
            return ReportTextModifier.IDENTITY;
        } else {
            return new ReportSignatureStripper(signatureTextTemplates);
        }
    }
}
