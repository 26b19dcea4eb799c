/*
 * Builds the NewReport message, which adds nothing to the base factory's order fields, so its
 * addExtendedFields hook is empty.
 */
package com.syrobex.rwl.integration.comdic;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The message asking Comdic to start a new report on an order; it carries the order fields only.
 */
class ComdicNewReportMessageFactory extends ComdicMessageFactory {

	private static final String ROOT_NAME = "NewReport";

	ComdicNewReportMessageFactory(ComdicDataProvider dataProvider, UniversalWorkflowItemId uwii) {
		// Only the data provider and the order id are needed, because this message carries no
		// command.
		super(dataProvider, uwii);
	}

	@Override
	protected void addExtendedFields(Document document, Element root) {
		// A new report carries no field beyond the order's.
	}

	@Override
	protected String getRootName() {
		return ROOT_NAME;
	}
}
