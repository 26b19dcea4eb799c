/*
 * Adds an order-credential column to the in-progress, to-read and history worklist tables. Each
 * create call builds a new extender keyed to that table's column class. All three extenders share
 * one credential extractor.
 */
package com.syrobex.rwl.ordercredential;

import com.syrobex.rwl.feature.InteleWorklistFeature;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.history.HistoryColumn;
import com.syrobex.rwl.inprogress.InProgressColumn;
import com.syrobex.rwl.toread.ToReadColumn;

public class OrderCredentialFeature extends InteleWorklistFeature {

	private static final String FEATURE_NAME = "Order Credential";
	private final OrderCredentialExtractor mOrderCredentialExtractor = new OrderCredentialExtractor();

	public OrderCredentialFeature() {
		super(FEATURE_NAME);
	}

	@Override
	public TodoPanelExtender createInProgressPanelExtender() {
		return createTodoPanelExtender(InProgressColumn.class);
	}

	@Override
	public TodoPanelExtender createToReadPanelExtender() {
		return createTodoPanelExtender(ToReadColumn.class);
	}

	@Override
	public TodoPanelExtender createHistoryPanelExtender() {
		return createTodoPanelExtender(HistoryColumn.class);
	}

	/**
	 * The column class becomes part of the table column's identity, so each table gets its own
	 * column.
	 */
	private OrderCredentialTodoPanelExtender createTodoPanelExtender(Class<?> column) {
		return new OrderCredentialTodoPanelExtender(mOrderCredentialExtractor, column);
	}

}
