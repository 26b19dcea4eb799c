/*
 * Builds and drives one patient record tab: a header with patient demographics, the active and
 * linked order descriptions, ready-order actions and an audio panel, and below it a preview panel
 * listing the patient's orders. The constructor runs guiInit to build the components and then
 * init. init hands a context to the extender, registers an order listener with the global
 * WorklistDataServiceRegistry, and asks the preview panel to load the active order. Orders come
 * back by two paths, the preview panel listener and the registry listener, and both end in
 * updatePanel on the Swing event thread. close() undoes the de-identification subscription and the
 * registry registration.
 */
package com.syrobex.rwl.workflow.patientrecord;

import static com.syrobex.datamodels.worklist.util.WorklistOrderUtils.computeAgeInDicomFormat;
import static com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractPatientFullName;
import static com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractPatientSex;

import DataStructures.CollectionUtilities;

import DateUtilities.DicomAgeString;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.Util.DefaultButtonProvider;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationUtils;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.util.DefaultPriorityHighlightColorProvider;
import com.syrobex.lib.desktoputilities.util.ExternalSearchLauncher;
import com.syrobex.lib.desktoputilities.util.PriorityColorStrategy;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.lib.guiutilities.tab.PostClosingConfirmationHandler;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.automatedcandidatepatientselection.AutomatedCandidatePatientSelectionFeature.AutomatedRelevancyProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistDataServiceRegistry;
import com.syrobex.rwl.dataservice.WorklistOrderListener;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.feature.PatientRecordPanelContext;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PreviewPanelExtender;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.todo.engine.WorlistOrderSearchStrategyFactory;
import com.syrobex.rwl.todo.previewpanel.LinkedOrderPredicate;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;
import com.syrobex.rwl.todo.previewpanel.PreviewPanel;
import com.syrobex.rwl.todo.previewpanel.PreviewPanelListener;
import com.syrobex.rwl.todo.previewpanel.SearchStrategy;
import com.syrobex.rwl.util.SiteConfiguration;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.ui.WorklistColorSchemeUtils;
import com.syrobex.rwl.workflow.patientrecord.OrderRefreshPanel.OrderRefreshListener;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import rx.Subscription;

/**
 * Closing and tab-button events are passed straight to the CloseableTab given to the constructor.
 * Lifecycle hooks such as backgrounded, activated, confirmClosing and refresh are forwarded to the
 * PatientRecordPanelExtender.
 */
public class PatientRecordPanel extends PatientRecordComponent implements DefaultButtonProvider, CloseableTab {
	/**
	 * Floor in pixels for the demographics component's preferred width. It is reapplied in every
	 * de-identification callback, so a wider preferred width is kept and a narrower one is raised
	 * to this value.
	 */
	private static final int PATIENT_DEMOGRAPHIC_MINIMUM_WIDTH = 250;
	/**
	 * Shown in both order description fields from guiInit until the first order update replaces
	 * it.
	 */
	public static final String UNAVAILABLE_VALUE_PLACE_HOLDER = "...";
	public static final String EXTERNAL_SEARCH_IMAGE_ICON = "external-link-alt.png";

	private final PrefixLogger mLogger;
	private final AudioPanelProducer mAudioPanelProducer;
	private final LocalOrderStateTracker mLocalOrderStateTracker;
	/**
	 * Package-private and final so the anonymous preview panel listener can report selections and
	 * new priors through it.
	 */
	final PatientRecordPanelListener mPanelListener;

	private PatientDescriptionPanel mPatientDescriptionPanel;
	private OrderDescriptionPanel mOrderDescriptionPanel;
	private JComponent mAudioPanelContainer;
	private PreviewPanel mPreviewPanel;
	private WorklistOrderListener mWorklistOrderListener;
	private AudioPanel mAudioPanel;
	/**
	 * Created once in guiInit. It receives refreshStarted from refresh() and refreshDone or
	 * refreshFailed from the preview panel listener.
	 */
	OrderRefreshPanel mOrderRefreshPanel;
	final DefaultPatientRecord mPatientRecord;
	private final CloseableTab mCloseableTab;
	private final PatientRecordPanelExtender mPatientRecordPanelExtender;
	private final SearchStrategy mSearchStrategy;
	/**
	 * Makes initWithOrder reach the extender only on the first order list, however many updates
	 * follow.
	 */
	private boolean mAlreadyFiredInitWithOrder = false;
	private DeIdentificationManager mDeIdentificationManager;
	/**
	 * Holds the current de-identification callback, or null when there is none.
	 * subscribeToDeIdentification replaces it and close() clears it.
	 */
	private Subscription mDeIdentificationSubscription;
	/**
	 * Components are appended here by the extender on each full update, through a method reference
	 * to add.
	 */
	private JPanel mReadyOrderActionPanel; 

	/**
	 * Present only when the session holds the external search privilege. Its presence also decides
	 * whether the registry listener tracks an active order and builds mExternalSearchLauncher.
	 */
	final Optional<Action> mLaunchExternalSearchAction;
	/**
	 * Stays empty until the first registry update arrives while the search action exists. It is
	 * built at most once, so a click before then does nothing.
	 */
	Optional<ExternalSearchLauncher> mExternalSearchLauncher = Optional.empty();

	public PatientRecordPanel(WorklistDataService worklistDataService, PreferenceNodeInterface previewPanelPrefs,
			PreferenceNodeInterface patientOrdersPrefs, PriorRelevencyOptionProvider priorRelevancyOptionProvider,
			AudioPanelProducer audioPanelProducer, LocalOrderStateTracker localOrderStateTracker,
			PatientRecordPanelListener panelListener, OrderRefreshListener orderRefreshListener,
			RelevantPriorManagerProvider relevantPriorManagerProvider, boolean patientOrderActionsEnabled,
			CloseableTab closeableTab, PatientRecordPanelExtender patientRecordPanelExtender,
			DefaultPatientRecord patientRecord, PatientRecordCloser patientRecordCloser, WorklistLoadType activeOrFutureList,
			DeIdentificationManager deIdentificationManager, AutomatedRelevancyProvider automatedRelevancyProvider,
			SessionInfoProvider sessionInfoProvider, DateTimeFormatter dateTimeFormatter) {
		
		// Fields are assigned before guiInit because guiInit reads mPatientRecord,
		// mDeIdentificationManager, mLocalOrderStateTracker and the extender.
		// mWorklistOrderListener starts null so the guard in init passes.
		mDeIdentificationManager = deIdentificationManager;
		mPanelListener = panelListener;
		mPatientRecord = patientRecord;
		mWorklistOrderListener = null;
		mAudioPanelProducer = audioPanelProducer;
		mLocalOrderStateTracker = localOrderStateTracker;
		mCloseableTab = closeableTab;
		mPatientRecordPanelExtender = patientRecordPanelExtender;
		mSearchStrategy = WorlistOrderSearchStrategyFactory.getSearchStrategy(worklistDataService);
		mLogger = PrefixLogger.createWithSimpleName(this);
		SiteConfiguration siteConfiguration = worklistDataService.getSiteConfiguration();

		// The privilege list from the session decides whether the external search button action
		// exists at all.
		if (ExternalSearchLauncher.hasExternalSearchPrivilege(sessionInfoProvider.getPrivilegeList())) {
			mLaunchExternalSearchAction = Optional.of(new AbstractAction(
					PatientRecordLocalization.getString("PatientRecordPanel.SearchExternalArchives.Button.Title"),
					DesktopUtilitiesGuiCache.loadImage(EXTERNAL_SEARCH_IMAGE_ICON, 16, 16)) {

				@Override
				public void actionPerformed(ActionEvent e) {
					// The theme name passed to the search page is chosen by one comparison: a
					// light gray preview background gives "CLASSIC" and any other colour gives
					// "DARK".
					String cssTheme = SyrobexTheme.getPreviewPaneBackgroundColor().equals(Color.LIGHT_GRAY) ? "CLASSIC" : "DARK";
					if (mExternalSearchLauncher.isPresent()) {
						mExternalSearchLauncher.get().launchPatientSearch(cssTheme, sessionInfoProvider.getSessionId());
					}
				}});
		}
		else {
			mLaunchExternalSearchAction = Optional.empty();
		}

		// guiInit must finish before init, because init reads mPreviewPanel for the table
		// interface and asks it to display the active order.
		guiInit(previewPanelPrefs, patientOrdersPrefs, priorRelevancyOptionProvider,
				new PriorityColorStrategy(siteConfiguration.getPriorityKeyMap().values(), new DefaultPriorityHighlightColorProvider(siteConfiguration.getPriorityHighlightColorMaps())),
				relevantPriorManagerProvider, worklistDataService, patientOrderActionsEnabled, orderRefreshListener,
				WorklistOrderUtils.isPatientAgeQueryImplemented(worklistDataService), automatedRelevancyProvider, mLaunchExternalSearchAction, dateTimeFormatter);
		// The worklist order listener and the first order load start only after the whole GUI
		// exists.
		init(patientRecordCloser, activeOrFutureList, sessionInfoProvider);
	}

	@Override
	public void attemptClose(PostClosingConfirmationHandler postClosingConfirmationHandler) {
		// Closing is delegated entirely, so any confirmation flow belongs to the supplied
		// CloseableTab.
		mCloseableTab.attemptClose(postClosingConfirmationHandler);
	}

	@Override
	public void tabCloseButtonPressed() {
		// Logs the workflow item id before delegating, which ties the trace line to a specific
		// record.
		mLogger.printTrace("Tab closed button pressed: " + mPatientRecord.getAssociatedUniversalItemId());
		mCloseableTab.tabCloseButtonPressed();
	}

	@Override
	public String getDescription() {
		return "Patient Record Panel for " + mPatientRecord.getAssociatedUniversalItemId();
	}

	@Override
	public JButton getDefaultButton() {
		// Returning null means this tab offers no default button.
		return null;
	}
	
	@Override
	public PatientRecord getPatientRecord() {
		return mPatientRecord;
	}

	public void patientRecordBackgrounded() {
		mPatientRecordPanelExtender.patientRecordBackgrounded();
	}
	
	public void patientRecordActivated() {
		mPatientRecordPanelExtender.patientRecordActivated();
	}

	List<ClosingMetadata> confirmClosing() {
		return mPatientRecordPanelExtender.confirmClosing();
	}

	/**
	 * The existing subscription is dropped first so only the latest callback stays registered.
	 * Without this, callbacks made with earlier orders would keep retitling the tab.
	 */
	private void subscribeToDeIdentification(Consumer<Boolean> isDeIdentified) {
		unsubscribeFromDeIdentification();
		mDeIdentificationSubscription = mDeIdentificationManager.onChange(isDeIdentified);
	}

	private void unsubscribeFromDeIdentification() {
		if (mDeIdentificationSubscription != null) {
			mDeIdentificationSubscription.unsubscribe();
			mDeIdentificationSubscription = null;
		}
	}

	void close() {
		// Unsubscribing first stops de-identification callbacks from touching the tab while child
		// panels are being closed.
		unsubscribeFromDeIdentification();
		mPatientDescriptionPanel.close();
		mOrderDescriptionPanel.close();
		mPreviewPanel.close();
		mSearchStrategy.reset();
		mPatientRecordPanelExtender.close();
		mOrderRefreshPanel.close();
		// The registry listener is removed only if init registered one. Nulling the field
		// afterwards lets a repeat close skip the removal.
		if (mWorklistOrderListener != null) {
			WorklistDataServiceRegistry.removeListener(mWorklistOrderListener);
		}
		mWorklistOrderListener = null;
		// The active order is cleared last, after the preview panel's own close.
		mPreviewPanel.clearActiveWorklistOrder();
	}

	void showReport(String accessionNumber) {
		mPreviewPanel.showReport(accessionNumber);
	}

	void refresh() {
		// Marks the refresh as started. The preview panel listener later reports refreshDone when
		// a new order list arrives, or refreshFailed when the fetch fails.
		mOrderRefreshPanel.refreshStarted();
		UniversalWorkflowItemId universalWorkflowItemId = mPatientRecord.getAssociatedUniversalItemId();
		// The order is identified again from the patient id and accession number of the record's
		// workflow item, just as init does for the first load.
		mPreviewPanel.refreshOrder(
				new DefaultOrderId(universalWorkflowItemId.getPatientId(), universalWorkflowItemId.getAccessionNumber()));
		mPatientRecordPanelExtender.refresh();
	}

	private void guiInit(PreferenceNodeInterface previewPanelPrefs, PreferenceNodeInterface patientOrdersPrefs,
			PriorRelevencyOptionProvider priorRelevancyOptionProvider, PriorityColorStrategy orderDescriptionPanelPriorityColorStrategy,
			RelevantPriorManagerProvider relevantPriorManagerProvider, WorklistDataService worklistDataService,
			boolean patientOrderActionsEnabled, OrderRefreshListener orderRefreshListener,
			boolean isPatientAgeQueryImplemented, AutomatedRelevancyProvider automatedRelevancyProvider,
			Optional<Action> launchExternalSearchAction, DateTimeFormatter dateTimeFormatter) {
		SiteConfiguration siteConfiguration = worklistDataService.getSiteConfiguration();
		// Border layout: the header goes north and the preview panel fills the center.
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		UniversalWorkflowItemId workflowItemId = mPatientRecord.getAssociatedUniversalItemId();
		mPatientDescriptionPanel = new PatientDescriptionPanel(isPatientAgeQueryImplemented, mPatientRecordPanelExtender, mDeIdentificationManager, dateTimeFormatter);
		// The patient id is shown at once, before any order data arrives.
		mPatientDescriptionPanel.displayPatientId(workflowItemId.getPatientId());

		mOrderDescriptionPanel = new OrderDescriptionPanel(workflowItemId, orderDescriptionPanelPriorityColorStrategy,
				patientOrderActionsEnabled, mLocalOrderStateTracker, siteConfiguration.getOrderStatusConfig(), worklistDataService, mDeIdentificationManager, dateTimeFormatter);
		// Both order fields show the placeholder until updatePanel runs.
		mOrderDescriptionPanel.displayOrder(UNAVAILABLE_VALUE_PLACE_HOLDER, UNAVAILABLE_VALUE_PLACE_HOLDER);

		mReadyOrderActionPanel = new JPanel(new FlowLayout());
		mReadyOrderActionPanel.setBorder(BorderFactory.createEmptyBorder(3, 4, 0, 0));
		// A one-cell grid, so whichever audio panel replaceAudioPanel inserts fills the container.
		mAudioPanelContainer = new JPanel(new GridLayout(1, 1));
		mAudioPanelContainer.setOpaque(false);
		mAudioPanelContainer.setBorder(null);

		DynamicBodyPartProvider dynamicBodyPartProvider = new DynamicBodyPartProvider();
		// Matchers built from the data service and the local order state tracker, passed to the
		// table structure as row overrides.
		ImmutableList extraRowOverrideMatchers =
				WorklistOrderUtils.createWorklistOrderStateMatchers(worklistDataService, mLocalOrderStateTracker);
		PatientOrderTableStructure patientOrderTableStructure = new PatientOrderTableStructure(
				siteConfiguration.getModalityMap(), dynamicBodyPartProvider, siteConfiguration,
				extraRowOverrideMatchers, dateTimeFormatter);
		// The extender may alter the table structure here, so this call has to come before the
		// PreviewPanel is constructed with it.
		mPatientRecordPanelExtender.extendPatientOrderTableStructure(patientOrderTableStructure);

		mPreviewPanel = new PreviewPanel(patientOrderTableStructure, mSearchStrategy, previewPanelPrefs,
				patientOrdersPrefs, priorRelevancyOptionProvider, true,
				createPreviewPanelListener(dynamicBodyPartProvider), relevantPriorManagerProvider,
				PreviewPanelExtender.NULL_INSTANCE, mPatientRecordPanelExtender, new LinkedOrderPredicate() {

					@Override
					public boolean isLinkedOrder(OrderId orderId) {
						// A null id is never linked. Otherwise an order counts as linked only when
						// its accession number is in the item's linked accession list, so the
						// active accession matches only if that list also contains it.
						if (orderId == null) {
							return false;
						} else {
							return mPatientRecord.getAssociatedUniversalItemId().getLinkedAcccessionNumbers().contains(
									orderId.getAccessionNumber());
						}
					}
				}, mDeIdentificationManager, automatedRelevancyProvider, launchExternalSearchAction, dateTimeFormatter);

		// Shows refresh progress for this workflow item and forwards user refresh requests to
		// orderRefreshListener.
		mOrderRefreshPanel = new OrderRefreshPanel(workflowItemId, orderRefreshListener);

		// The order description sits on the left, and the action panel and audio container on the
		// right.
		JComponent orderDictationPanel = createOrderDictationPanel(mOrderDescriptionPanel, mReadyOrderActionPanel, mAudioPanelContainer);

		JComponent headerPanel = createHeaderPanel(mPatientDescriptionPanel.getComponent(), orderDictationPanel,
				mOrderRefreshPanel, mPreviewPanel.getPriorRelevancyComponent());

		// The header also carries the prior relevancy component from the preview panel, placed by
		// createHeaderPanel.
		add(headerPanel, BorderLayout.NORTH);
		add(mPreviewPanel.getComponent(), BorderLayout.CENTER);
	}

	private void init(PatientRecordCloser patientRecordCloser, WorklistLoadType activeOrFutureList,
			SessionInfoProvider sessionInfoProvider) {
		// mWorklistOrderListener is set only inside init, through initWorklistOrderListener, so a
		// second init on the same panel throws.
		if (mWorklistOrderListener != null) {
			throw new IllegalStateException("Cannot initialize PatientRecordPanel more than once.");
		}
		UniversalWorkflowItemId workflowItemId = mPatientRecord.getAssociatedUniversalItemId();
		PatientRecordPanelContext patientRecordPanelContext = new PatientRecordPanelContext(workflowItemId,
				mPreviewPanel.getPatientOrderTableInterface(), patientRecordCloser, activeOrFutureList);
		// The extender is initialised with the table interface, closer and list type before any
		// order update can reach it.
		mPatientRecordPanelExtender.init(patientRecordPanelContext);
		initWorklistOrderListener(workflowItemId, sessionInfoProvider);
		// Starts the first load. Its results arrive through listOfWorklistOrdersUpdated in the
		// listener built by createPreviewPanelListener.
		mPreviewPanel.displayOrder(new DefaultOrderId(workflowItemId.getPatientId(), workflowItemId.getAccessionNumber()));
	}

	private PreviewPanelListener createPreviewPanelListener(
			final DynamicBodyPartProvider dynamicBodyPartProvider) {
		return new PreviewPanelListener() {
			@Override
			public void listOfWorklistOrdersUpdated(List<WorklistOrder> listOfOrders, Optional<WorklistOrder> activeOrder) {
				// Priors are reported first, then body parts are refreshed, the refresh indicator
				// is closed, and finally the panel shows the orders. ImmutableList.copyOf rejects
				// null elements.
				notifyOfNewPriors(ImmutableList.copyOf(listOfOrders), activeOrder);
				dynamicBodyPartProvider.updateAllKnownBodyParts(listOfOrders);
				mOrderRefreshPanel.refreshDone();
				doUpdatePanel(listOfOrders);
			}

			@Override
			public void patientOrderSelected(WorklistOrder workListOrder) {
				mPanelListener.patientOrderSelected(mPatientRecord.getAssociatedUniversalItemId(),
						WorklistOrderUtils.extractOrderId(workListOrder));
			}

			@Override
			public void patientOrderFetchFailed() {
				// A failed fetch ends the refresh indicator's busy state, and the panel contents
				// are left as they were.
				mOrderRefreshPanel.refreshFailed();
			}
		};
	}

	/**
	 * Picks the update scope in three cases. An empty list gives a synthetic order with patient
	 * information only. A non-empty list with no active or linked accession uses the first order
	 * for patient information only. Otherwise everything is updated. Example: active A1, linked
	 * A2, list [B9, A2] filters to [A2], which gives a full update with no active order.
	 */
	final void doUpdatePanel(List<WorklistOrder> listOfOrders) {
		if (listOfOrders.isEmpty()) {
			updatePanel(ImmutableSet.of(createEmptyWorklistOrder()), UpdateScope.UPDATE_PATIENT_INFORMATION_ONLY);
		} else {
			List<WorklistOrder> activeAndLinkedOrders = extractLinkedAndLeadingOrders(listOfOrders);
			if (activeAndLinkedOrders.isEmpty()) {
				updatePanel(ImmutableList.of(listOfOrders.get(0)), UpdateScope.UPDATE_PATIENT_INFORMATION_ONLY);
			} else {
				updatePanel(activeAndLinkedOrders, UpdateScope.UPDATE_EVERYTHING);
			}
		}
	}

	private List<WorklistOrder> extractLinkedAndLeadingOrders(List<WorklistOrder> listOfOrders) {
		// Filters against the accession set that WorklistOrderUtils derives from this item,
		// keeping the input order and any duplicates.
		ImmutableSet<String> accessionNumbers =
				WorklistOrderUtils.extractAllAccessionNumbers(mPatientRecord.getAssociatedUniversalItemId());
		List<WorklistOrder> filteredList = Lists.newArrayList();
		for (WorklistOrder workListOrder : listOfOrders) {
			if (accessionNumbers.contains(workListOrder.getAccessionNumber())) {
				filteredList.add(workListOrder);
			}
		}
		return filteredList;
	}

	final void notifyOfNewPriors(List<WorklistOrder> listOfOrders, Optional<WorklistOrder> activeOrder) {
		// Order ids are collected from every order, not only the active and linked ones, and the
		// HashSet collapses duplicates. The listener gets an unmodifiable view.
		List<OrderId> newPriorOrders = CollectionUtilities.collect(listOfOrders, WorklistOrderUtils.EXTRACT_ORDER_ID);
		Set<OrderId> orderIds = Collections.unmodifiableSet(new HashSet<OrderId>(newPriorOrders));
		mPanelListener.notifyOfNewPriorOrders(mPatientRecord.getAssociatedUniversalItemId(), orderIds);
		// The extender receives the full list and the active order on every update.
		mPatientRecordPanelExtender.patientOrdersUpdated(listOfOrders, activeOrder);
		if (!mAlreadyFiredInitWithOrder) {
			mAlreadyFiredInitWithOrder = true;
			mPatientRecordPanelExtender.initWithOrder(activeOrder);
		}
	}

	private static JComponent createOrderDictationPanel(JComponent orderDescriptionPanel,
			JComponent readyOrderActionPanel, JComponent audioPanel) {
		JPanel orderDictationPanel = new JPanel(new GridBagLayout());
		orderDictationPanel.setOpaque(false);
		GridBagBuilder orderDictationPanelGridBagBuilder = new GridBagBuilder();
		// In the row the description gets horizontal weight 0.6 and the action side 1.0, so extra
		// width is shared about 3 to 5.
		orderDictationPanel.add(orderDescriptionPanel,
				orderDictationPanelGridBagBuilder.setLocation(0, 0).setAnchor(GridBagConstraints.NORTHWEST)
						.setFill(GridBagConstraints.BOTH, 0.6d, 1d).getConstraints());

		// The action and audio area is built separately so its own grid does not affect the
		// description's constraints.
		JPanel readyUserActionPanel = createReadyUserActionPanel(readyOrderActionPanel, audioPanel);
		orderDictationPanel.add(readyUserActionPanel, orderDictationPanelGridBagBuilder.setLocation(1, 0)
				.setAnchor(GridBagConstraints.NORTHEAST).setFill(GridBagConstraints.BOTH, 1d, 1d).getConstraints());
		return orderDictationPanel;
	}

	private static JPanel createReadyUserActionPanel(JComponent readyOrderActionPanel, JComponent audioPanel) {
		JPanel readyUserActionPanel = new JPanel(new GridBagLayout());
		GridBagBuilder readyUserActionPanelBuilder = new GridBagBuilder();
		// The action panel sits in row 1, spanning columns 0 to 1 at its natural size and anchored
		// bottom-left.
		readyUserActionPanel.add(readyOrderActionPanel,
				readyUserActionPanelBuilder.setLocation(0, 1).setSize(2, 1).setFill(GridBagConstraints.NONE, 1d, 0d)
						.setAnchor(GridBagConstraints.SOUTHWEST).getConstraints());
		readyUserActionPanel.add(Box.createHorizontalGlue(), readyUserActionPanelBuilder.setLocation(0, 0).setSize(1, 1)
				.setFill(GridBagConstraints.HORIZONTAL, 1d, 0d).setAnchor(GridBagConstraints.EAST).getConstraints());
		// The audio panel is at column 1 of row 0 and spans two columns. It stretches vertically
		// and is anchored top-right.
		readyUserActionPanel.add(audioPanel,
				readyUserActionPanelBuilder.setLocation(1, 0).setSize(2, 1).setAnchor(GridBagConstraints.NORTHEAST)
						.setFill(GridBagConstraints.VERTICAL, 1d, 1d).getConstraints());
		// A 400 pixel strut in row 2 at column 1 gives that column a width floor even when the
		// audio container is empty.
		readyUserActionPanel.add(Box.createHorizontalStrut(400),
				readyUserActionPanelBuilder.setLocation(1, 2).setFill(GridBagConstraints.NONE, 1d, 0d)
						.setAnchor(GridBagConstraints.EAST).getConstraints());
		// Glue at column 2 of row 1 absorbs the spare width to the right of the action panel.
		readyUserActionPanel.add(Box.createHorizontalGlue(), readyUserActionPanelBuilder.setLocation(2, 1).setSize(1, 1)
				.setFill(GridBagConstraints.HORIZONTAL, 1d, 0d).setAnchor(GridBagConstraints.EAST).getConstraints());
		return readyUserActionPanel;
	}

	private static JComponent createHeaderPanel(JComponent patientDescriptionPanel,
			JComponent orderDictationPanel,
			JComponent orderRefreshPanel, JComponent priorRelevancyComponent) {
		JPanel headerPanel = new JPanel(new BorderLayout());
		JPanel patientAndOrderPanel = new JPanel(new GridBagLayout());
		patientAndOrderPanel.setOpaque(false);
		GridBagBuilder gridBagBuilder = new GridBagBuilder();
		int leftMargin = 0;
		int topMargin = 0;
		int rightMargin = 10;
		int bottomMargin = 0;

		// The demographics box has horizontal weight 0, so it keeps its preferred width with a 10
		// pixel right gap. The order box at weight 1 takes all remaining width.
		patientAndOrderPanel.add(
				new BoxUIDecorator(patientDescriptionPanel, null, WorklistColorSchemeUtils.PRT_HEADER_BOX_SCHEME),
				gridBagBuilder.setLocation(0, 0).setInsets(topMargin, leftMargin, bottomMargin, rightMargin)
						.setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.VERTICAL, 0d, 1d).getConstraints());
		patientAndOrderPanel
				.add(new BoxUIDecorator(orderDictationPanel, null, WorklistColorSchemeUtils.PRT_HEADER_BOX_SCHEME),
						gridBagBuilder.setLocation(1, 0).setAnchor(GridBagConstraints.NORTHEAST)
								.setFill(GridBagConstraints.BOTH, 1d, 1d).getConstraints());

		headerPanel.add(patientAndOrderPanel, BorderLayout.CENTER);

		// The 5 pixel top and bottom padding separates the refresh row from the boxes above.
		orderRefreshPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
		JPanel orderRefreshPanelDecorator = new JPanel(new BorderLayout());
		// The relevancy component goes to the left of the bottom row and the refresh panel to the
		// right.
		orderRefreshPanelDecorator.add(priorRelevancyComponent, BorderLayout.WEST);
		orderRefreshPanelDecorator.add(orderRefreshPanel, BorderLayout.EAST);

		headerPanel.add(orderRefreshPanelDecorator, BorderLayout.SOUTH);

		return headerPanel;
	}

	private static void setMinimumWidth(JComponent jcomponent, int minimumWidth) {
		// Only the width is raised; the height stays as the component's current preferred height.
		// Example: preferred width 180 becomes 250, while 300 stays 300. The minimum size is then
		// set to match.
		int correctWidth = Math.max(minimumWidth, jcomponent.getPreferredSize().width);
		int correctHeight = jcomponent.getPreferredSize().height;
		jcomponent.setPreferredSize(new Dimension(correctWidth, correctHeight));
		jcomponent.setMinimumSize(jcomponent.getPreferredSize());
	}

	private void initWorklistOrderListener(UniversalWorkflowItemId workflowItemId, SessionInfoProvider sessionInfoProvider) {
		// Idempotent guard, so a second call cannot register a second listener.
		if (mWorklistOrderListener != null) {
			return;
		}
		// Captured once at registration, so later changes to the item's linked accessions do not
		// change which pushed orders match.
		final ImmutableSet<String> accessionNumbers = WorklistOrderUtils.extractAllAccessionNumbers(workflowItemId);

		mWorklistOrderListener = new WorklistOrderListener() {
			@Override
			public void worklistOrdersUpdated(Iterable<WorklistOrder> listOfOrders) {
				// Updates are ignored while the panel is not displayable, for instance before it
				// is added to a shown hierarchy.
				if (!isDisplayable()) {
					return;
				}

				Optional<WorklistOrder> activeWorklistOrder = Optional.empty();

				List<WorklistOrder> matchingOrders = Lists.newArrayList();
				for (WorklistOrder workListOrder : listOfOrders) {
					if (accessionNumbers.contains(workListOrder.getAccessionNumber())) {
						matchingOrders.add(workListOrder);
					}
					// An active order is tracked only when the search action exists. Both the
					// patient id and the accession number must equal the workflow item's values.
					// If several orders match, the last one wins.
					if (mLaunchExternalSearchAction.isPresent() && workflowItemId.getPatientId().equals(workListOrder.getPatient().getPatientId())
							&& workflowItemId.getAccessionNumber().equals(workListOrder.getAccessionNumber())) {
						activeWorklistOrder = Optional.of(workListOrder);
					}
				}
				// A batch with no matching accession leaves the panel unchanged.
				if (!matchingOrders.isEmpty()) {
					updatePanel(matchingOrders, UpdateScope.UPDATE_EVERYTHING);
				}

				// The launcher is built on the first update after the action exists, whether or
				// not an active order matched.
				if (mLaunchExternalSearchAction.isPresent() && !mExternalSearchLauncher.isPresent()) {
					if (!activeWorklistOrder.isPresent()) {
						// No matching order was received; build a placeholder order holding only the patient id
						WorklistPatient patient = new WorklistPatient();
						patient.setProperty(WorklistPatient.PatientId, workflowItemId.getPatientId());
						patient.setProperty(WorklistPatient.PatientName, new WorklistPersonName("", ""));
						WorklistOrder patientOrder = new WorklistOrder();
						patientOrder.setProperty(WorklistOrder.Patient, patient);
						activeWorklistOrder = Optional.of(patientOrder);
					}
					// Derives the web root from the session's base URL.
					String unEscapedUrl = sessionInfoProvider.getBaseUrl().toString();
					// For a base URL whose scheme is "https", the first slash is at index 6, so
					// the substring starts at index 8, just after the double slash.
					String webRoot = unEscapedUrl.substring(unEscapedUrl.indexOf("/") + 2); //Strips the scheme and "//" prefix from the base URL.
					mExternalSearchLauncher = Optional.of(new ExternalSearchLauncher(webRoot, activeWorklistOrder));
				}
			}
		};

		// Stays registered until close() removes it.
		WorklistDataServiceRegistry.addListener(mWorklistOrderListener);
	}

	final void updatePanel(Collection<WorklistOrder> orders, UpdateScope scope) {
		// Must run on the Swing event thread, because it writes to several components directly.
		EventQueueUtilities.ensureEventDispatcherThread();

		// Callers must pass at least one order. Both doUpdatePanel and the registry listener
		// ensure this before calling.
		if (orders.isEmpty()) {
			throw new IllegalStateException("Should not be empty.");
		}
		mLogger.printTrace("Update patient record panel with WorklistOrders(" + orders.size() + " items) UpdateScope=" + scope);

		// The first order in the collection's iteration order supplies the patient data.
		WorklistOrder workListOrder = orders.iterator().next();

		updatePatientInformation(workListOrder);

		if (scope == UpdateScope.UPDATE_PATIENT_INFORMATION_ONLY) {
			// Empty strings replace any order text or placeholder, so no order is shown in this
			// scope.
			mOrderDescriptionPanel.displayOrder("", "");
		} else {
			updateEverythingElseInPanel(orders);
		}
	}

	private void updateEverythingElseInPanel(Collection<WorklistOrder> orders) {
		WorklistOrder activeOrder = null;
		List<WorklistOrder> linkedOrders = Lists.newArrayList();
		UniversalWorkflowItemId universalItemId = mPatientRecord.getAssociatedUniversalItemId();

		for (WorklistOrder workListOrder : orders) {
			// The order whose accession equals the item's own becomes active, and a later
			// duplicate replaces an earlier one. Orders whose accession is in the linked list are
			// collected as linked, and all others are dropped.
			if (universalItemId.getAccessionNumber().equals(workListOrder.getAccessionNumber())) {
				activeOrder = workListOrder;
			} else if (universalItemId.getLinkedAcccessionNumbers().contains(workListOrder.getAccessionNumber())) {
				linkedOrders.add(workListOrder);
			}
		}
		// activeOrder may still be null here when only linked orders were passed.
		mOrderDescriptionPanel.displayOrder(activeOrder, linkedOrders);

		// The audio panel is touched only when an active order was found, so a linked-only update
		// keeps the previous one.
		if (activeOrder != null) {
			replaceAudioPanel(activeOrder);
		}

		// The extender receives the optional active order and adds its components through the
		// action panel's add method.
		mPatientRecordPanelExtender.extendReadyOrderUserActionPanel(Optional.ofNullable(activeOrder), mReadyOrderActionPanel::add);		
	}

	private void updatePatientInformation(final WorklistOrder worklistOrder) {
		// Demographics are updated at once, while the tab title is set inside the
		// de-identification callback.
		mPatientDescriptionPanel.displayPatient(worklistOrder);

		subscribeToDeIdentification(isDeIdentified -> {
			// The width floor is reapplied because the displayed text, and so the preferred width,
			// can change with de-identification.
			setMinimumWidth(mPatientDescriptionPanel.getComponent(), PATIENT_DEMOGRAPHIC_MINIMUM_WIDTH);

			JTabbedPane parentTabbedPane = getParentTabbedPane();
			// Throws IllegalStateException when the panel is not inside a JTabbedPane, because the
			// title lives on the tab component.
			Preconditions.checkState(parentTabbedPane != null, "Could not find containing JTabbedPane. Could not set the tab's patient name.");

			// Assumes the tab component at this panel's index is a PatientRecordTabHeader. Any
			// other header type fails the cast.
			PatientRecordTabHeader tabComponent = (PatientRecordTabHeader) parentTabbedPane.getTabComponentAt(parentTabbedPane.indexOfComponent(this));
			// Name, sex and age are passed as suppliers, and DeIdentificationUtils.deIdentify
			// chooses what to show from the de-identified flag.
			tabComponent.setTitle(DeIdentificationUtils.deIdentify(isDeIdentified, () -> extractPatientFullName(worklistOrder),
					() -> extractPatientSex(worklistOrder), () -> extractPatientAge(worklistOrder), () -> ""));
		});
	}

	private static String extractPatientAge(WorklistOrder worklistOrder) {
		final DicomAgeString age = computeAgeInDicomFormat(worklistOrder.getPatient(), worklistOrder);
		// Returns null when no DICOM age can be computed, so the caller gets no age text.
		if (age == null) {
			return null;
		}
		return age.toString();
	}

	/**
	 * @return the JTabbedPane that contains this component, or null if one cannot be found.
	 */
	private JTabbedPane getParentTabbedPane() {
		JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
		return tabbedPane;
	}

	private WorklistOrder createEmptyWorklistOrder() {
		// The synthetic order carries only the patient id, a name built from the record's initial
		// tab name, and the active accession number. This lets patient information show even when
		// no orders were returned.
		WorklistOrder order = new WorklistOrder();
		UniversalWorkflowItemId universalItemId = mPatientRecord.getAssociatedUniversalItemId();
		WorklistPatient orderPatient = new WorklistPatient();
		orderPatient.setProperty(WorklistPatient.PatientId, universalItemId.getPatientId());
		orderPatient.setProperty(WorklistPatient.PatientName, new WorklistPersonName(mPatientRecord.getInitialTabName(), null));
		order.setProperty(WorklistOrder.Patient, orderPatient);
		order.setProperty(WorklistOrder.AccessionNumber, universalItemId.getAccessionNumber());
		return order;
	}

	private void replaceAudioPanel(WorklistOrder worklistOrder) {
		AudioPanel newAudioPanel = mAudioPanelProducer.getAudioPanel(worklistOrder, mPatientRecord.getAssociatedUniversalItemId());
		// Compared by identity. If the producer returns the same instance, the container is left
		// as it is, which avoids needless re-layout.
		if (mAudioPanel == newAudioPanel) {
			return;
		}
		mAudioPanel = newAudioPanel;
		// The container holds exactly one child: the old one is removed before the new one is
		// added.
		mAudioPanelContainer.removeAll();
		mAudioPanelContainer.add(mAudioPanel.getComponent());
		// revalidate is needed so the layout picks up the swapped child.
		mAudioPanelContainer.revalidate();
	}

	/**
	 * How much of the panel an update of the orders refreshes.
	 */
	enum UpdateScope {
		/**
		 * Updates patient details and the tab title only, and blanks the order description.
		 */
		UPDATE_PATIENT_INFORMATION_ONLY,
		/**
		 * Also updates the active and linked order descriptions, the audio panel and the
		 * extender's action components.
		 */
		UPDATE_EVERYTHING
	}
}
