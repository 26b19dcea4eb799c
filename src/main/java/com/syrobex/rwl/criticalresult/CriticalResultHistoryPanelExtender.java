/*
 * Extends the history table with a critical-result status column and attaches a search listener to
 * the periodic order searcher. One provider, created in the constructor, is handed to both the
 * column's extractor and the listener, so both work from the same provider instance.
 */
package com.syrobex.rwl.criticalresult;

import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.guiutilities.table.generic.ColumnDefault;
import com.syrobex.lib.guiutilities.table.generic.DefaultColumnVisibility;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.IdentityExtractorFactory;
import com.syrobex.lib.guiutilities.table.generic.TernarySortOrder;
import com.syrobex.rwl.feature.AbstractTodoPanelExtender;
import com.syrobex.rwl.todo.table.TodoModel;
import com.syrobex.rwl.todo.table.TodoTableInterface;
import com.syrobex.rwl.todo.table.TodoTableStructure;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

public class CriticalResultHistoryPanelExtender extends AbstractTodoPanelExtender {
	private final CriticalResultServices2 mCriticalResultServices2;
	private final CriticalResultProvider mCriticalResultProvider;
	/**
	 * Set only by extendOrderSearcher; each call creates and registers a new listener and replaces
	 * this reference.
	 */
	private CriticalResultsHistorySearchListener mOrderSearchListener;

	public CriticalResultHistoryPanelExtender(CriticalResultServices2 criticalResultServices2) {
		mCriticalResultServices2 = criticalResultServices2;
		mCriticalResultProvider = new DefaultCriticalResultProvider();
	}

	@Override
	public void extendTableStructure(TodoTableStructure tableStructure) {
		// Visible and unsorted unless the user changes it.
		ColumnDefault failtypecdColumnDefault =
			new ColumnDefault(
				DefaultColumnVisibility.VISIBLE,
				TernarySortOrder.NOT_SORTED,
				80);
		IdentityExtractorFactory<CriticalResultStatusExtractor, TodoModel> failtypecdExtractorFactory =
			new IdentityExtractorFactory<>(
				new CriticalResultStatusExtractor(mCriticalResultProvider, ""));
		// Header and tooltip text come from the localization bundle, looked up by key when the
		// column is created.
		tableStructure.createColumn(
			CriticalResultHistoryColumns.CRITICAL_RESULT_STATUS,
			CriticalResultLocalization.getString("CriticalResultHistoryPanelExtender.CriticalResultStatus.Column.Name"),
			String.class,
			failtypecdExtractorFactory,
			null,
			null,
			null,
			failtypecdColumnDefault,
			CriticalResultLocalization.getString("CriticalResultHistoryPanelExtender.CriticalResultStatus.Tooltip"));
	}

	@Override
	public void extendOrderSearcher(
		PeriodicWorklistItemSearcher<WorklistQueryResult> orderSearcher,
		TodoTableInterface todoTableInterface) {
		// The listener gets the critical-result services, the shared provider and the table
		// interface; registering it lets it receive the searcher's results.
		mOrderSearchListener =
			new CriticalResultsHistorySearchListener(
				mCriticalResultServices2,
				mCriticalResultProvider,
				todoTableInterface);
		orderSearcher.addWorklistSearchListener(mOrderSearchListener);
	}

	/**
	 * The columns this extender adds to the history table.
	 */
	static final class CriticalResultHistoryColumns {
		/**
		 * Column identifier built from this holder class and the constant's name.
		 */
		static final GenericTableColumn CRITICAL_RESULT_STATUS =
			GenericTableColumn.create(CriticalResultHistoryColumns.class, "CRITICAL_RESULT_STATUS");

		/**
		 * Private constructor, so the holder is never instantiated.
		 */
		private CriticalResultHistoryColumns() {
		}
	}
}
