/*
 * Carries a ReportTemplateQueryParams as two mutable fields for serialization and rebuilds the
 * immutable query from them after the fields are read back.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.syrobex.multimethodreporting.lib.ReportTemplateQueryParams;

public class ReportTemplateQueryParamsTransferObject1 {

	private String mAuthorId;
	private boolean mIncludeContent;

	public ReportTemplateQueryParamsTransferObject1() {
	}

	public ReportTemplateQueryParamsTransferObject1(ReportTemplateQueryParams params) {
		mAuthorId = params.getAuthorId();
		mIncludeContent = params.isIncludeContent();
	}

	/**
	 * Rebuilds the query from the fields as read, with a null author id passed through.
	 */
	public ReportTemplateQueryParams readResolve() {
		return new ReportTemplateQueryParams(mAuthorId, mIncludeContent);
	}
}
