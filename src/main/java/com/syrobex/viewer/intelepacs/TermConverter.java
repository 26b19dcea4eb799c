/*
 * Contract for turning a search Term into a query parameter string.
 */
package com.syrobex.viewer.intelepacs;

import DataModels.SearchFramework.Term;

public interface TermConverter {
    public String convert(Term term);

    public String getPatientIdColumns();
}
