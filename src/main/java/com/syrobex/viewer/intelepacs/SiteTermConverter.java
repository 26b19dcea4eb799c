/*
 * Converts a site term into SiteFilter=<encoded value>, but only for EQUALS. Any other operator
 * returns an empty string, which QueryStringBuilder skips. The converter is registered under the
 * "organization" attribute name.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringCheck;
import StringUtilities.StringEncoder;

import com.syrobex.lib.logging.DebugManager;

class SiteTermConverter
implements TermConverter {
    SiteTermConverter() {
    }

    @Override
    public String convert(Term term) {
        StringBuffer buffer = new StringBuffer();
        if (term.getOperator().equals(Operator.EQUALS)) {
            buffer.append("SiteFilter");
        }
        if (StringCheck.isStringBlank(buffer.toString())) {
            return "";
        }
        buffer.append("=");
        buffer.append(StringEncoder.urlEncodeISO_8859_1(term.getValue(), DebugManager.getDefault()));
        return buffer.toString();
    }

    @Override
    public String getPatientIdColumns() {
        return "organization";
    }
}
