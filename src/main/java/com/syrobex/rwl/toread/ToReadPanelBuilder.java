/*
 * Builds the "Ready" worklist panel. It creates the table structure and its filters, a periodic
 * searcher, the filter repository, manager and model, the reservation and read behaviour,
 * prefetching registration and a critical-case notification manager, then hands all of them to the
 * nested ToReadPanel. buildToReadPanel is the only public entry point, and the helpers supply
 * system filters, the Ready worklist provider and the show-locked-orders toggle. The toggle, the
 * filter controller and the ToReadFilterMatchExpressionBuilder share one flag. The order of
 * construction matters because extender hooks change the structure and filters before the table
 * reads them.
 */
package com.syrobex.rwl.toread;

import static DataStructures.CollectionUtilities.finalList;
import static com.google.common.base.Optional.of;
import static com.google.common.collect.Lists.newArrayList;
import static com.syrobex.lib.desktoputilities.filtering.FilterUtilities.LONG_TERM_PARKED_FILTER_NAME;
import static com.syrobex.lib.desktoputilities.filtering.FilterUtilities.RESERVED_FILTER_NAME;
import static com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager.createWorklistFilterManager;
import static com.syrobex.lib.desktoputilities.filtering.WorklistFilterManager.createWorklistFilterManagerTaskFactory;
import static com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache.loadImage;
import static com.syrobex.rwl.ordercredential.OrderCredentialUtils.createOrderCredentialEvaluator;
import static com.syrobex.rwl.preferences.WorklistPreferenceUtils.getShowLockedOrdersEnabled;
import static com.syrobex.rwl.preferences.WorklistPreferenceUtils.setShowLockedOrdersEnabled;
import static com.syrobex.rwl.todo.table.TodoImageCountRefresher.installListener;
import static com.syrobex.rwl.util.WorklistOrderMatchUtils.createIsOrderStatTerm;
import static com.syrobex.rwl.util.WorklistOrderUtils.filterAlreadyDictatedOrders;
import static com.syrobex.rwl.util.WorklistOrderUtils.isPatientAgeQueryImplemented;
import static com.syrobex.rwl.util.WorklistOrderUtils.isPatientInsuranceTypeSupported;
import static com.syrobex.worklistservice.lib.WorklistSearchUtilities.isAccessionNumberQuery;
import static java.util.Collections.singletonList;

import GuiUtilities.Util.SpacerIcon;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.engine.PeriodicWorklistItemSearcher;
import com.syrobex.lib.desktoputilities.engine.WorklistItemProvider;
import com.syrobex.lib.desktoputilities.engine.WorklistItemSearchResult;
import com.syrobex.lib.desktoputilities.filtering.DesktopFilterController;
import com.syrobex.lib.desktoputilities.filtering.FilterItem;
import com.syrobex.lib.desktoputilities.filtering.FilterItem.FilterScope;
import com.syrobex.lib.desktoputilities.filtering.FilterManager;
import com.syrobex.lib.desktoputilities.filtering.FilterRepository;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.desktoputilities.filtering.PreferencesBackedFilterRepository;
import com.syrobex.lib.desktoputilities.filtering.TableFilterDefinition;
import com.syrobex.lib.desktoputilities.filtering.TodaysFilterModel;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.table.AbstractWorklistTableFilters;
import com.syrobex.lib.desktoputilities.util.ui.SwingUserPromptInterface;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModelWithIndicator;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderWithIndicator;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.demotefromready.DemoteFromReadyManager;
import com.syrobex.rwl.feature.TodoPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.reservation.ReservationActions;
import com.syrobex.rwl.todo.filtering.TodoFilterController;
import com.syrobex.rwl.todo.filtering.WorklistDataServiceMatchConverterLookup;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.table.DynamicSiteCodeProvider;
import com.syrobex.rwl.todo.table.OrderProviderImpl;
import com.syrobex.rwl.todo.table.TodoPanel;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;
import com.syrobex.rwl.todo.table.TodoPanelSearchResultFilter;
import com.syrobex.rwl.todo.table.TodoPanelUtils;
import com.syrobex.rwl.todo.table.TodoPanelUtils.UsableItemCounter;
import com.syrobex.rwl.todo.table.TodoTable;
import com.syrobex.rwl.todo.table.TodoTableInterfaceImpl;
import com.syrobex.rwl.todo.table.WorklistItemProviderFactory;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.todo.table.actions.ToReadReadAction.DefaultToReadReadActionBuilder;
import com.syrobex.rwl.toread.criticalcasenotification.CriticalCaseInToReadNotificationManager;
import com.syrobex.rwl.util.WorklistOrderState;
import com.syrobex.rwl.workflow.factories.CachedLocalImageCountProvider;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;
import com.syrobex.tools.lib.concurrent.task.TaskFuture;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;
import com.syrobex.worklistservice.lib.WorklistId;
import com.syrobex.worklistservice.lib.WorklistQueryResult;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ToReadPanelBuilder {

	/**
	 * Fixed IDs used as keys in the system filter map, one for the user's reserved-orders filter
	 * and one for the user's drafts filter.
	 */
	private static final String TO_READ_MY_DRAFT_FILTER_ITEM_ID = "cf454391-b03c-4572-9195-db043a24118b";
	private static final String TO_READ_RESERVED_FILTER_ITEM_ID = "eb3cc1ea-b540-417a-bb87-2533c8ae98c5";
	/**
	 * Resource name passed to loadImage for the tab header's middle icon.
	 */
	private static final String TAB_ICON = "images-available.png";

	/**
	 * Assembles the panel in dependency order: preferences and header, then the table structure
	 * and filters, then the searcher, table and actions, then filtering, and last the panel
	 * itself. Several objects are deliberately shared across consumers: the image count provider,
	 * the searcher, the table and the match expression builder.
	 */
	public static TodoPanelInterface buildToReadPanel(WorklistPanelBuilderParameters worklistPanelBuilderParameters,
			TodoPanelExtender todoPanelExtender, OrderLinker orderLinker, PreviewArea previewArea,
			WorklistTabSelector worklistTabSelector, WorklistPrefetchingRegisterer worklistPrefetchingRegisterer,
			DemoteFromReadyManager demoteFromReadyManager, DateTimeFormatter dateTimeFormatter) {
		// This roaming preference node backs the show-locked flag, the table settings, the
		// reservation actions and, below it, the per-PACS filter nodes.
		PreferenceNodeInterface roamingTodoPanelPreferences =
				WorklistPreferenceUtils.getRoamingTodoPanelPreferences(worklistPanelBuilderParameters.mRootPreferences);
		// The header label comes from the site's ready-tab text, with the red stat indicator as
		// its top-right icon.
		CounterTabHeaderWithIndicator counterTabHeaderWithCounter =
				createTabHeaderWithCounter(getPanelUiName(worklistPanelBuilderParameters), TAB_ICON, "statIndicatorRed.png");
		String username = worklistPanelBuilderParameters.mWorklistDataService.getUser().getUsername();

		// One cached provider instance is handed to the table structure, the prefetching
		// registration, the extender and the panel's image-count listener.
		CachedLocalImageCountProvider imageCountProvider =
				new CachedLocalImageCountProvider(worklistPanelBuilderParameters.mImageCountProvider.get());
		// Each capability flag is computed once and passed to both ToReadTableStructure and
		// ToReadFilters.
		boolean supportAgeRangeQuery =
				isPatientAgeQueryImplemented(worklistPanelBuilderParameters.mWorklistDataService);
		boolean hasPatientInsuranceTypeCapability =
				isPatientInsuranceTypeSupported(worklistPanelBuilderParameters.mWorklistDataService);
		ToReadTableStructure toReadTableStructure = new ToReadTableStructure(
				worklistPanelBuilderParameters.mSiteConfiguration, imageCountProvider,
				worklistPanelBuilderParameters.mStateTracker, username,
				worklistPanelBuilderParameters.mStateMatchers, worklistPanelBuilderParameters.mPatientClassMapping,
				worklistPanelBuilderParameters.mPatientLocationMapping, supportAgeRangeQuery,
				hasPatientInsuranceTypeCapability, dateTimeFormatter);
		// The extender must alter the structure before ToReadTable is built from it further down.
		todoPanelExtender.extendTableStructure(toReadTableStructure);

		WorklistItemProvider<WorklistQueryResult> worklistItemProvider =
				createWorklistItemProvider(worklistPanelBuilderParameters);

		// The searcher polls the provider at the configured interval. The same instance also feeds
		// DynamicSiteCodeProvider, prefetching, the filter controller and the panel.
		PeriodicWorklistItemSearcher<WorklistQueryResult> periodicWorklistItemSearcher =
				new PeriodicWorklistItemSearcher<>(worklistPanelBuilderParameters.getPeriodicSearchIntervalInMillis(),
						worklistItemProvider, getPanelUiName(worklistPanelBuilderParameters));
		ToReadFilters toReadFilters =
				new ToReadFilters(worklistPanelBuilderParameters.mSiteConfiguration.getPriorityKeyMap(),
						worklistPanelBuilderParameters.mSiteConfiguration.getOrganizationCodeMap(),
						worklistPanelBuilderParameters.mSiteConfiguration.getModalityMap(),
						worklistPanelBuilderParameters.mOrganizations,
						new DynamicSiteCodeProvider(periodicWorklistItemSearcher),
						worklistPanelBuilderParameters.mPatientClassMapping,
						worklistPanelBuilderParameters.mPatientLocationMapping, supportAgeRangeQuery,
						hasPatientInsuranceTypeCapability);

		// Runs before ToReadTable reads getFilterHeaderEditorRendererMap, so the extender's
		// changes to the filters are included.
		todoPanelExtender.extendWorklistTableFilters(toReadFilters);
		// Locked orders show only when the preference is on and the site does not hide orders
		// reserved by others. For example, preference true with the hide flag true gives false.
		boolean showLockedOrders =
				getShowLockedOrdersEnabled(roamingTodoPanelPreferences) && !worklistPanelBuilderParameters.mHideOrdersReservedByOthers;
		// The builder's show-locked flag starts from showLockedOrders and is later changed by the
		// toggle action.
		ToReadFilterMatchExpressionBuilder readFilterMatchExpressionBuilder = ToReadFilterMatchExpressionBuilder.create(showLockedOrders,
				worklistPanelBuilderParameters.mSiteConfiguration.useAtlasAssignment());
		final ToReadTable toReadTable = new ToReadTable(toReadTableStructure, toReadFilters.getFilterHeaderEditorRendererMap(),
				roamingTodoPanelPreferences);
		// User prompts raised by the read action are parented on the table through
		// SwingUserPromptInterface.
		DefaultToReadReadActionBuilder builder = new DefaultToReadReadActionBuilder(username,
				createOrderCredentialEvaluator(worklistPanelBuilderParameters.mWorklistDataService),
				worklistPanelBuilderParameters.mStateTracker, new SwingUserPromptInterface(toReadTable));
		ReservationActions reservationActions = new ReservationActions(worklistPanelBuilderParameters.mReservationManager.get(),
				worklistPanelBuilderParameters.mStateTracker, worklistPanelBuilderParameters.mImagePrefetchProvider.get(),
				worklistPanelBuilderParameters.mWorklistDataService, roamingTodoPanelPreferences);
		// The behaviour combines the reservation and read actions. Its order-closing tab listener
		// is passed to the critical case manager further down.
		ToReadBehavior toReadBehaviour = new ToReadBehavior(reservationActions, builder,
				worklistPanelBuilderParameters.mUserHasDictateReportPrivilege,
				demoteFromReadyManager);

		// The finder reads orders from the table through OrderProviderImpl and works with the same
		// state tracker and image count provider.
		ToReadPrefetchableOrderFinder prefetchableOrderFinder = new ToReadPrefetchableOrderFinder(username,
				new OrderProviderImpl(toReadTable), worklistPanelBuilderParameters.mStateTracker, imageCountProvider, "ToRead");
		// Ties the finder to this panel's searcher and image count provider.
		worklistPrefetchingRegisterer.register(prefetchableOrderFinder, periodicWorklistItemSearcher, imageCountProvider);

		todoPanelExtender.extendOrderSearcher(periodicWorklistItemSearcher, new TodoTableInterfaceImpl(toReadTable));
		todoPanelExtender.extendLocalImageCountProvider(imageCountProvider, new OrderProviderImpl(toReadTable));

		// Filters are stored under the roaming node and keyed by the data service's PACS
		// identifier. The matching old filters node is also handed to the repository below.
		PreferenceNodeInterface filtersPreferenceNode =
				WorklistPreferenceUtils.filtersPreferenceNode(roamingTodoPanelPreferences,
						worklistPanelBuilderParameters.mWorklistDataService.getPacsIdentifier());
		WorklistDataServiceMatchConverterLookup matchConverterLookup = new WorklistDataServiceMatchConverterLookup(worklistPanelBuilderParameters.mWorklistDataService);
		// The same system filter map goes to the repository and to the controller's init hook, so
		// both see identical FilterItem instances.
		Map<String, FilterItem> systemFilters = createSystemFilters(username, worklistPanelBuilderParameters.mWorklistDataService);
		FilterRepository filterRepository =
				PreferencesBackedFilterRepository.createAndInitializeFilterRepository(worklistPanelBuilderParameters.mUserPreferenceProvider,
						toReadTable, filtersPreferenceNode,
						WorklistPreferenceUtils.oldFiltersPreferenceNode(roamingTodoPanelPreferences,
								worklistPanelBuilderParameters.mWorklistDataService.getPacsIdentifier()),matchConverterLookup, 
								readFilterMatchExpressionBuilder, systemFilters);
		// Filter manager tasks prompt the user through a prompt interface parented on the table.
		FilterManager filterManager =
				createWorklistFilterManager(filterRepository, createWorklistFilterManagerTaskFactory(toReadTable, new SwingUserPromptInterface(toReadTable)));
		TodaysFilterModel filterModel =
				new TodaysFilterModel(filterRepository, filterManager, readFilterMatchExpressionBuilder, matchConverterLookup,
						createIsOrderStatTerm());

		// This anonymous subclass only extends init. It attaches a success handler to the base
		// class's future so that system filters can be forced visible once loading finishes.
		TodoFilterController toReadFilterController = new TodoFilterController(periodicWorklistItemSearcher,
				filtersPreferenceNode, worklistItemProvider, filterManager, filterModel, readFilterMatchExpressionBuilder,
				matchConverterLookup, getPanelUiName(worklistPanelBuilderParameters)) {
			@Override
			public TaskFuture<Collection<FilterItem>> init() {
				TaskFuture<Collection<FilterItem>> future = super.init();
				// Runs only when the future succeeds. The returned future is the same object, so
				// callers still see the base result.
				future.onSuccess(setInitialVisibleFiltersIfNone(systemFilters, filterModel, this));
				return future;
			}
		};

		UsableItemCounter usableItemCounter = new UsableItemCounter() {
			@Override
			public int calculateNumberOfReadableOrders(List<WorklistOrder> orders, LocalOrderStateTracker stateTracker,
					String tableNamc) {
				return TodoPanelUtils.calculateNumberOfReadableOrders(orders, stateTracker, tableNamc);
			}
		};
		// Null when orders reserved by others are hidden, so the panel receives no toggle in that
		// case.
		Action showLockedOrdersAction =
				worklistPanelBuilderParameters.mHideOrdersReservedByOthers ? null
						: createShowLockedOrdersAction(readFilterMatchExpressionBuilder, toReadFilterController,
						roamingTodoPanelPreferences, showLockedOrders);

		// Created with the current user and the behaviour's order-closing tab listener.
		// ToReadPanel refreshes it on each result refresh and disposes it when the session closes.
		CriticalCaseInToReadNotificationManager criticalCaseManager = CriticalCaseInToReadNotificationManager.create(
				worklistPanelBuilderParameters.mSiteConfiguration, worklistPanelBuilderParameters.mWorklistDataService,
				worklistPanelBuilderParameters.mSessionIdTracker, worklistPanelBuilderParameters.mStateTracker,
				worklistPanelBuilderParameters.mWorklistDataService.getUser(), toReadBehaviour.getOrderClosingTabListener());
		return new ToReadPanel(worklistPanelBuilderParameters, counterTabHeaderWithCounter, previewArea,
				worklistTabSelector, usableItemCounter, readFilterMatchExpressionBuilder, periodicWorklistItemSearcher,
				toReadFilters, toReadBehaviour, toReadFilterController, toReadTable, getPanelUiName(worklistPanelBuilderParameters),
				imageCountProvider, orderLinker, showLockedOrdersAction, criticalCaseManager);
	}

	/**
	 * Builds the post-init handler. If the filter model has no visible filters, every system
	 * filter is made the initial visible set and the controller is refreshed. If any filter is
	 * already visible, nothing changes.
	 */
	static TaskResultHandler<Collection<FilterItem>> setInitialVisibleFiltersIfNone(
			final Map<String, FilterItem> systemFilters, final TodaysFilterModel filterModel, final DesktopFilterController filterController) {
		return new TaskResultHandler<Collection<FilterItem>>() {
			@Override
			public void handle(Collection<FilterItem> result) {
				if (filterModel.getFilters().isEmpty()) {
					DebugManager.getDefault().printTrace("There are no visible worklist filters in the \"Ready\" Worklist. Forcing the following system filters to be shown: " + systemFilters.values());
					// The values come from a HashMap, so their order in the initial list is not
					// defined.
					filterModel.setAsInitialVisibleFilters(newArrayList(systemFilters.values()));
					filterController.refresh();
				}
			}
		};
	}

	/**
	 * The map always holds the reserved filter and adds the drafts filter only when
	 * WorkflowServices5 is available, giving one or two entries.
	 */
	private static Map<String, FilterItem> createSystemFilters(String username, WorklistDataService worklistDataService) {
		Map<String, FilterItem> systemFilters = Maps.newHashMap();
		systemFilters.put(TO_READ_RESERVED_FILTER_ITEM_ID, createReservedFilterForUser(username));
		if(isWorkflowServices5Supported(worklistDataService)) {
			systemFilters.put(TO_READ_MY_DRAFT_FILTER_ITEM_ID, createMyDraftsFilterForUser(username));
		}
		return systemFilters;
	}

	private static WorklistItemProvider<WorklistQueryResult> createWorklistItemProvider(
			WorklistPanelBuilderParameters params) {
		// The base provider queries the READY worklist. It is then wrapped in
		// ReadyWorklistItemProvider, which is given the same worklist service.
		WorklistItemProvider<WorklistQueryResult> worklistItemProvider = WorklistItemProviderFactory.createProvider(
						WorklistId.READY, params.mWorklistDataService.getWorklistService());
		return new ReadyWorklistItemProvider(worklistItemProvider, params.mWorklistDataService.getWorklistService());
	}

	/**
	 * The action is the checkbox for showing orders locked by others. Its selected state, the
	 * builder flag and the stored preference are kept in step.
	 */
	private static Action createShowLockedOrdersAction(final ToReadFilterMatchExpressionBuilder filterExpressionBuilder,
			final TodoFilterController todoFilterController, final PreferenceNodeInterface preferences,
			boolean showLockedOrders) {
		return new AbstractAction(ToReadLocalization.getString("ToReadPanelBuilder.ShowLockedOrders.Filter.Checkbox")) {
			{
				putValue(Action.SELECTED_KEY, showLockedOrders);
				filterExpressionBuilder.setShowOrdersLockedByOthers(showLockedOrders);
			}

			@Override
			public void actionPerformed(ActionEvent e) {
				// A toggle control bound to this action writes its new selection into
				// SELECTED_KEY, so this reads the state after the click.
				Boolean showLockedOrders = (Boolean)getValue(Action.SELECTED_KEY);
				// First update the builder, then persist the preference, then refresh. The refresh
				// re-runs the query with the new flag, so it must come last.
				filterExpressionBuilder.setShowOrdersLockedByOthers(showLockedOrders);
				setShowLockedOrdersEnabled(preferences, showLockedOrders);
				todoFilterController.refresh();
			}
		};
	}

	/**
	 * Used by ToReadPanel as its search-result filter. Dictated orders are removed except for
	 * accession-number queries.
	 */
	static TodoPanelSearchResultFilter createOrderFilter() {
		return new TodoPanelSearchResultFilter() {
			@Override
			public List<WorklistOrder> filterOrders(
					WorklistItemSearchResult<WorklistQueryResult> searchResults, LocalOrderStateTracker stateTracker) {
				// Despite its name, this holds every order in the result, whether or not the query
				// was an accession-number search.
				List<WorklistOrder> accessionNumberOrders = searchResults.getMatchResult().getResult().getOrders();
				// Accession number searches keep orders that were already dictated
				return isAccessionNumberQuery(searchResults.getQueryMatchExpression()) ? accessionNumberOrders :
						filterAlreadyDictatedOrders(accessionNumberOrders, stateTracker);
			}
		};
	}

	/**
	 * Builds a private filter with two column criteria: the state column equal to the given state,
	 * and the lock owner column equal to the username. With RESERVED and user "jdoe", for example,
	 * it targets orders in the reserved state whose lock owner is "jdoe".
	 */
	private static FilterItem createStateFilterForUser(String title, String username, WorklistOrderState state) {
		ColumnFilterDefinition reservedByUser = new ColumnFilterDefinition(ToReadColumn.STATE, singletonList(state));
		ColumnFilterDefinition usernameForLockOwner =
				new ColumnFilterDefinition(ToReadColumn.LOCK_OWNER, singletonList(username));
		Set<ColumnFilterDefinition> viewFilterCriteria = new HashSet<>();
		viewFilterCriteria.add(reservedByUser);
		viewFilterCriteria.add(usernameForLockOwner);
		return new FilterItem(new TableFilterDefinition(title, viewFilterCriteria, true), FilterScope.PRIVATE);
	}

	/**
	 * Titled with the shared reserved-filter name, so it lines up with the library's reserved
	 * filter handling.
	 */
	private static FilterItem createReservedFilterForUser(String username) {
		return createStateFilterForUser(RESERVED_FILTER_NAME, username, WorklistOrderState.RESERVED);
	}

	/**
	 * Titled with the shared long-term-parked name and matches the LONG_TERM_PARKED state.
	 */
	private static FilterItem createMyDraftsFilterForUser(String username) {
		return createStateFilterForUser(LONG_TERM_PARKED_FILTER_NAME, username, WorklistOrderState.LONG_TERM_PARKED);
	}

	private static CounterTabHeaderWithIndicator createTabHeaderWithCounter(String uiNameLabel,
			String middleTopIconLocation, String topRightIconLocation) {
		// The middle icon is wrapped in a SpacerIcon, and the top-right icon is loaded unchanged.
		return new CounterTabHeaderWithIndicator(new CounterTabHeaderModelWithIndicator(uiNameLabel),
				new SpacerIcon(10, loadImage(middleTopIconLocation)), loadImage(topRightIconLocation));
	}

	/**
	 * WorkflowServices5 counts as supported whenever the data service returns a non-null instance.
	 */
	private static boolean isWorkflowServices5Supported(WorklistDataService worklistDataService) {
		return worklistDataService.getWorkflowServices5() != null;
	}

	/**
	 * The ready-tab label doubles as the panel name for the header, the searcher, the filter
	 * controller and the panel.
	 */
	private static String getPanelUiName(final WorklistPanelBuilderParameters worklistPanelBuilderParameters) {
		return worklistPanelBuilderParameters.mSiteConfiguration.getReadyTabLabelText();
	}

	static class ToReadPanel extends TodoPanel {

		private static final List<LocalState> REFRESH_STATES;
		/**
		 * Holds the object returned by installListener for the lifetime of the panel.
		 */
		private Object mImageCountListenerReference;
		private final CriticalCaseInToReadNotificationManager mCriticalCaseManager;

		static {
			// Runs LocalState's expected-state check with 13 during class initialization, before
			// the state list is built.
			LocalState.checkExpectedStates(13);
			REFRESH_STATES = finalList(null, LocalState.DONE, LocalState.TRANSFERRING, LocalState.LONG_TERM_PARKED);
		}

		ToReadPanel(WorklistPanelBuilderParameters worklistPanelBuilderParameters,
				CounterTabHeaderWithIndicator counterTabHeaderWithIndicator, PreviewArea previewArea,
				WorklistTabSelector worklistTabSelector, UsableItemCounter usableItemCounter,
				GenericFilterMatchExpressionBuilder readFilterMatchExpressionBuilder,
				PeriodicWorklistItemSearcher<WorklistQueryResult> periodicWorklistItemSearcher,
				AbstractWorklistTableFilters toReadFilters, ToReadBehavior toReadBehaviour,
				TodoFilterController toReadFilterController, final TodoTable toReadTable, String panelName,
				CachedLocalImageCountProvider imageCountProvider,
				OrderLinker orderLinker, Action showLocalOrdersAction, CriticalCaseInToReadNotificationManager criticalCaseManager) {
			// The filter controller is wrapped in a Guava Optional, and createOrderFilter supplies
			// the dictated-order filtering.
			super(TodoPanelId.ToRead, worklistPanelBuilderParameters, counterTabHeaderWithIndicator, previewArea, worklistTabSelector,
					usableItemCounter, readFilterMatchExpressionBuilder, periodicWorklistItemSearcher, toReadFilters,
					toReadBehaviour, of(toReadFilterController), toReadTable, ToReadPanelBuilder.createOrderFilter(),
					panelName, orderLinker, showLocalOrdersAction, REFRESH_STATES);
			mCriticalCaseManager = criticalCaseManager;
			// Installed after super returns, because it uses the table and searcher that the base
			// class has just received.
			mImageCountListenerReference = installListener(imageCountProvider, ToReadColumn.IMAGE_COUNT,
					periodicWorklistItemSearcher, toReadTable);
		}

		@Override
		public ImmutableList<GenericTableColumn> getAllColumns() {
			return ToReadColumn.getAll();
		}

		@Override
		public void refreshResults() {
			// The base refresh runs first, then the critical case manager refreshes its own state.
			super.refreshResults();
			mCriticalCaseManager.refresh();
		}

		@Override
		public void handleSessionClosed() {
			// Base session cleanup runs first, then the critical case manager is disposed. Do not
			// use it after this call.
			super.handleSessionClosed();
			mCriticalCaseManager.dispose();
		}
	}
}
