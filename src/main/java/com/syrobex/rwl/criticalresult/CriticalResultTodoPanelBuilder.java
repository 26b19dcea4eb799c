package com.syrobex.rwl.criticalresult;

import GuiUtilities.Util.SpacerIcon;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.criticalresultservice.lib.CriticalResultServices2;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterRepository;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.NullFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.TodaysFilterModel;
import com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverterMap;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.preferences.NullPreferenceNodeInterface;
import com.syrobex.rwl.history.HistoryWorklistBehavior;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.filtering.WorklistDataServiceMatchConverterLookup;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.WorklistOrderMatchUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;

public class CriticalResultTodoPanelBuilder {

	/**
	 * Used as the tab title, the searcher's name and the filter controller's name.
	 */
	private static final String PANEL_UI_NAME =
		CriticalResultLocalization.getString("CriticalResultTodoPanelBuilder.CriticalResults.Tab.Header");
	/**
	 * Key under which the table keeps its layout in the roaming critical-panel preferences.
	 */
	private static final String CRITICAL_TABLE_PREFERENCE_KEY = "Critical Outstanding Table";
	/**
	 * Built once per class, so every panel created here shares this one header instance.
	 */
	private static final CounterTabHeader TAB_HEADER = new CounterTabHeader(
			new CounterTabHeaderModel(PANEL_UI_NAME),
			new SpacerIcon(10, GuiCache.loadImage("criticalResultLarge.png")));

	public static TodoPanel createTodoPanel(
			WorklistPanelBuilderParameters parameters,
			CriticalResultProvider criticalResultProvider,
			PreviewArea previewArea,
			WorklistTabSelector tabSelector,
			DateTimeFormatter dateTimeFormatter) {

		// Both flags are read from the data service so the table structure only offers what the
		// service supports.
		boolean patientAgeQueryImplemented = WorklistOrderUtils.isPatientAgeQueryImplemented(parameters.mWorklistDataService);
		boolean patientInsuranceTypeSupported = WorklistOrderUtils.isPatientInsuranceTypeSupported(parameters.mWorklistDataService);
		CriticalResultsTableStructure tableStructure = new CriticalResultsTableStructure(
				parameters.mSiteConfiguration,
				parameters.mStateMatchers,
				parameters.mPatientClassMapping,
				parameters.mPatientLocationMapping,
				criticalResultProvider,
				patientAgeQueryImplemented,
				patientInsuranceTypeSupported,
				dateTimeFormatter);

		// One builder instance is shared by the panel, the filter controller and the today filter
		// term.
		NullFilterMatchExpressionBuilder filterMatchExpressionBuilder = new NullFilterMatchExpressionBuilder();
		
		// The second service must be present: java.util.Optional.get throws NoSuchElementException
		// when it is empty.
		java.util.Optional<CriticalResultServices2> criticalResultServices2 = parameters.mWorklistDataService.getCriticalResultService().getCriticalResultServices2();
		WorklistItemProvider<WorklistQueryResult> provider = new CriticalResultWorklistItemProvider(
			criticalResultServices2.get(),
			criticalResultProvider,
			parameters.mWorklistDataService.getWorklistService(),
			parameters.mWorklistDataService.getUser().getUsername());
		
		// Converts the configured seconds to the searcher's milliseconds; for example, 30 s
		// becomes 30000 ms.
		int refreshRateMillis = parameters.mSiteConfiguration.getCriticalResultsRefreshIntervalInSecs() * 1000;
		PeriodicWorklistItemSearcher<WorklistQueryResult> searcher = new PeriodicWorklistItemSearcher<WorklistQueryResult>(
				refreshRateMillis,
				provider,
				PANEL_UI_NAME);

		// The empty braces make an anonymous subclass, since the filter class is abstract.
		AbstractWorklistTableFilters<CriticalResultsTableColumn> tableFilters = new AbstractWorklistTableFilters<CriticalResultsTableColumn>(
				new ColumnFilterValueConverterMap()) {};
		
		TodoTable table = new TodoTable(
				tableStructure,
				tableFilters.getFilterHeaderEditorRendererMap(),
				WorklistPreferenceUtils.getRoamingCriticalPanelPreferences(parameters.mRootPreferences),
				CRITICAL_TABLE_PREFERENCE_KEY,
				CriticalResultsTableColumn.class,
				new TableColorsStruct("critical.outstanding"));

		// The filter-manager task factory uses the table and a Swing prompt bound to it, so any
		// prompts appear over the table.
		Optional<TodoFilterController> filterController = Optional.<TodoFilterController>of(
				createTodoFilterController(searcher, provider, parameters, filterMatchExpressionBuilder,
						WorklistFilterManager.createWorklistFilterManagerTaskFactory(table, new SwingUserPromptInterface(table))));

		// The null filter is used, so no extra search-result filtering is applied.
		TodoPanelSearchResultFilter searchResultFilter = TodoPanelSearchResultFilter.NULL_SEARCH_RESULT_FILTER;

		HistoryWorklistBehavior worklistBehavior = new HistoryWorklistBehavior();
		
		return new TodoPanel(TodoPanelId.CriticalResults, parameters, TAB_HEADER, 
				previewArea, tabSelector, createUsableItemCounter(criticalResultProvider), 
				filterMatchExpressionBuilder, searcher, tableFilters, worklistBehavior, filterController, table, searchResultFilter, 
				PANEL_UI_NAME,
				OrderLinker.IDENTITY
			) {
				// Refreshing on show brings the list up to date at once instead of waiting for the
				// next polling interval.
				@Override
				protected void visibilityChangedImpl(boolean visible) {
					if (visible) {
						getOrderSearcher().refresh();
					}
				}

				// Columns come from the critical-results column set, not from the base panel.
				@Override
				public ImmutableList<GenericTableColumn> getAllColumns() {
					return CriticalResultsTableColumn.getAll();
				}
			};
	}

	private static final UsableItemCounter createUsableItemCounter(final CriticalResultProvider criticalResultProvider) {
		return new UsableItemCounter() {
			@Override
			public int calculateNumberOfReadableOrders(List<WorklistOrder> activeOrders, LocalOrderStateTracker originModality,
					String searchCategory) {
				// The active orders are ignored; the count is whatever the provider reports as
				// pending.
				return criticalResultProvider.getNumberPending();
			}
		};
	}

	/**
	 * Builds a filter controller with no saved filters and no stored preferences, whose today term
	 * is based on the stat-order match.
	 */
	private static TodoFilterController createTodoFilterController(
			final PeriodicWorklistItemSearcher<WorklistQueryResult> orderSearcher,
			WorklistItemProvider<WorklistQueryResult> itemProvider,
			final WorklistPanelBuilderParameters parameters, 
			final GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder,
			final TaskExecutor taskExecutor) {

		// A null preference node means nothing from this controller is stored.
		NullPreferenceNodeInterface rootPreferenceNode = new NullPreferenceNodeInterface();
		WorklistDataServiceMatchConverterLookup matchValueMapping = new WorklistDataServiceMatchConverterLookup(parameters.mWorklistDataService);
		
		// The null repository leaves the filter manager and the today model with no saved filters
		// to load.
		FilterRepository filterRepository = FilterRepository.NULL_REPOSITORY;
		
		FilterManager filterManager = WorklistFilterManager.createWorklistFilterManager(filterRepository, taskExecutor);
		TodaysFilterModel todaysTerm = new TodaysFilterModel(filterRepository, filterManager, filterMatchExpressionBuilder,
				matchValueMapping, WorklistOrderMatchUtils.createIsOrderStatTerm());

		return new TodoFilterController(orderSearcher, rootPreferenceNode, itemProvider, filterManager, todaysTerm, 
			filterMatchExpressionBuilder, matchValueMapping, PANEL_UI_NAME);
	}
}
