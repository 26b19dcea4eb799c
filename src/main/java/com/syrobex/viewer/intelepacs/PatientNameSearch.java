/*
 * Converts patient name terms on column 1 (PatientName), turning SIMPLE_MATCH wildcard patterns
 * into a BEGINS or CONTAINS parameter and leaving other operators to the inherited conversion.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.ArrayList;
import java.util.List;

class PatientNameSearch extends IndexedTermConverter {
    public PatientNameSearch() {
        super(1, DicomAttribute.PatientName);
    }

    @Override
    public String convert(final Term term) {
        if (term.getOperator() == Operator.SIMPLE_MATCH) {
            return buildSimpleMatchQuery(term.getValue());
        }
        return super.convert(term);
    }

    /**
     * A leading "*" switches BEGINS to CONTAINS, a trailing "*" is dropped, inner "*" become
     * commas and "?" is rejected; an empty pattern or a lone "*" yields an empty string. Example:
     * tokens ["*", "smi", "*", "jo", "*"] give CONTAINS with "smi", a comma, then "jo".
     */
    private String buildSimpleMatchQuery(final String value) {
        final List<String> tokens = new ArrayList<String>(Operator.tokenizeSimpleMatch(value));
        if (tokens.size() == 0) {
            return "";
        }
        String comparator = "BEGINS";
        if (tokens.get(0).equals("*")) {
            tokens.remove(0);
            comparator = "CONTAINS";
        }
        if (tokens.size() == 0) {
            return "";
        }

        final int last = tokens.size() - 1;
        if ("*".equals(tokens.get(last))) {
            tokens.remove(last);
        }

        final StringBuffer buffer = new StringBuffer(100);
        for (final String token : tokens) {
            if (token.equals("?")) {
                throw new IllegalStateException("We don't support \"?\".");
            } else if (token.equals("*")) {
                // an inner wildcard separates the search parts with a comma
                buffer.append(",");
            } else {
                buffer.append(Operator.unescapeForSimpleMatch(token));
            }
        }
        // Surrounding whitespace of the joined value is trimmed before it is sent.
        return buildParam(comparator, buffer.toString().trim());
    }
}
