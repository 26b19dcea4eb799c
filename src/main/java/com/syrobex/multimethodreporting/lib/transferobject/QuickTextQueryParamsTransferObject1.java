/*
 * Carries a QuickTextQueryParams as two mutable fields for serialization and rebuilds the
 * immutable query from them after the fields are read back.
 */
package com.syrobex.multimethodreporting.lib.transferobject;

import com.syrobex.multimethodreporting.lib.QuickTextQueryParams;

public class QuickTextQueryParamsTransferObject1 {

	private String mAuthorId;
	private boolean mIncludeContent;

	public QuickTextQueryParamsTransferObject1() {
	}

	public QuickTextQueryParamsTransferObject1(QuickTextQueryParams params) {
		mAuthorId = params.getAuthorId();
		mIncludeContent = params.isIncludeContent();
	}

	/**
	 * Rebuilds the query from the fields as read, with a null author id passed through.
	 */
	public QuickTextQueryParams readResolve() {
		return new QuickTextQueryParams(mAuthorId, mIncludeContent);
	}
}
