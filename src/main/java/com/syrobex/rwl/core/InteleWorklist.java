/*
 * Builds the radiology worklist tab and hands out the pieces other code needs from it. The
 * constructor builds a preview area and a tab extender that is initialized first, then builds the
 * tab, then builds a next-order supplier from the ToRead panel. The tab is made of in-progress,
 * to-read and history panels, each added only when privileges and the data service allow it. It
 * also holds whatever panels and assignment controls the extender adds, and a header whose count
 * combines the ToRead and DoubleReads panels. Closing the session shuts down the tab, then the
 * extender, then clears the shared data service registry.
 */
package com.syrobex.rwl.core;

import GuiUtilities.Util.SpacerIcon;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.worklist.WorklistTabSelector;
import com.syrobex.lib.guiutilities.tab.CompositeCounterTabHeaderModelWithIndicator;
import com.syrobex.lib.guiutilities.tab.CounterTabHeaderModelWithIndicator;
import com.syrobex.lib.guiutilities.tab.TabHeader;
import com.syrobex.lib.guiutilities.tab.TabHeaderModel;
import com.syrobex.lib.guiutilities.tab.TabbedPaneUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.demotefromready.DemoteFromReadyManager;
import com.syrobex.rwl.editdictation.EditDictationManager.EditDictationManagerBuilder;
import com.syrobex.rwl.feature.AssignmentControlContainer;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.TodoPanelInterfaceContainer;
import com.syrobex.rwl.feature.WorklistTabExtender;
import com.syrobex.rwl.history.HistoryPanelBuilder;
import com.syrobex.rwl.inprogress.InProgressPanelBuilder;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.preferences.WorklistPreferenceUtils;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.todo.engine.WorlistOrderSearchStrategyFactory;
import com.syrobex.rwl.todo.previewpanel.PreviewArea;
import com.syrobex.rwl.todo.previewpanel.PreviewAreaImpl;
import com.syrobex.rwl.todo.table.TodoPanelInterface;
import com.syrobex.rwl.todo.table.TodoPanelInterface.TodoPanelId;
import com.syrobex.rwl.todo.table.TodoTableNextOrderCommand;
import com.syrobex.rwl.todo.table.WorklistPanelBuilderParameters;
import com.syrobex.rwl.todo.table.WorklistVisibilityListener;
import com.syrobex.rwl.toread.ToReadPanelBuilder;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.ui.GuiCache;
import com.syrobex.rwl.worklistprefetching.WorklistPrefetchingRegisterer;
import com.syrobex.worklist.integration.DefaultRelevantPriorManagerProvider;
import com.syrobex.worklist.workflow.WorkflowWorklistControl;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class InteleWorklist {
	/**
	 * The tab's container is given this name. The change listener finds the worklist tab by
	 * comparing the selected component's name to this constant with ==, which relies on setName
	 * having received this same constant object.
	 */
	public static final String WORKLIST_TAB_NAME_PROPERTY = "InteleWorklist-WorklistTab";
	/**
	 * Localized label shown in the tab header, loaded once when the class is initialized.
	 */
	private static final String WORKLIST_TAB_NAME = 
			RadWorklistCoreLocalization.getString("InteleWorklist.Worklist.Tab.Name");
	private static final String TAB_ICON = "inbox_into.png";
	private final WorklistTab mWorklistTab;
	private final WorklistTabExtender mWorklistTabExtender;
	/**
	 * Built once in the constructor. Each get() asks the ToRead panel again, so callers see that
	 * panel's current command rather than a stored one.
	 */
	private final Supplier<Optional<TodoTableNextOrderCommand>> mNextOrderCommandSupplier;

	public InteleWorklist(WorklistPanelBuilderParameters params,
						  OrderLinker orderLinker,
						  PriorRelevencyOptionProvider priorRelevancyOptionProvider,
						  DefaultRelevantPriorManagerProvider relevantPriorManagerProvider,
						  InteleWorklistFeatureExtenderFactory interleWorklistFeatureExtenderFactory,
						  WorklistPrefetchingRegisterer worklistPrefetchingRegisterer,
						  EditDictationManagerBuilder editDictationManagerBuilder,
						  DemoteFromReadyManager demoteFromReadyManager,
						  DateTimeFormatter dateTimeFormatter) {
		
		WorklistDataService worklistDataService = params.mWorklistDataService;
		ImmutableList orderStateMatchers = WorklistOrderUtils.createWorklistOrderStateMatchers(worklistDataService, params.mStateTracker);
		PreviewArea previewArea = new PreviewAreaImpl(worklistDataService.getSiteConfiguration(), 
				WorlistOrderSearchStrategyFactory.getSearchStrategy(worklistDataService),
				WorklistPreferenceUtils.getRoamingTodoPanelPreferences(params.mRootPreferences),
				WorklistPreferenceUtils.getLocalTodoPanelPreferences(params.mRootPreferences),
				priorRelevancyOptionProvider, 
				relevantPriorManagerProvider,
				orderStateMatchers,
				WorklistOrderUtils.isPatientAgeQueryImplemented(worklistDataService),
				interleWorklistFeatureExtenderFactory,
				dateTimeFormatter);
		// The extender must be created and initialized before the tab is built, because
		// createWorklistTab hands it the panel container and the assignment control pane.
		mWorklistTabExtender = createInitializedWorklistTabExtender(interleWorklistFeatureExtenderFactory);
		mWorklistTab = createWorklistTab(interleWorklistFeatureExtenderFactory, params, mWorklistTabExtender, orderLinker, previewArea, worklistPrefetchingRegisterer, editDictationManagerBuilder, demoteFromReadyManager, dateTimeFormatter);
		// The ToRead panel is absent when the user lacks the reporting worklist privilege. In that
		// case the supplier always returns absent.
		mNextOrderCommandSupplier = createNextOrderCommandSupplier(mWorklistTab.getTodoPanel(TodoPanelId.ToRead));
	}
	
	public boolean hasTabs() {
		return mWorklistTab.hasTabs();
	}
	
	public void setWorklistControl(WorkflowWorklistControl worklistControl) {
		mWorklistTab.setWorklistControl(worklistControl);
	}

	public PreferencePane buildTemplateEditorGeneralPanel(PreferenceNodeInterface nodeInterface) {
		return mWorklistTab.buildTemplateEditorGeneralPanel(nodeInterface);
	}

	public Component getWorklistTab() {
		return mWorklistTab.getContainer();
	}
	
	/**
	 * Returns absent either when there is no ToRead panel or when that panel currently returns
	 * null.
	 */
	public Optional<TodoTableNextOrderCommand> getNextOrderCommand() {
		return mNextOrderCommandSupplier.get();
	}

	/**
	 * The tab is torn down first, then the extender is closed, and only then is the global
	 * WorklistDataServiceRegistry cleared.
	 */
	public void handleSessionClosed() {
		mWorklistTab.handleSessionClosed();
		mWorklistTabExtender.close();
		WorklistDataServiceRegistry.clear();
	}

	/**
	 * Each call returns a new listener with its own memory of the last visibility it reported, so
	 * two listeners do not share suppression state.
	 */
	public ChangeListener createChangeListener() {
		return createChangeListenerImpl(mWorklistTab);
	}

	/**
	 * The selector is created before the tab exists so the panels can be built with it.
	 * setWorklistTab links it to the finished tab afterwards, so the selector only works once this
	 * method has returned.
	 */
	@VisibleForTesting
	public static WorklistTab createWorklistTab(
			InteleWorklistFeatureExtenderFactory interleWorklistFeatureExtenderFactory,
			WorklistPanelBuilderParameters params,
			WorklistTabExtender worklistTabExtender, OrderLinker orderLinker,
			PreviewArea previewArea,
			WorklistPrefetchingRegisterer worklistPrefetchingRegisterer,
			EditDictationManagerBuilder editDictationManagerBuilder,
			DemoteFromReadyManager demoteFromReadyManager,
			DateTimeFormatter dateTimeFormatter) {
		
		PreferenceNodeInterface localTodoPanelPreferences = WorklistPreferenceUtils.getLocalTodoPanelPreferences(params.mRootPreferences);
		DefaultWorklistTabSelector selector = new DefaultWorklistTabSelector();
		
		TabbedWorklistPanel worklistComponent = createWorklistComponent(localTodoPanelPreferences, interleWorklistFeatureExtenderFactory, worklistTabExtender, params, orderLinker, previewArea, selector, worklistPrefetchingRegisterer, editDictationManagerBuilder, demoteFromReadyManager, dateTimeFormatter);
		
		TabHeader tabHeader = createWorklistTabHeader(worklistComponent);
		WorklistTab tab = new WorklistTab(localTodoPanelPreferences, worklistComponent, tabHeader, previewArea);
		selector.setWorklistTab(tab);

		// This name is what createChangeListenerImpl uses to recognize the worklist tab inside an
		// outer JTabbedPane.
		tab.getContainer().setName(WORKLIST_TAB_NAME_PROPERTY);
		
		return tab;
	}

	private static TabHeader createWorklistTabHeader(TabbedWorklistPanel worklist) {
		// The tab count is the combined count of the ToRead and DoubleReads panels, using
		// whichever of the two exist.
		ArrayList<TodoPanelId> panelsToAggregate = Lists.newArrayList(TodoPanelId.ToRead, TodoPanelId.DoubleReads);
		// The tab icon is wrapped in a SpacerIcon with a spacing value of 10, and a red status
		// image is used as the indicator.
		return TabbedPaneUtilities.createCountingTabHeaderWithIndicator(createCompositeTabHeader(worklist, panelsToAggregate),
				WORKLIST_TAB_NAME,
				new SpacerIcon(10, GuiCache.loadImage(TAB_ICON)),
				DesktopUtilitiesGuiCache.loadImage("statIndicatorRed.png"));
	}

	/**
	 * Collects the header model of each requested panel that exists and combines them into one
	 * composite counter. Each model is cast to CounterTabHeaderModelWithIndicator, so these panels
	 * must supply that model type. Because a hash set is used, the same model object is counted
	 * only once.
	 */
	private static TabHeaderModel createCompositeTabHeader(TabbedWorklistPanel worklist, 
			Collection<TodoPanelId> panelsToAggregate) 
	{
		Collection<CounterTabHeaderModelWithIndicator> tabHeaderModels = Sets.newHashSet();
		for (TodoPanelId panelId : panelsToAggregate) {
			Optional<TodoPanelInterface> todoPanel = worklist.getTodoPanel(panelId);
			if (todoPanel.isPresent()) {
				tabHeaderModels.add((CounterTabHeaderModelWithIndicator)todoPanel.get().getTabHeader().getModel());				
			}
		}
		// If none of the requested panels exist, the header uses the first panel's own model. If
		// there are no panels at all, it uses an empty counter, so a model is always returned.
		if (tabHeaderModels.isEmpty()) {
			if (worklist.hasTabs()) {
				// Use first tab as a fall back
				return worklist.getPanelInterfaces().iterator().next().getTabHeader().getModel();
			} else {
				// Use an empty tab
				return new CounterTabHeaderModelWithIndicator("");
			}
		}
		return new CompositeCounterTabHeaderModelWithIndicator("", tabHeaderModels);
	}
	
	/**
	 * Panels are appended in the order InProgress, ToRead, History, and any of them may be
	 * missing. The extender then receives the container and may append panels or insert them with
	 * addTabRightOf. The tabbed panel is built from the final list.
	 */
	private static TabbedWorklistPanel createWorklistComponent(
			PreferenceNodeInterface origPrefs,
			InteleWorklistFeatureExtenderFactory interleWorklistFeatureExtenderFactory,
			WorklistTabExtender worklistTabExtender,
			WorklistPanelBuilderParameters params, 
			OrderLinker linker,
			PreviewArea previewArea, 
			WorklistTabSelector tabSelector, 
			WorklistPrefetchingRegisterer worklistPrefetchingRegisterer, 
			EditDictationManagerBuilder editDictationManagerBuilder,
			DemoteFromReadyManager demoteFromReadyManager,
			DateTimeFormatter dateTimeFormatter) 
	{
		// The default selected index is 0. It becomes 1 when InProgress exists, which selects the
		// tab after it. With InProgress, ToRead and History present, index 1 is ToRead. With only
		// InProgress and History, index 1 is History. The index is fixed before the extender runs.
		int selectedIndex = 0;
		// The extender's assignment controls are laid out from the left by this FlowLayout.
		JPanel assignmentControlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		TodoPanelInterfaceContainer container = createTodoPanelInterfaceContainer();

		TodoPanelInterface inProgressPanel = 
				createInProgressPanel(params, interleWorklistFeatureExtenderFactory,
				previewArea, tabSelector, dateTimeFormatter);
		
		TodoPanelInterface toReadPanel = createToReadPanel(params, interleWorklistFeatureExtenderFactory,
				linker, previewArea, tabSelector, worklistPrefetchingRegisterer, demoteFromReadyManager, dateTimeFormatter);
		
		TodoPanelInterface historyPanel = createHistoryPanel(
				params, interleWorklistFeatureExtenderFactory,
				linker, previewArea, tabSelector, editDictationManagerBuilder, dateTimeFormatter);
		
		if(inProgressPanel != null) {
			selectedIndex = 1;
			container.appendTab(inProgressPanel);
		}
		
		if (toReadPanel != null) {
			container.appendTab(toReadPanel);
		}
		
		if (historyPanel != null) {
			container.appendTab(historyPanel);
		}
		
		worklistTabExtender.extendTodoTabbedPane(params, previewArea, tabSelector,
				container, worklistPrefetchingRegisterer);

		worklistTabExtender.extendAssignmentControlPane(createAssignmentControlContainer(assignmentControlPanel));
		
		TabbedWorklistPanel component = new TabbedWorklistPanel(origPrefs, assignmentControlPanel, previewArea, selectedIndex, container.getPanels());
		
		return component;
	}

	private static WorklistTabExtender createInitializedWorklistTabExtender(
			InteleWorklistFeatureExtenderFactory interleWorklistFeatureExtenderFactory) {
		
		WorklistTabExtender tabExtender = interleWorklistFeatureExtenderFactory.createWorklistTabExtender();
		// init() is called before the extender is returned, so the constructor never holds an
		// uninitialized extender.
		tabExtender.init();
		return tabExtender;
	}

	private static AssignmentControlContainer createAssignmentControlContainer(
			final JPanel assignmentControlPanel) {
		// Adapter that lets the extender add components to the assignment control panel without
		// seeing the panel itself.
		return new AssignmentControlContainer() {
			@Override
			public void addComponent(JComponent component) {
				assignmentControlPanel.add(component);
			}
		};
	}

	/**
	 * The returned container owns the panel list captured here. Every add checks for a duplicate
	 * panel ID, and a duplicate throws IllegalArgumentException through
	 * Preconditions.checkArgument.
	 */
	private static TodoPanelInterfaceContainer createTodoPanelInterfaceContainer() {
		final List<TodoPanelInterface> panels = new ArrayList<TodoPanelInterface>();
		return new TodoPanelInterfaceContainer() {
			
			@Override
			public void appendTab(TodoPanelInterface panel) {
				ensurePanelDoesNotExist(panel.getPanelId());
				panels.add(panel);
			}
			
			@Override
			public TodoPanelInterface[] getPanels() {
				// Returns a new array, so later changes to the container do not show up in a
				// result already handed out.
				return panels.toArray(new TodoPanelInterface[0]);
			}

			@Override
			public void addTabRightOf(TodoPanelId panelId, TodoPanelInterface panel) {
				// Example: with [InProgress, ToRead], addTabRightOf(InProgress, X) gives
				// [InProgress, X, ToRead]. If the anchor ID is not present, X is appended at the
				// end instead.
				ensurePanelDoesNotExist(panel.getPanelId());
				
				int index = findPanel(panelId);
				if (index == -1) {
					appendTab(panel);
				} else {
					panels.add(index + 1, panel);
				}
			}

			private void ensurePanelDoesNotExist(TodoPanelId panelId) {
				Preconditions.checkArgument(findPanel(panelId) < 0, "Duplicate panel ID used: [" + panelId + "]");
			}

			// Linear search that returns the index of the first panel with a matching ID, or -1 if
			// none matches.
			private int findPanel(TodoPanelId panelId) {
				int index = -1;
				for (int i = 0; i < panels.size(); i++) {
					if (panelId.equals(panels.get(i).getPanelId())) {
						index = i;
						break;
					}
				}
				return index;
			}
		};
	}

	private static TodoPanelInterface createToReadPanel(
			WorklistPanelBuilderParameters params,
			InteleWorklistFeatureExtenderFactory interleWorklistFeatureExtenderFactory,
			OrderLinker linker, PreviewArea previewArea, 
			WorklistTabSelector tabSelector, 
			WorklistPrefetchingRegisterer worklistPrefetchingRegisterer,
			DemoteFromReadyManager demoteFromReadyManager, DateTimeFormatter dateTimeFormatter) 
	{
		// Returns null without the reporting worklist privilege. createWorklistComponent skips
		// null panels.
		if (params.mHasReportingWorklistPrivilege) {
			return ToReadPanelBuilder.buildToReadPanel(params, 
					interleWorklistFeatureExtenderFactory.createToReadPanelExtender(),
					linker, previewArea, tabSelector, worklistPrefetchingRegisterer, demoteFromReadyManager, dateTimeFormatter);
		}
		
		return null;
	}
	
	private static TodoPanelInterface createInProgressPanel(
			WorklistPanelBuilderParameters params, 
			InteleWorklistFeatureExtenderFactory interleWorklistFeatureExtenderFactory,
			PreviewArea previewArea, WorklistTabSelector tabSelector,
			DateTimeFormatter dateTimeFormatter) {
		// Both the reporting privilege and a data service that supports the in-progress query are
		// required. Otherwise this returns null and no InProgress tab is added, which leaves the
		// selected index at 0.
		if(params.mHasReportingWorklistPrivilege
				&& WorklistOrderUtils.isInProgressQueryImplemented(
						params.mWorklistDataService.getWorklistService().getWorklistServices5())) {
			return InProgressPanelBuilder.buildInProgressPanel(
					params, 
					interleWorklistFeatureExtenderFactory.createInProgressPanelExtender(),
					previewArea, 
					tabSelector,
					dateTimeFormatter);
		}

		return null;
	}

	private static TodoPanelInterface createHistoryPanel(
			WorklistPanelBuilderParameters params,
			InteleWorklistFeatureExtenderFactory interleWorklistFeatureExtenderFactory,
			OrderLinker linker, PreviewArea previewArea, 
			WorklistTabSelector tabSelector, 
			EditDictationManagerBuilder editDictationManagerBuilder,
			DateTimeFormatter dateTimeFormatter) 
	{
		// Both the dictate-report privilege and a data service that supports the dictated query
		// are required. Otherwise this returns null and no history tab is added.
		if (params.mUserHasDictateReportPrivilege
				&& WorklistOrderUtils.isDictatedQueryImplemented(
								params.mWorklistDataService.getWorklistService().getWorklistServices5())) {
			return HistoryPanelBuilder.buildDictatedPanel(params,
					interleWorklistFeatureExtenderFactory.createHistoryPanelExtender(), linker, previewArea, tabSelector,
					editDictationManagerBuilder, dateTimeFormatter);
		}

		return null;
	}
	
	/**
	 * Reports visibility only when it changes. Events from sources that are not a JTabbedPane, or
	 * with no selected component, are ignored.
	 */
	static ChangeListener createChangeListenerImpl(final WorklistVisibilityListener worklistVisibilityListener) {
		
		return new ChangeListener() {

			// Null until the first report, so the first relevant event is always passed on.
			private Boolean mLastVisibleState = null;

			@Override
			public void stateChanged(ChangeEvent event) {
				if (!(event.getSource() instanceof JTabbedPane)) {
					return;
				}
				JTabbedPane tabbedPane = (JTabbedPane) event.getSource();
				if (tabbedPane.getSelectedComponent() == null) {
					return;
				}
				boolean isWorklistTabSelected =
						tabbedPane.getSelectedComponent().getName() == WORKLIST_TAB_NAME_PROPERTY;
				
				// Example: selecting the worklist reports true. Switching to another tab reports
				// false. Switching between two other tabs reports nothing further.
				if (mLastVisibleState != null && mLastVisibleState == isWorklistTabSelected) {
					return;
				}
				
				worklistVisibilityListener.visibilityChanged(isWorklistTabSelected);
				// Recorded after the callback, so if visibilityChanged throws, the same state is
				// reported again on the next event.
				mLastVisibleState = isWorklistTabSelected;
			}
		};
	}
	
	private static Supplier<Optional<TodoTableNextOrderCommand>> createNextOrderCommandSupplier(
			final Optional<TodoPanelInterface> toReadPanel) {
		
		// With no ToRead panel, the result is a constant supplier of absent, so nothing is looked
		// up on later calls.
		if (!toReadPanel.isPresent()) {
			return Suppliers.ofInstance(Optional.<TodoTableNextOrderCommand>absent());
		}
		
		return new Supplier<Optional<TodoTableNextOrderCommand>>() {
			@Override
			public Optional<TodoTableNextOrderCommand> get() {
				return Optional.fromNullable(toReadPanel.get().getNextOrderCommand());
			}
		};
	}
}
