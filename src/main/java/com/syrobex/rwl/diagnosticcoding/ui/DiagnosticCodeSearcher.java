/*
 * Contract for a diagnostic-code search: a check whether a query should run, then the matching.
 */
package com.syrobex.rwl.diagnosticcoding.ui;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;

public interface DiagnosticCodeSearcher {
	boolean acceptSearchCriteria(String criteria);

	ImmutableList<DiagnosticCode> match(String searchCriteria);
}
