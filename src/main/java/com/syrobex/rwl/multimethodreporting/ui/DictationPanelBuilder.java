/*
 * Builds the dictation screen and wires it together: order info panel, audio panel, report editor,
 * reviewer warning and three report actions (sign, save draft, send to transcriptionist).
 * buildPanel creates the actions without handlers and builds the presenter from models around
 * them. It then gives each action a handler that calls back into the presenter, and finally lays
 * out the view. Commands arriving on the multi-method action stream are moved onto the Swing event
 * thread and fire the same actions as the buttons. The stream subscriptions end when the
 * presenter's lifetime ends. The result is returned as a DictationPanel that pairs the presenter
 * with its component.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import static com.google.common.base.Preconditions.checkNotNull;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.BoxContainer;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.guiutilities.actions.UpdateableAction;
import com.syrobex.lib.guiutilities.rx.SwingScheduler;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiMethodReportingUtils.MultiMethodAction;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.multimethodreporting.DictationComponent;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingLocalization;
import com.syrobex.rwl.multimethodreporting.MultiMethodSpeechMikeMessageHandler.MultiMethodActionStream;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.ui.AudioPanelBuilder.AudioPanel;
import com.syrobex.rwl.multimethodreporting.ui.ReportEditorPanelBuilder.ReportEditorPanel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningPanel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningPanelBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.function.Consumer;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DictationPanelBuilder {

	private static final String SIGN_LABEL = MultiMethodReportingLocalization
			.getString("DictationPanelBuilder.Sign.Button.Name");
	private static final String SAVE_LABEL = MultiMethodReportingLocalization
			.getString("DictationPanelBuilder.SaveDraft.Button.Name");
	private static final String SEND_TO_TRANSCRIPTIONIST_LABEL = MultiMethodReportingLocalization
			.getString("DictationPanelBuilder.SendToTranscriptionist.Button.Name");

	/**
	 * The reviewer selection and warning models are shared by the warning panel and the report
	 * editor, and the selection model also goes to the presenter, so all three see the same
	 * reviewer choice.
	 */
	public static DictationPanel buildPanel(UniversalWorkflowItemId reportId, IvCommunicator communicator,
			StreamerStateManager streamerStateManager, File audioFile,
			QuickTextComponentsFactory quickTextComponentsFactory, PreferenceNodeInterface preferenceNode,
			DictionaryProvider dictionaryProvider, boolean allowOrderReassignment, boolean allowOrderRetractForReport,
			MultiMethodActionStream actionStream, DeIdentificationManager deIdentificationManager) {
		OrderInfoPanel orderInfoPanel = new OrderInfoPanel(deIdentificationManager);

		UpdateableAction signAction = createSignAction();
		UpdateableAction saveAction = createSaveAction();
		UpdateableAction sendToTranscriptionistAction = createSendToTranscriptionistAction();

		AudioPanel audioPanel = AudioPanelBuilder.buildPanel(streamerStateManager);

		ReviewerSelectionModel reviewerSelectionModel = new ReviewerSelectionModel();
		ReviewerWarningModel reviewerWarningModel = new ReviewerWarningModel();
		ReviewerWarningPanel reviewerWarningPanel =
				ReviewerWarningPanelBuilder.buildPanel(reviewerWarningModel, reviewerSelectionModel);

		ReportEditorPanel reportEditorPanel = ReportEditorPanelBuilder.buildPanel(quickTextComponentsFactory,
				preferenceNode, dictionaryProvider, reviewerWarningModel, reviewerSelectionModel,
				allowOrderRetractForReport, actionStream);

		// Subscribing here, before the handlers are set below, means a command arriving in between
		// fires an action that has no handler yet.
		CompositeSubscription subscriptions = subscribeToMultiMethodActionsSubscription(actionStream, saveAction,
				sendToTranscriptionistAction, signAction);

		final DictationPresenter dictationPresenter = new DictationPresenter(reportId, communicator,
				createOrderInfoPanelModel(orderInfoPanel), audioPanel.getViewModel(),
				reportEditorPanel.getReportEditorPresenter(), new ActionModelImpl(signAction), new ActionModelImpl(saveAction),
				new ActionModelImpl(sendToTranscriptionistAction), audioFile, allowOrderReassignment,
				reviewerSelectionModel);
		// Ties the stream subscriptions to the presenter, so they are unsubscribed together once
		// its lifetime ends.
		dictationPresenter.bindLifetime(subscriptions::unsubscribe);

		// The actions and the presenter depend on each other: the presenter receives models
		// wrapping these actions, so the handlers that call the presenter can only be attached
		// after it is built.
		signAction.setActionHandler(DictationPanelBuilder.createSignTask(dictationPresenter));
		saveAction.setActionHandler(DictationPanelBuilder.createSaveDraftTask(dictationPresenter));
		sendToTranscriptionistAction
				.setActionHandler(DictationPanelBuilder.createSendToTranscriptionistTask(dictationPresenter));
		JComponent dictationComponent = buildView(orderInfoPanel.getComponent(), audioPanel.getComponent(),
				reportEditorPanel.getComponent(), reviewerWarningPanel.getComponent(), signAction, saveAction,
				sendToTranscriptionistAction);
		// Both approvers are built from the finished dictation component, so this has to follow
		// buildView.
		dictationPresenter.setSendSilentAudioApprover(DictationSystemUtilities.createSilentDictationApprover(dictationComponent));
		dictationPresenter.setSignDictationWithAudioApprover(DictationSystemUtilities.createSignDictationWithAudioApprover(dictationComponent));
		DictationPanel dictationPanel = new DictationPanel(dictationPresenter, dictationComponent);
		return dictationPanel;
	}

	private static CompositeSubscription
			subscribeToMultiMethodActionsSubscription(MultiMethodActionStream actionStream,
					UpdateableAction saveAction, UpdateableAction sendToTranscriptionistAction,
					UpdateableAction signAction) {
		// observeOn moves delivery onto the Swing scheduler, so the actions below fire on the
		// event thread even when the stream emits from another thread.
		rx.Observable<MultiMethodAction> messageStream =
				actionStream.getObservable().observeOn(SwingScheduler.getInstance());

		// Each of the three subscriptions keeps only one command value and fires the matching
		// action with a null event. The handlers built by the create...Task methods ignore their
		// event argument.
		Subscription actionSaveAsDraftSubscription = messageStream
				.filter(MultiMethodAction.SAVE_AS_DRAFT::equals)
				.subscribe(message -> saveAction.actionPerformed(null));

		Subscription actionSendToTranscriptionistSubscription = messageStream
				.filter(MultiMethodAction.SEND_TO_TRANSCRIPTIONIST::equals)
				.subscribe(message -> sendToTranscriptionistAction.actionPerformed(null));

		Subscription actionSignReportSubscription = messageStream
				.filter(MultiMethodAction.SIGN_REPORT::equals)
				.subscribe(message -> signAction.actionPerformed(null));

		CompositeSubscription compositeSubscription =
				new CompositeSubscription(actionSaveAsDraftSubscription, actionSendToTranscriptionistSubscription,
						actionSignReportSubscription);
		return compositeSubscription;
	}

	private static Consumer<ActionEvent> createSignTask(DictationViewEventHandler eventHandler) {
		// The event argument is ignored, so button clicks and stream commands, which pass null,
		// lead to the same presenter call.
		return action -> eventHandler.handleSignReport();
	}

	private static Consumer<ActionEvent> createSaveDraftTask(DictationViewEventHandler eventHandler) {
		return action -> eventHandler.handleSaveDraft();
	}

	private static Consumer<ActionEvent> createSendToTranscriptionistTask(DictationViewEventHandler eventHandler) {
		return action -> eventHandler.handleSendToTranscriptionist();
	}

	/**
	 * Adapts the concrete OrderInfoPanel to the model interface the presenter takes by forwarding
	 * both calls to the panel.
	 */
	private static OrderInfoPanelModel createOrderInfoPanelModel(OrderInfoPanel orderInfoPanel) {
		return new OrderInfoPanelModel() {

			@Override
			public void replaceOrderInfo(OrderInfo orderInfo) {
				orderInfoPanel.replaceOrderInfo(orderInfo);
			}

			@Override
			public void destroy() {
				orderInfoPanel.destroy();
			}
		};
	}

	private static UpdateableAction createSignAction() {
		return new UpdateableAction(SIGN_LABEL);
	}

	private static UpdateableAction createSaveAction() {
		return new UpdateableAction(SAVE_LABEL);
	}

	private static UpdateableAction createSendToTranscriptionistAction() {
		return new UpdateableAction(SEND_TO_TRANSCRIPTIONIST_LABEL);
	}

	private static JComponent buildView(JComponent headerComponent, JComponent audioPanelComponent,
			JComponent reportEditorPanelComponent, JComponent reviewerWarningPanelComponent, Action signAction,
			Action saveAction, Action sendToTranscriptionistAction) {
		BoxContainer reportEditorPanelContainer =
				new BoxContainer(ColorSchemeUtils.DEFAULT_BOX_SCHEME, 5, 5, 0, 5);

		// The header box holds order info and audio; the report editor's box is added to fill the
		// remaining vertical space.
		reportEditorPanelContainer.addBox(buildHeaderPanel(headerComponent, audioPanelComponent));
		reportEditorPanelContainer.addDecoratedBoxFillVertical(reportEditorPanelComponent,
				MultiMethodReportingLocalization.getString("DictationPanelBuilder.Report.Container.Label"));
		JPanel reportActionPanel = buildReportActionPanel(signAction, saveAction, sendToTranscriptionistAction);

		JPanel container = new JPanel(new GridBagLayout());
		GridBagBuilder constraints = new GridBagBuilder().setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);
		int row = 0;
		// The editor container in row 0 is the only cell given vertical weight, so it takes all
		// extra height. The reviewer warning in row 1 and the action buttons in row 2 keep their
		// preferred heights.
		container.add(reportEditorPanelContainer,
				constraints.setLocation(0, row++).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
		container.add(reviewerWarningPanelComponent, constraints.setLocation(0, row++)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setAnchor(GridBagConstraints.EAST).getConstraints());
		container.add(reportActionPanel,
				constraints.setLocation(0, row++).setInsets(5, 5, 5, 5).getConstraints());
		return container;
	}

	private static JPanel buildReportActionPanel(Action signAction, Action saveAction,
			Action sendToTranscriptionistAction) {
		JPanel reportActionPanel = new JPanel(new GridBagLayout());
		GridBagBuilder constraints = new GridBagBuilder();
		int col = 0;
		int row = 0;
		// Column 0 is glue with horizontal weight 1.0. It absorbs spare width and pushes the
		// buttons to the right. The col++ calls then give sign column 1, spacer 2, save 3, spacer
		// 4 and send to transcriptionist 5.
		reportActionPanel.add(Box.createHorizontalGlue(), constraints.setFill(GridBagConstraints.BOTH, 1.0, 0.0)
				.setLocation(col++, row).getConstraints());
		addButton(reportActionPanel, constraints, col++, row, signAction);
		addSpacer(reportActionPanel, constraints, col++, row);
		addButton(reportActionPanel, constraints, col++, row, saveAction);
		addSpacer(reportActionPanel, constraints, col++, row);
		addButton(reportActionPanel, constraints, col++, row, sendToTranscriptionistAction);
		return reportActionPanel;
	}

	private static void addSpacer(JPanel reportActionPanel, GridBagBuilder constraints, int col, int row) {
		// Puts a fixed 40-pixel horizontal gap between neighbouring buttons.
		reportActionPanel.add(Box.createHorizontalStrut(40), constraints.setLocation(col, row).getConstraints());
	}

	private static void addButton(JPanel reportActionPanel, GridBagBuilder constraints, int col, int row, Action action) {
		reportActionPanel.add(new JButton(action), constraints.setLocation(col, row).getConstraints());
	}

	private static JComponent buildHeaderPanel(JComponent orderInfoPanelComponent, JComponent audioPanelComponent) {
		JComponent container = new JPanel(new GridBagLayout());
		GridBagBuilder constraints = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0, 1.0);
		container.add(
				new BoxUIDecorator(orderInfoPanelComponent,
						MultiMethodReportingLocalization
								.getString("DictationPanelBuilder.OrderInfo.Container.Label"),
						ColorSchemeUtils.DEFAULT_BOX_SCHEME),
				constraints.setFill(GridBagConstraints.BOTH, 0.1, 1.0).setInsets(0, 0, 0, 5).getConstraints());
		container.add(
				new BoxUIDecorator(audioPanelComponent,
						MultiMethodReportingLocalization.getString(
								"DictationPanelBuilder.Dictation.Container.Label"),
						ColorSchemeUtils.DEFAULT_BOX_SCHEME),
				constraints.setFill(GridBagConstraints.BOTH, 0.9, 1.0).getConstraints());
		return container;
	}

	/**
	 * Pairs the view model with its built Swing component for callers that only see the
	 * DictationComponent interface; both references are required to be non-null.
	 */
	public static class DictationPanel implements DictationComponent {

		private final DictationViewModel mViewModel;
		private final JComponent mComponent;

		DictationPanel(DictationViewModel viewModel, JComponent component) {
			mViewModel = checkNotNull(viewModel);
			mComponent = checkNotNull(component);
		}

		public DictationViewModel getViewModel() {
			return mViewModel;
		}

		@Override
		public JComponent getComponent() {
			// getComponent and requestEditorFocus both first call the utility that checks for the
			// Swing event dispatch thread.
			EventQueueUtilities.ensureEventDispatcherThread();
			return mComponent;
		}

		@Override
		public void requestEditorFocus() {
			EventQueueUtilities.ensureEventDispatcherThread();
			mViewModel.requestEditorFocus();
		}

		@Override
		public void destroy() {
			// Delegates teardown to the view model, which buildPanel gives the presenter that also
			// holds the stream subscriptions' lifetime.
			mViewModel.destroy();
		}
	}
}
