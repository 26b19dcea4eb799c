/*
 * Keeps one PatientRecord per workflow item, creating it on the first flagOrderAsCurrent for that
 * item and refreshing it on later loads. It shows, highlights, puts aside, parks and removes
 * records in the container as order events arrive. The WorkflowPatientRecordControl is set later
 * through setWorkflowPatientRecordControl, so the lambdas and tab callbacks read it when they run,
 * not when they are built. Tab selections go back to the control through a coalescing listener,
 * and tab closing goes through triggerClosing with dialog confirmation parented on mParent. A
 * highlight request for an item that is not loaded yet is held until that item is loaded.
 */
package com.syrobex.rwl.workflow.patientrecord;

import GuiUtilities.Util.GlassPaneManager;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.session.SessionInfoProvider;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler.ClosingPromptInterface;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationHandler.ReadyToCloseVerifier;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadataRequest;
import com.syrobex.lib.desktoputilities.workflow.DialogClosingPromptInterface;
import com.syrobex.lib.guiutilities.tab.CloseableTab;
import com.syrobex.lib.guiutilities.tab.DefaultPostClosingConfirmationHandler;
import com.syrobex.lib.guiutilities.tab.PostClosingConfirmationHandler;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.automatedcandidatepatientselection.AutomatedCandidatePatientSelectionFeature.AutomatedRelevancyProvider;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.DefaultReadyToCloseVerifier;
import com.syrobex.rwl.feature.InteleWorklistFeatureExtenderFactory;
import com.syrobex.rwl.feature.PatientRecordPanelExtender;
import com.syrobex.rwl.feature.PatientRecordPanelSharedState;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.relevancy.PriorRelevancyController.PriorRelevencyOptionProvider;
import com.syrobex.rwl.workflow.patientrecord.OrderRefreshPanel.OrderRefreshListener;
import com.syrobex.rwl.workflow.patientrecord.TabbedPatientRecordContainer.TabbedPatientRecordContainerListener;
import com.syrobex.tools.lib.concurrent.CoalescingExecutor;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManagerProvider;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowPatientRecordControl;
import com.syrobex.worklist.workflow.WorkflowPatientRecordSystem;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class PatientRecordManager implements WorkflowPatientRecordSystem {

	/**
	 * Delay in milliseconds passed to the glass pane with loading messages; parking uses the
	 * longer value below.
	 */
	private static final int PROGRESS_PANEL_DELAY_MILLIS = 8000;

	private static final int PARKING_PROGRESS_PANEL_DELAY_MILLIS = 10000;

	/**
	 * Listener with empty callbacks, for callers that must supply a PatientRecordPanelListener but
	 * need no reaction.
	 */
	public static final PatientRecordPanelListener NULL_PATIENT_TAB_LISTENER = new PatientRecordPanelListener() {
		@Override
		public void patientOrderSelected(UniversalWorkflowItemId universalItemId, OrderId orderId) {
			return;
		}

		@Override
		public void notifyOfNewPriorOrders(UniversalWorkflowItemId universalItemId, Set<OrderId> orderIds) {
			return;
		}
	};

	private final WorklistDataService mWorklistDataService;
	private final PatientRecordContainer mPatientRecordContainer;
	/**
	 * Open records keyed by item id: added in flagOrderAsCurrent and removed in flagOrderAsClosed.
	 */
	private final Map<UniversalWorkflowItemId, PatientRecord> mPatientRecords;
	private final AudioPanelProducer mAudioPanelProducer;
	private final RelevantPriorManagerProvider mRelevantPriorManagerProvider;
	private final LocalOrderStateTracker mLocalOrderStateTracker;
	private final PreferenceNodeInterface mRoamingPreferences;

	final JComponent mParent;

	private final PatientRecordPanelListener mPanelListener;
	/**
	 * Closing-tab listener stored per item when the load event carries one; shiftFocus reads it,
	 * and it is dropped when the item closes.
	 */
	private final Map<UniversalWorkflowItemId, OrderClosingTabListener> mWorklistLoadListeners;
	private final InteleWorklistFeatureExtenderFactory mFeatureExtenderFactory;
	private final SessionInfoProvider mSessionInfoProvider;
	private final DateTimeFormatter mDateTimeFormatter;
	private final boolean mCanModifyPriority;
	private final OrderRefreshListener mOrderRefreshListener;
	private final PriorRelevencyOptionProvider mPriorRelevencyOptionProvider;
	private final PatientRecordFactory mPatientRecordFactory;

	/**
	 * Item waiting to be highlighted. highlightOrder sets it even before the record exists,
	 * flagOrderAsCurrent consumes it when that item loads, and any close clears it.
	 */
	private UniversalWorkflowItemId mHighlightingUniversalItemId;
	/**
	 * Null until setWorkflowPatientRecordControl, which accepts exactly one assignment.
	 */
	WorkflowPatientRecordControl mPatientRecordControl;
	private PreferenceNodeInterface mLocalPreferences;
	/**
	 * Empty after the current item is parked or closed.
	 */
	private Optional<UniversalWorkflowItemId> mCurrentOrder;

	private final DeIdentificationManager mDeIdenfiticationManager;
	private final AutomatedRelevancyProvider mAutomatedRelevancyProvider;

	private final GlassPaneManager mGlassPaneManager;

	public PatientRecordManager(
			WorklistDataService worklistDataService,
			PreferenceNodeInterface roamingPreferences,
			PreferenceNodeInterface localPreferences,
			PriorRelevencyOptionProvider priorRelevencyOptionProvider,
			PatientRecordContainer patientRecordContainer,
			PatientRecordFactory patientRecordFactory,
			AudioPanelProducer audioPanelProducer,
			RelevantPriorManagerProvider relevantPriorManagerProvider,
			LocalOrderStateTracker localOrderStateTracker,
			PatientRecordPanelListener panelListener,
			JComponent parent,
			boolean canModifyPriority,
			InteleWorklistFeatureExtenderFactory featureExtenderFactory,
			DeIdentificationManager deIdenfiticationManager,
			AutomatedRelevancyProvider automatedRelevancyProvider,
			SessionInfoProvider sessionInfoProvider,
			DateTimeFormatter dateTimeFormatter) {

		mWorklistDataService = worklistDataService;
		mRoamingPreferences = roamingPreferences;
		mLocalPreferences = localPreferences;
		mPriorRelevencyOptionProvider = priorRelevencyOptionProvider;
		mPatientRecordContainer = patientRecordContainer;
		mPatientRecordFactory = patientRecordFactory;
		mAudioPanelProducer = audioPanelProducer;
		mRelevantPriorManagerProvider = relevantPriorManagerProvider;
		mParent = Objects.requireNonNull(parent);

		mPatientRecords = new HashMap<>();
		mWorklistLoadListeners = new HashMap<>();
		mLocalOrderStateTracker = localOrderStateTracker;
		mPanelListener = panelListener;
		mHighlightingUniversalItemId = null;
		mCanModifyPriority = canModifyPriority;
		mFeatureExtenderFactory = featureExtenderFactory;
		mDeIdenfiticationManager = deIdenfiticationManager;
		mAutomatedRelevancyProvider = automatedRelevancyProvider;
		mSessionInfoProvider = sessionInfoProvider;
		mDateTimeFormatter = dateTimeFormatter;

		// The lambda reads the field when it runs, so refresh requests from records reach a
		// control that was set after construction.
		mOrderRefreshListener = universalItemId -> mPatientRecordControl.refreshOrder(universalItemId);

		// Passes a supplier rather than the field, because the control is still null here.
		mPatientRecordContainer.setTabbedPatientRecordContainerListener(
				new TabbedPatientRecordContainerListenerImpl(() -> mPatientRecordControl));

		// The root pane is looked up through the parent on each use, so the glass pane follows
		// wherever the parent sits.
		mGlassPaneManager = new GlassPaneManager(() -> "Patient Record", mParent::getRootPane);
	}

	/**
	 * Order of steps: record the closing listener, create or refresh the record, show it, store
	 * it, apply a pending highlight, then mark it current. Example: highlightOrder(X) on an
	 * unloaded X only stores X; flagOrderAsCurrent(X) then highlights the new record and clears
	 * the pending id.
	 */
	@Override
	public void flagOrderAsCurrent(OrderEvent loadNewRequest) {
		UniversalWorkflowItemId universalItemId = loadNewRequest.getLoadedItemId();

		// A later event without a listener keeps the one recorded earlier.
		if (loadNewRequest.getOrderClosingTabListener() != null) {
			mWorklistLoadListeners.put(universalItemId, loadNewRequest.getOrderClosingTabListener());
		}

		PatientRecord record = mPatientRecords.get(universalItemId);

		if (record == null) {
			record = createPatientRecord(loadNewRequest, universalItemId);
		} else if (loadNewRequest.getLoadType() != WorklistLoadType.NO_LOAD) {
			DebugUtilities.printTrace("PatientRecordManager: Refresh order event " + loadNewRequest.getLoadedItemId());
			record.refreshOrder();
		}

		mPatientRecordContainer.showPatientRecord(record, createInitialTabTitleSupplier(record));

		mPatientRecords.put(universalItemId, record);

		// The null check keeps equals from running against a missing pending id.
		if (mHighlightingUniversalItemId != null && universalItemId.equals(mHighlightingUniversalItemId)) {
			mPatientRecordContainer.highlightPatientRecord(record);
			mHighlightingUniversalItemId = null;
		}

		mCurrentOrder = Optional.of(universalItemId);
	}

	@Override
	public void refreshOrder(UniversalWorkflowItemId universalItemId) {
		DebugUtilities.printTrace("PatientRecordManager: Refresh order event " + universalItemId);
		PatientRecord record = mPatientRecords.get(universalItemId);

		// A refresh for an unknown item is logged and ignored.
		if (record == null) {
			DebugUtilities.printError("PatientRecordManager tried to refresh non existing PRT for " + universalItemId);
			return;
		}

		record.refreshOrder();
	}

	@Override
	public void showLoadingProgressPanel(String message) {
		// Posted with invokeLater so callers on any thread update the glass pane on the Swing
		// event thread.
		SwingUtilities.invokeLater(() -> mGlassPaneManager.showProgressPanel(message, PROGRESS_PANEL_DELAY_MILLIS));
	}

	@Override
	public void showParkingProgressPanel(String message) {
		SwingUtilities.invokeLater(() -> mGlassPaneManager.showProgressPanel(message, PARKING_PROGRESS_PANEL_DELAY_MILLIS));
	}

	@Override
	public void hideProgressPanel() {
		SwingUtilities.invokeLater(() -> mGlassPaneManager.hideProgressPanel());
	}

	/**
	 * Wires a new record to the workflow control. Its feature extender, close button, closer and
	 * aside toggle all report back to mPatientRecordControl for this item.
	 */
	private PatientRecord createPatientRecord(OrderEvent loadNewRequest, UniversalWorkflowItemId universalItemId) {
		PatientRecordPanelExtender patientRecordExtender = mFeatureExtenderFactory
				.createPatientRecordPanelExtender(new PatientRecordPanelSharedState(), mPatientRecordControl);

		// The same tab wrapper goes to the closer and to the record, so a close started inside the
		// record takes the tab's attemptClose confirmation path.
		final CloseableTab newTabWrapper = createCloseableTab(universalItemId);

		PatientRecordCloser patientRecordCloser = createPatientRecordCloser(newTabWrapper, mPatientRecordControl, universalItemId);
		// Each aside toggle is forwarded to the control, keyed by this item.
		PatientRecordAsideStateChangeListener asideChangeListener = (isAside) -> mPatientRecordControl.putAside(universalItemId, isAside);

		return mPatientRecordFactory.createPatientRecord(mWorklistDataService, mRoamingPreferences, mLocalPreferences, mPriorRelevencyOptionProvider,
				universalItemId, mAudioPanelProducer, mLocalOrderStateTracker, buildInitialTabName(loadNewRequest), mPanelListener, mOrderRefreshListener,
				mRelevantPriorManagerProvider, mCanModifyPriority, patientRecordExtender, newTabWrapper, patientRecordCloser, new AsideStateAction(asideChangeListener),
				loadNewRequest.getLoadType(), mDeIdenfiticationManager, mAutomatedRelevancyProvider, mSessionInfoProvider,
				mDateTimeFormatter);
	}

	/**
	 * The close button calls closeOrder directly, while attemptClose first asks for confirmation
	 * through triggerClosing with the standard intention.
	 */
	private CloseableTab createCloseableTab(final UniversalWorkflowItemId universalItemId) {
		return new CloseableTab() {
			@Override
			public void tabCloseButtonPressed() {
				mPatientRecordControl.closeOrder(universalItemId);
			}

			@Override
			public String getDescription() {
				return "Patient Record for: " + universalItemId;
			}

			@Override
			public void attemptClose(PostClosingConfirmationHandler postClosingConfirmationHandler) {
				triggerClosing(universalItemId, ClosingIntention.STANDARD_CLOSING_INTENTION, postClosingConfirmationHandler);
			}
		};
	}

	/**
	 * Evaluated each time a title is needed, so switching de-identification on blanks the title
	 * without rebuilding the record.
	 */
	private Supplier<String> createInitialTabTitleSupplier(PatientRecord record) {
		return () -> mDeIdenfiticationManager.isDeIdentified() ? "" : record.getInitialTabName();
	}

	/**
	 * Static, so it uses the control passed in at creation time instead of reading the field
	 * later.
	 */
	private static PatientRecordCloser createPatientRecordCloser(CloseableTab newTabWrapper, WorkflowPatientRecordControl patientRecordControl,
			UniversalWorkflowItemId universalItemId) {
		return new PatientRecordCloser() {
			@Override
			public void closePatientRecord() {
				// The handler is given the tab and a closeOrder action for this item, and
				// attemptClose then runs the confirmation flow with it.
				DefaultPostClosingConfirmationHandler postClosingConfirmationHandler = new DefaultPostClosingConfirmationHandler(newTabWrapper,
						() -> patientRecordControl.closeOrder(universalItemId));
				newTabWrapper.attemptClose(postClosingConfirmationHandler);
			}
		};
	}

	/**
	 * Expects the item to be loaded. The record is sent to the background, and no item stays
	 * current.
	 */
	@Override
	public void flagOrderAsParked(OrderEvent loadNewRequest) {
		mPatientRecords.get(loadNewRequest.getLoadedItemId()).patientRecordBackgrounded();
		mCurrentOrder = Optional.empty();
	}

	/**
	 * Removes and closes the record, takes it out of the container, and returns focus only if it
	 * was the current item. It then forgets the closing listener and any pending highlight.
	 */
	@Override
	public void flagOrderAsClosed(OrderEvent loadNewRequest) {
		UniversalWorkflowItemId universalItemId = loadNewRequest.getLoadedItemId();

		PatientRecord patientRecord = mPatientRecords.remove(universalItemId);
		patientRecord.close();

		mPatientRecordContainer.removePatientRecord(patientRecord);

		// Focus moves only when the closed item is the current one; closing a background tab
		// leaves the current order alone.
		mCurrentOrder.ifPresent(currentId -> {
			if (currentId.equals(universalItemId)) {
				mCurrentOrder = Optional.empty();
				shiftFocus(universalItemId);
			}
		});
		// Removed after shiftFocus, which still needs this listener.
		mWorklistLoadListeners.remove(universalItemId);

		// Cleared for any close, even when the pending highlight was for a different item.
		mHighlightingUniversalItemId = null;
	}

	@Override
	public void putAsideStateChanged(UniversalWorkflowItemId universalItemId, boolean isAside) {
		PatientRecord patientRecord = mPatientRecords.get(universalItemId);
		mPatientRecordContainer.putPatientRecordAside(patientRecord, isAside);
	}

	@Override
	public void setWorkflowPatientRecordControl(WorkflowPatientRecordControl patientRecordControl) {
		// A second call throws IllegalStateException, so the control can never be swapped.
		Preconditions.checkState(mPatientRecordControl == null);
		mPatientRecordControl = patientRecordControl;
	}

	@Override
	public List<ClosingMetadata> confirmClosing(UniversalWorkflowItemId universalItemId, ClosingIntention closingIntention) {
		PatientRecord patientRecord = mPatientRecords.get(universalItemId);
		// An item with no record yields an empty metadata list.
		if (patientRecord == null) {
			return Collections.emptyList();
		}

		return patientRecord.confirmClosing();
	}

	/**
	 * Brings the record's tab forward before showing the report; unknown items are ignored.
	 */
	public void showReport(UniversalWorkflowItemId universalItemId, String reportUid) {
		PatientRecord patientRecord = mPatientRecords.get(universalItemId);
		if (patientRecord == null) {
			return;
		}
		mPatientRecordContainer.showPatientRecord(patientRecord, createInitialTabTitleSupplier(patientRecord));
		patientRecord.showReport(reportUid);
	}

	/**
	 * A null id clears the pending highlight and suspends every record. Otherwise the id is
	 * remembered, and the record is highlighted now if it is already loaded.
	 */
	public void highlightOrder(UniversalWorkflowItemId universalItemId) {
		if (universalItemId == null) {
			mHighlightingUniversalItemId = null;
			mPatientRecordContainer.suspendAll();
			return;
		}

		PatientRecord patientRecord = mPatientRecords.get(universalItemId);
		mHighlightingUniversalItemId = universalItemId;

		if (patientRecord == null) {
			// The order is not loaded yet. When it is loaded, the highlight will be
			// activated.
			return;
		}

		mPatientRecordContainer.highlightPatientRecord(patientRecord);
	}

	/**
	 * Uses the patient name unless it is blank. Example: with a blank name and accession number A1
	 * the result is "Accession: A1". A null item id throws IllegalStateException.
	 */
	private static String buildInitialTabName(OrderEvent loadNewRequest) {
		UniversalWorkflowItemId universalId = loadNewRequest.getLoadedItemId();

		if (universalId == null) {
			throw new IllegalStateException("ItemId should not be null here.");
		}

		String panelName = loadNewRequest.getPatientName();
		if (!StringCheck.isStringBlank(panelName)) {
			return panelName;
		}

		return "Accession: " + universalId.getAccessionNumber();
	}

	/**
	 * Builds a closing request with both optional values empty. Its handler supplies a
	 * ready-to-close verifier and a cancellable dialog prompt, both parented on mParent, and
	 * passes interruption or confirmation on to the given handler. The request is then handed to
	 * the control.
	 */
	final void triggerClosing(UniversalWorkflowItemId universalItemId, ClosingIntention closingIntention,
			PostClosingConfirmationHandler postClosingConfirmationHandler) {
		ClosingMetadataRequest closingMetadataRequest = new ClosingMetadataRequest(universalItemId, closingIntention, Optional.empty(), Optional.empty(),
				new ClosingConfirmationHandler() {

					@Override
					public ReadyToCloseVerifier getReadyToCloseVerifier() {
						return new DefaultReadyToCloseVerifier(Optional.of(mParent));
					}

					@Override
					public ClosingPromptInterface getClosingPromptInterface() {
						return DialogClosingPromptInterface.createCancellableClosingPrompt(Optional.of(mParent));
					}

					@Override
					public void closingInterrupted() {
						postClosingConfirmationHandler.closingInterrupted();
					}

					@Override
					public void closingConfirmed() {
						postClosingConfirmationHandler.closingConfirmed();
					}
				});

		mPatientRecordControl.triggerClosing(closingMetadataRequest);
	}

	private void shiftFocus(UniversalWorkflowItemId universalItemId) {
		OrderClosingTabListener listener = mWorklistLoadListeners.get(universalItemId);
		// Nothing happens when the load event carried no closing listener.
		if (listener == null) {
			return;
		}

		listener.returnToOriginatingTab(universalItemId);
	}

	/**
	 * Static nested class, so it holds no manager reference and reaches the control only through
	 * the supplier.
	 */
	static class TabbedPatientRecordContainerListenerImpl implements TabbedPatientRecordContainerListener {

		private static final long COALESCING_EXECUTOR_DELAY_MILLIS = 500;
		/**
		 * Tab selections arriving within the 500 ms delay are coalesced on the event queue
		 * executor.
		 */
		private CoalescingExecutor mCoalescer = new CoalescingExecutor(CoalescingExecutor.EVENT_QUEUE_EXECUTOR,
				COALESCING_EXECUTOR_DELAY_MILLIS, "TabbedPRTListener-CoalescingExecutor");

		Supplier<WorkflowPatientRecordControl> mPatientRecordControl;

		/**
		 * This listener is passed to the PatientRecordContainer. When a tab is
		 * selected, WorkflowPatientRecordControl.makeCurrent is called on its
		 * PatientRecord, with selections coalesced.
		 *
		 * @param patientRecordControlSupplier supplies the workflow control
		 */
		public TabbedPatientRecordContainerListenerImpl(Supplier<WorkflowPatientRecordControl> patientRecordControlSupplier) {
			mPatientRecordControl = patientRecordControlSupplier;
		}

		@Override
		public void tabSelected(PatientRecord patientRecord) {
			DebugUtilities.printTrace("TabbedPatientRecordContainerListener: tab selected " + patientRecord.getAssociatedUniversalItemId());
			mCoalescer.execute(new Runnable() {
				@Override
				public void run() {
					DebugUtilities.printTrace("TabbedPatientRecordContainerListener: make current " + patientRecord.getAssociatedUniversalItemId());
					// The control is fetched when the task runs, not when the tab was selected.
					mPatientRecordControl.get().makeCurrent(patientRecord.getAssociatedUniversalItemId());
				}
			});
		}
	}
}
