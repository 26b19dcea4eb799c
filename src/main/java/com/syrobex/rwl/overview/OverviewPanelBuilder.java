/*
 * Assembles the overview worklist tab. It caches the image count provider, builds the table
 * structure, a periodic searcher over the overview worklist, the column filters and the table, and
 * then a preference-backed filter repository, filter manager, today's filter model and filter
 * controller. All of these go to OverviewPanel. One filter expression builder instance is shared
 * by the repository, today's model, the controller and the panel. The panel runs the periodic
 * search only while it is visible and counts every listed order as readable.
 */
package com.syrobex.rwl.overview;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterRepository;
import com.syrobex.lib.desktoputilities.filtering.PreferencesBackedFilterRepository;
import com.syrobex.lib.desktoputilities.filtering.TodaysFilterModel;
import com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeader;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModel;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.filtering.WorklistDataServiceMatchConverterLookup;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.DynamicSiteCodeProvider;
import com.syrobex.rwl.todo.table.TodoImageCountRefresher;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelBehavior;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.util.LocalImageCountProvider;
import com.syrobex.rwl.util.WorklistOrderMatchUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.util.List;

public class OverviewPanelBuilder
{
	/**
	 * Creates the single OverviewFilterMatchExpressionBuilder that the private overload spreads
	 * across every filter component.
	 */
	public static TodoPanelInterface buildOverviewPanel( WorklistPanelBuilderParameters params, long overviewLookbackHours, PreviewArea previewArea,
			WorklistTabSelector tabSelector, DateTimeFormatter dateFormatter )
	{
		return buildOverviewPanel(params, new OverviewFilterMatchExpressionBuilder(),
				overviewLookbackHours, previewArea, tabSelector, dateFormatter );
	}
	
	private static TodoPanelInterface buildOverviewPanel( WorklistPanelBuilderParameters params,
			OverviewFilterMatchExpressionBuilder filterBuilder, long overviewLookbackHours, PreviewArea previewArea,
			WorklistTabSelector tabSelector, DateTimeFormatter dateFormatter )
	{
		// The supplied provider must be a LocalImageCountProvider, or the cast throws
		// ClassCastException. One cached instance serves both the table structure and the panel's
		// image count listener, so both read the same cache.
		CachedLocalImageCountProvider imageCountProvider =
				new CachedLocalImageCountProvider( (LocalImageCountProvider) params.mImageCountProvider.get() );
		// Evaluated once, and the same flag goes to the table structure and the filters, so the
		// age column and its filter agree.
		boolean isPatientAgeQueryImplemented =
				WorklistOrderUtils.isPatientAgeQueryImplemented( params.mWorklistDataService );
		OverviewTableStructure tableStructure =
				new OverviewTableStructure( params.mSiteConfiguration, imageCountProvider, params.mStateMatchers, 
						params.mPatientClassMapping, params.mPatientLocationMapping,
						isPatientAgeQueryImplemented, dateFormatter );
		WorklistItemProvider worklistItemProvider =
				WorklistItemProviderFactory.createProvider( WorklistId.OVERVIEW,
						params.mWorklistDataService.getWorklistService() );
		// The search interval comes from the parameters, and the tab label text doubles as the
		// searcher's name.
		PeriodicWorklistItemSearcher<WorklistQueryResult> periodicWorklistItemSearcher =
				new PeriodicWorklistItemSearcher<WorklistQueryResult>( params.getPeriodicSearchIntervalInMillis(),
						worklistItemProvider, getPanelUiName( params ) );
		OverviewFilters worklistFilters = new OverviewFilters(
				params.mSiteConfiguration.getPriorityKeyMap(), params.mSiteConfiguration.getOrganizationCodeMap(),
				params.mSiteConfiguration.getModalityMap(), params.mOrganizations,
				new DynamicSiteCodeProvider( periodicWorklistItemSearcher ), params.mPatientLocationMapping,
				isPatientAgeQueryImplemented, overviewLookbackHours );
		
		// The table takes its header editors from the filters just built, and its settings from
		// the roaming overview preference node.
		TodoTable table = new TodoTable( tableStructure, worklistFilters.getFilterHeaderEditorRendererMap(),
				WorklistPreferenceUtils.getRoamingOverviewPanelPreferences( params.mRootPreferences ),
				"Overview Table", OverviewColumn.class, new TableColorsStruct( "toread" ) );
		
		PreferenceNodeInterface overviewPanelPrefs = WorklistPreferenceUtils.getRoamingOverviewPanelPreferences(
				params.mRootPreferences );
		// Saved filters are kept per PACS identifier under the overview panel node. Both this node
		// and the old filters node are handed to the repository.
		PreferenceNodeInterface newFiltersPrefsNode = WorklistPreferenceUtils.filtersPreferenceNode(
				overviewPanelPrefs, params.mWorklistDataService.getPacsIdentifier() );
		
		WorklistDataServiceMatchConverterLookup matchConverterLookup =
				new WorklistDataServiceMatchConverterLookup( params.mWorklistDataService );
		FilterRepository filterRepository = PreferencesBackedFilterRepository.createAndInitializeFilterRepository(
				params.mUserPreferenceProvider,
				table,
				newFiltersPrefsNode,
				WorklistPreferenceUtils.oldFiltersPreferenceNode( overviewPanelPrefs,
						params.mWorklistDataService.getPacsIdentifier() ),
				matchConverterLookup,
				filterBuilder, ImmutableMap.of() );
		// The manager's tasks prompt the user through a Swing prompt anchored on the table.
		FilterManager filterManager = WorklistFilterManager.createWorklistFilterManager( filterRepository,
				WorklistFilterManager.createWorklistFilterManagerTaskFactory( table,
						new SwingUserPromptInterface( table ) ) );
		// Today's filter model also receives the term that matches STAT orders.
		TodaysFilterModel todaysFilterModel = new TodaysFilterModel( filterRepository, filterManager, filterBuilder,
				matchConverterLookup, WorklistOrderMatchUtils.createIsOrderStatTerm() );
		
		TodoFilterController filterController = new
				TodoFilterController( periodicWorklistItemSearcher, newFiltersPrefsNode, worklistItemProvider, 
				filterManager, todaysFilterModel, filterBuilder, matchConverterLookup, getPanelUiName( params ) );

		return new OverviewPanel(
				params,
				createTabHeaderWithCounter( getPanelUiName( params ) ),
				previewArea,
				tabSelector,
				new UsableItemCounter()
				{
					// Every order in the list counts as readable, whatever its local state or
					// panel.
					@Override
					public int calculateNumberOfReadableOrders( List<WorklistOrder> worklistOrders,
							LocalOrderStateTracker localOrderStateTracker, String panelName )
					{
						return worklistOrders.size();
					}
				},
				filterBuilder, periodicWorklistItemSearcher, worklistFilters, new OverviewWorklistBehavior(),
				filterController, table, getPanelUiName( params ), imageCountProvider );
	}
	
	
	/**
	 * The header model carries the tab name together with a counter.
	 */
	private static CounterTabHeader createTabHeaderWithCounter( String tabName )
	{
		CounterTabHeaderModel tabLabelModel = new CounterTabHeaderModel( tabName );
		CounterTabHeader tabHeader = new CounterTabHeader( tabLabelModel, null );
		return tabHeader;
	}
	
	private static String getPanelUiName( WorklistPanelBuilderParameters params )
	{
		return params.mSiteConfiguration.getOverviewTabLabelText();
	}

	static class OverviewPanel extends TodoPanel
	{
		/**
		 * Holds the object returned by installListener, so it stays referenced for as long as the
		 * panel exists.
		 */
		@SuppressWarnings( "PMD.UnusedPrivateField" )
		private Object mImageCountListenerReference;

		OverviewPanel(
				WorklistPanelBuilderParameters panelParams,
				CounterTabHeader tabHeader,
				PreviewArea previewArea,
				WorklistTabSelector tabSelector,
				UsableItemCounter itemCounter,
				OverviewFilterMatchExpressionBuilder filterBuilder,
				PeriodicWorklistItemSearcher<WorklistQueryResult> periodicWorklistItemSearcher,
				OverviewFilters worklistFilters,
				TodoPanelBehavior behavior,
				TodoFilterController filterController,
				TodoTable table,
				String panelUiName,
				CachedLocalImageCountProvider imageCountProvider )
		{
			super( TodoPanelId.Overview,
					panelParams,
					tabHeader,
					previewArea,
					tabSelector,
					itemCounter,
					filterBuilder,
					periodicWorklistItemSearcher,
					worklistFilters,
					behavior,
					Optional.of( filterController ),
					table,
					TodoPanelSearchResultFilter.NULL_SEARCH_RESULT_FILTER,
					panelUiName,
					OrderLinker.IDENTITY );
			// After the superclass constructor runs, the searcher is switched on or off to match
			// the panel's last known visibility.
			periodicWorklistItemSearcher.setEnabled( mLastVisibleState );
			mImageCountListenerReference = TodoImageCountRefresher.installListener(
					imageCountProvider, OverviewColumn.IMAGE_COUNT, periodicWorklistItemSearcher, table );
		}
		
		@Override
		public ImmutableList<GenericTableColumn> getAllColumns()
		{
			return OverviewColumn.getAll();
		}
		
		@Override
		protected void visibilityChangedImpl( boolean visible )
		{
			DebugManager.getDefault().printTrace( "Overview Panel is now " + ( visible ? "visible" : "hidden" ) );
			// A hidden tab stops the periodic overview queries, and showing it resumes them.
			getOrderSearcher().setEnabled( visible );
		}
	}
}
