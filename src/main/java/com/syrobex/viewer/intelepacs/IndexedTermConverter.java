/*
 * Turns one search term into a pair of numbered query parameters: sf<index> carries the
 * URL-encoded value and comparator<index> names the match type. The property name this converter
 * reports is the key QueryStringBuilder uses to pick it for a term.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import StringUtilities.StringEncoder;

import com.syrobex.datamodels.ModelProperty;
import com.syrobex.lib.logging.DebugManager;

public class IndexedTermConverter
implements TermConverter {
    private final int index;
    private final ModelProperty property;

    public IndexedTermConverter(int index, ModelProperty property) {
        this.index = index;
        this.property = property;
    }

    @Override
    public String getPatientIdColumns() {
        return this.property.getName();
    }

    @Override
    public String convert(Term term) {
        if (term.getOperator() == Operator.BEGINS) {
            return this.buildParam("BEGINS", term.getValue());
        }
        if (term.getOperator() == Operator.EQUALS) {
            return this.buildParam("EQUALS", term.getValue());
        }
        if (term.getOperator() == Operator.CONTAINSALL) {
            return this.convertContains(term);
        }
        // Any other operator is logged and yields an empty string, which the builder drops.
        QueryStringBuilder.logUnknownOperator(term);
        return "";
    }

    private String convertContains(Term term) {
        // Only the first value from the split operand is sent.
        return this.buildParam("CONTAINS", Operator.splitOperand(term.getValue()).iterator().next());
    }

    /**
     * Example with index 2 and value A1: buildParam("EQUALS", "A1") gives
     * sf2=A1&comparator2=EQUALS. Subclasses call this directly to force a comparator.
     */
    protected String buildParam(String comparator, String value) {
        return "sf" + this.index + "=" + StringEncoder.urlEncodeISO_8859_1(value, DebugManager.getDefault()) + "&" + "comparator" + this.index + "=" + comparator;
    }
}
