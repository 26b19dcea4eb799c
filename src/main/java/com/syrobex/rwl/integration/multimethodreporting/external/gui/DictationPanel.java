/*
 * Builds and drives the dictation screen: a header with order info and audio controls, a report
 * editor, a status bar, a reviewer warning panel and a row of action buttons. The constructor only
 * stores actions and collaborators and creates the status bar. initGui must run next, because it
 * creates the content pane, editor, audio control and order info panel that most other methods
 * use. enableUiComponents maps a DisplayStrategy's abilities onto components and actions,
 * refreshUI loads a new order's data, and setDictationData restores saved text and audio. Inserted
 * quick texts are reported on the status bar through the editor's handler and through a
 * voice-command listener.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import static DataStructures.GuavaToJavaUtils.guavaToJavaOptional;
import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.syrobex.lib.logging.DebugUtilities.printDebug;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printTrace;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.deidentification.DeIdentificationManager;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.NestedFieldException;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.desktoputilities.util.ColorSchemeUtils;
import com.syrobex.lib.guiutilities.BoxContainer;
import com.syrobex.lib.guiutilities.BoxUIDecorator;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutor;
import com.syrobex.rwl.integration.multimethodreporting.EditorCommandExecutorListener;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.addword.gui.VoiceRecognitionDictionaryDialog;
import com.syrobex.rwl.integration.multimethodreporting.external.StatusBar;
import com.syrobex.rwl.integration.multimethodreporting.gui.shared.SimpleStatusBar;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayerException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.MultiModalEditorWrapper;
import com.syrobex.rwl.multimethodreporting.DictationComponent;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.MutableSupplier;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.diagnosticcoding.MultiMethodDiagnosticCodingController;
import com.syrobex.rwl.multimethodreporting.ui.OrderInfoPanel;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionPanelBuilder;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningPanel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerWarningPanelBuilder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel containing the order info panel, audio controls and report editor.
 */
@SuppressWarnings({ "PMD.TooManyFields", "PMD.GodClass" })
public class DictationPanel implements DictationComponent {
    private final Action mSignAction;
    // Absent when no send-to-transcriptionist action is offered; every use checks isPresent first.
    private final Optional<Action> mSendToTranscriptionistAction;
    private final Action mDiscardAudioAction;
    private final EditReportAction mEditReportAction;
    private final StatusBar mStatusBar;
    // Optional like the transcriptionist action, and also checked with isPresent before each use.
    private final Optional<Action> mSaveDraftAction;
    private final QuickTextCachingPersister mQuickTextCachingPersister;
    private final MultiMethodDiagnosticCodingController mDiagnosticCodingController;
    private final QuickTextComponentsFactory mQuickTextComponentsFactory;

    // Assigned in initGui. Methods that go through getReportEditor throw NullPointerException if
    // they are called before it.
    private ReportEditor mReportEditor;
    private OrderInfoPanel mOrderInfoPanel;
    // Created in buildHeaderPanel during initGui, together with mOrderInfoPanel.
    private ReportAudioControl mReportAudioControl;
    private ReportActionPanel mReportActionPanel;
    private JPanel mContentPane;
    private ReviewerSelectionModel mReviewerSelectionModel;
    private JComponent mReviewerSelectionPanel;
    private PreferenceNodeInterface mPreferences;
    // Receives the quick text handler in initGui and the current modalities and body parts in each
    // refreshUI call.
    private MultiModalEditorListener mEditorListener;

    // Only preferences, editReportAction, saveDraftAction and the factory are checked for null.
    // The other arguments are stored as given and are dereferenced later, in initGui,
    // enableActions and buildHeaderPanel.
    public DictationPanel(
        Optional<Action> sendToTranscriptionistAction,
        Action signAction,
        Action discardAudioAction,
        EditReportAction editReportAction,
        Optional<Action> saveDraftAction,
        QuickTextCachingPersister quickTextCachingPersister,
        MultiMethodDiagnosticCodingController diagnosticCodingController,
        QuickTextComponentsFactory quickTextComponentsFactory,
        PreferenceNodeInterface preferences) {
        mSendToTranscriptionistAction = sendToTranscriptionistAction;
        mSignAction = signAction;
        mDiscardAudioAction = discardAudioAction;
        mPreferences = checkNotNull(preferences);
        mEditReportAction = checkNotNull(editReportAction);
        mSaveDraftAction = checkNotNull(saveDraftAction);
        mQuickTextCachingPersister = quickTextCachingPersister;
        mDiagnosticCodingController = diagnosticCodingController;
        mQuickTextComponentsFactory = checkNotNull(quickTextComponentsFactory);
        // The status bar exists from construction on, before initGui, so the report editor and the
        // quick text handler can be wired to it there.
        mStatusBar = createStatusBar();
    }

    public void initGui(MultiModalEditorWrapper editorWrapper, ReportEditorModel deIdReportEditorModel,
        ReviewerSelectionModel reviewerSelectionModel, RecognizerCommandHandler recognizerCommandHandler,
        StreamerStateManager streamerStateManager, ReviewerWarningModel reviewerWarningModel,
        Supplier<Optional<VoiceRecognitionDictionaryDialog>> voiceRecognitionDictionaryDialogSupplier,
        DeIdentificationManager deIdentificationManager) throws EditorException {

        // The content pane has to exist before the editor listener is built, because the listener
        // is given the window looked up from this pane.
        mContentPane = new JPanel(new GridBagLayout());

        BoxContainer container = new BoxContainer(ColorSchemeUtils.DEFAULT_BOX_SCHEME, 5, 5, 0, 5);

        GridBagBuilder gbb = new GridBagBuilder().setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0);

        // The header is built first because it creates mOrderInfoPanel and mReportAudioControl,
        // which refreshUI and enableUiComponents rely on.
        container.addBox(buildHeaderPanel(editorWrapper, streamerStateManager, deIdentificationManager));

        mReviewerSelectionModel = reviewerSelectionModel;

        // The same reviewer models feed both the selection panel, which the report editor hosts,
        // and the warning panel added below.
        mReviewerSelectionPanel = ReviewerSelectionPanelBuilder.buildPanel(mReviewerSelectionModel, reviewerWarningModel);

        ReviewerWarningPanel eventRecordWarningPanel =
            ReviewerWarningPanelBuilder.buildPanel(reviewerWarningModel, mReviewerSelectionModel);

        // The persistence capability is read once here and passed to the listener as a fixed
        // boolean, so later changes in the persister are not seen by it.
        boolean quickTextPersistanceEnabled = mQuickTextCachingPersister.getCachingPersister().canPersist();

        mEditorListener =
            new MultiModalEditorListener(editorWrapper,
                () -> guavaToJavaOptional(voiceRecognitionDictionaryDialogSupplier.get()),
                mQuickTextComponentsFactory, mQuickTextComponentsFactory.getShortcutQuickTextProvider(),
                quickTextPersistanceEnabled,
                SwingUtilities.windowForComponent(mContentPane));

        mReportEditor = buildReportEditor(editorWrapper, deIdReportEditorModel, recognizerCommandHandler, mReviewerSelectionPanel,
            mDiagnosticCodingController.getComponent(), mEditorListener, mStatusBar);

        // One handler instance goes to both the editor and the listener, so both paths insert
        // quick text and update the status bar the same way.
        final QuickTextHandler quickTextHandler = createQuickTextHandler(mReportEditor, mStatusBar);
        mReportEditor.setQuickTextHandler(quickTextHandler);
        mEditorListener.setQuickTextHandler(quickTextHandler);

        container.addDecoratedBoxFillVertical(mReportEditor.getComponent(), "Report");

        container.addBox(buildStatusBarPanel(mStatusBar));

        int row = 0;

        // Row 0 holds the boxed header, editor and status bar and takes all extra space (weights
        // 1.0 and 1.0). Row 1 holds the warning panel and row 2 the action buttons.
        mContentPane.add(container, gbb.setLocation(0, row++).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        mContentPane.add(eventRecordWarningPanel.getComponent(), gbb.setLocation(0, row++).getConstraints());
        // The action panel gets only the transcriptionist, sign and save-draft actions.
        // Discard-audio and edit-report go to the audio control instead.
        mReportActionPanel = new ReportActionPanel(mSendToTranscriptionistAction, mSignAction, mSaveDraftAction);
        mContentPane.add(
            mReportActionPanel.getComponent(), gbb.setLocation(0, row++).setInsets(0, 5, 5, 5).getConstraints());
    }

    // Each optional action is enabled or disabled only when present; the others are always set.
    // Each action follows exactly one ability of the strategy.
    public void enableActions(DisplayStrategy displayStrategy) {
        if (mSendToTranscriptionistAction.isPresent()) {
            mSendToTranscriptionistAction.get()
                .setEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.SEND_TO_TRANSCRIPTIONIST));
        }
        mSignAction.setEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.SIGN));
        mDiscardAudioAction.setEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.DISCARD_AUDIO));
        mEditReportAction.setEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.EDIT_REPORT));
        if (mSaveDraftAction.isPresent()) {
            mSaveDraftAction.get().setEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.SAVE_DRAFT));
        }
    }

    public void enableUiComponents(DisplayStrategy displayStrategy) {
        // Must run on the event dispatch thread, and only after initGui has created the editor,
        // the audio control and the reviewer panel.
        ensureEventDispatcherThread();
        printTrace("Display mode is: [" + displayStrategy.toString() + "]");
        // Labels are set before the enabled states, so a button is never enabled under the
        // previous mode's label.
        updateActionLabels(displayStrategy);
        getReportEditor().setTemplateEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.SELECT_TEMPLATE));
        mReportAudioControl.setAudioControlEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.CONTROL_AUDIO));
        getReportEditor().setQuickTextEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.SELECT_MACRO));
        mReviewerSelectionPanel.setEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.SELECT_REVIEWERS));
        // Diagnostic coding has no ability of its own. It follows SIGN, so codes can be edited
        // exactly when signing is allowed.
        mDiagnosticCodingController.setEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.SIGN));
        // An editor failure is only logged, so enableActions below still runs and the actions are
        // left in a consistent state.
        try {
            getReportEditor().setEditorEnabled(displayStrategy.can(DisplayStrategy.DisplayModeAbility.EDIT_TEXT));
        } catch (EditorException e) {
            printException("Cannot correctly set the mode of the editor.", e);
        }
        enableActions(displayStrategy);
    }

    // Wraps the status bar so it stretches horizontally (weight 1.0) and takes no extra vertical
    // space (weight 0.0).
    private static JComponent buildStatusBarPanel(StatusBar statusBar) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder();

        panel.add(statusBar.getComponent(), gbb.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        return panel;
    }

    private ReportEditor buildReportEditor(
        MultiModalEditorWrapper editorWrapper,
        ReportEditorModel deIdReportEditorModel,
        RecognizerCommandHandler recognizerCommandHandler,
        final JComponent reviewerSelectionPanel,
        final Optional<JComponent> diagnosticCodingComponent,
        MultiModalEditorListener multiModalEditorListener,
        final StatusBar statusBar) {

        MutableSupplier<java.awt.Component> supplier = new MutableSupplier<>();

        ReportEditor reportEditor = new ReportEditor(deIdReportEditorModel, editorWrapper, reviewerSelectionPanel,
            guavaToJavaOptional(diagnosticCodingComponent), mPreferences, multiModalEditorListener);
        supplier.set(reportEditor.getComponent());

        // The executor notifies two listeners: the recognizer's own listener and a status-bar
        // listener for quick texts. It is then handed back to the recognizer, so voice commands
        // act on this report editor.
        EditorCommandExecutorListener listener = recognizerCommandHandler.getEditorCommandExecuterListener();

        EditorCommandExecutor executor = new MutlMethodEditorCommandExecutor(reportEditor);
        executor.addEditorCommandExecutorListener(listener);
        executor.addEditorCommandExecutorListener(createVoiceCommandQuickTextListener(statusBar));
        recognizerCommandHandler.setEditorCommandListener(executor);

        return reportEditor;
    }

    // The status message appears only after a successful insertion. A quick text that contains
    // fields cannot go into a field, and the user is told so on the status bar. Any other editor
    // failure is only logged, and nothing is shown to the user.
    private static QuickTextHandler createQuickTextHandler(final ReportEditor reportEditor, final StatusBar statusBar) {
        return new QuickTextHandler() {
            @Override
            public void insertQuickText(MultiMethodQuickText quickText) {
                try {
                    reportEditor.insertQuickTextIntoEditor(quickText);
                    showQuickTextInsertedStatus(quickText, statusBar);
                } catch (NestedFieldException nestedFieldException) {
                    statusBar.setText("Quick text " + quickText.getName() + " cannot be inserted because it contains fields.", false);
                    printDebug("Will not insert quick text: " + quickText.getName() + " into field. Field nesting is not allowed");
                } catch (EditorException e) {
                    printException("Failed to insert quick text: " + quickText.getName(), e);
                }
            }
        };
    }

    public ReportEditor getReportEditor() {
        return mReportEditor;
    }

    // Shared by the quick text handler and the voice-command listener, so both show the same
    // message, for example "Quick text: Normal chest inserted." for a quick text named Normal
    // chest.
    static void showQuickTextInsertedStatus(MultiMethodQuickText quickText, StatusBar statusBar) {
        String text = "Quick text: " + quickText.getName() + " inserted.";
        statusBar.setText(text, false);
    }

    // Quick texts inserted by voice command are reported here; template selection is ignored.
    private static EditorCommandExecutorListener createVoiceCommandQuickTextListener(final StatusBar statusBar) {
        return new EditorCommandExecutorListener() {

            @Override
            public void reportTemplateSelected(MultiMethodDictationTemplate newTemplate) {
                // Don't care.
            }

            @Override
            public void quickTextInserted(MultiMethodQuickText quickText) {
                showQuickTextInsertedStatus(quickText, statusBar);
            }
        };
    }

    private JPanel buildHeaderPanel(EditorWrapper<? extends Editor> editorWrapper,
        StreamerStateManager streamerStateManager,
        DeIdentificationManager deIdentificationManager) throws EditorException {
        try {

            // Stays null when the editor is not a DictationEditor, and the null player is passed
            // on to ReportAudioControl.
            AudioPlayer audioPlayer = null;
            Editor editor = editorWrapper.getEditor();
            if (editor instanceof DictationEditor) {
                audioPlayer = ((DictationEditor)editor).getAudioPlayer();
            } else {
                printTrace("The current editor does not have an associated audio player. The " +
                    "dictation panel will not display an audio player.");
            }

            JPanel headerPane = new JPanel(new GridBagLayout());
            GridBagBuilder gbb = new GridBagBuilder().setFill(GridBagConstraints.BOTH, 1.0, 1.0);

            mOrderInfoPanel = new OrderInfoPanel(deIdentificationManager);

            // The weights 0.1 and 0.9 split the horizontal extra space, giving order info about a
            // tenth and the dictation controls the rest.
            headerPane.add(new BoxUIDecorator(mOrderInfoPanel.getComponent(), "Order Info",
                ColorSchemeUtils.DEFAULT_BOX_SCHEME),
                gbb.setFill(GridBagConstraints.BOTH, 0.1, 1.0).setInsets(0, 0, 0, 5).getConstraints());

            mReportAudioControl =
                new ReportAudioControl(streamerStateManager, audioPlayer, mDiscardAudioAction, mEditReportAction);

            headerPane.add(new BoxUIDecorator(mReportAudioControl.getComponent(), "Dictation",
                ColorSchemeUtils.DEFAULT_BOX_SCHEME),
                gbb.setFill(GridBagConstraints.BOTH, 0.9, 1.0).getConstraints());

            return headerPane;
        } catch (EditorException editorException) {
            throw new EditorException("Unable to get the audio player linked to the editor.", editorException);
        }
    }

    public StatusBar getStatusBar() {
        // Unlike the constructor, which creates the status bar, reading it is restricted to the
        // event dispatch thread.
        ensureEventDispatcherThread();
        return mStatusBar;
    }

    @Override
    public JPanel getComponent() {
        return mContentPane;
    }

    // Requires initGui to have run. The audio control is replaced before the edit-report button is
    // updated, so the button reflects the new order's audio.
    public void refreshUI(OrderInfo orderInfo,
        AudioControl audioControl,
        ResidentWorkflowParameters workflowParameters,
        Optional<ResidentWorkflowReviewers> selectedReviewers,
        SelectedDiagnosticCodes selectedDiagnosticCodes,
        RxComponent<QuickTextControlModel> quickTextControlModel) {

        mOrderInfoPanel.replaceOrderInfo(orderInfo);

        getReportEditor().setQuickTextControlComponent(quickTextControlModel);

        ImmutableSet<String> normalizedModalities = orderInfo.getNormalizedModalities();
        ImmutableSet<String> normalizedBodyParts = orderInfo.getNormalizedBodyParts();
        // The listener is told the new order's normalized modalities and body parts. These values
        // stay in place until the next refreshUI call.
        mEditorListener.setCurrentModalities(normalizedModalities);
        mEditorListener.setCurrentBodyParts(normalizedBodyParts);

        mReportAudioControl.replaceAudioControl(audioControl);

        mReportAudioControl.updateEditReportButton();

        // Workflow parameters are applied before the selected reviewers, and an absent Optional is
        // passed through unchanged.
        mReviewerSelectionModel.updateWorkflowParameters(workflowParameters);

        mReviewerSelectionModel.updateSelectedReviewers(selectedReviewers);

        mDiagnosticCodingController.updateSelectedCodes(selectedDiagnosticCodes);

        // invalidate marks the layout stale so it is recomputed for the new content.
        mContentPane.invalidate();

        // Cleared last, so a message left from the previous order does not stay visible.
        mStatusBar.clear();
    }

    public void setTemplates(List<MultiMethodDictationTemplate> templates, boolean forReviewRequest) throws EditorException {
        getReportEditor().setTemplates(templates, forReviewRequest);
    }

    public String getReportText() throws EditorException {
        return getReportEditor().getReportText();
    }

    @Override
    public void requestEditorFocus() {
        getReportEditor().requestEditorFocus();
    }

    // A null content leaves the editor text untouched. Audio is restored only when the file is
    // non-null and exists, and streamerState must then be non-null. For example, with 12000 ms
    // both the loaded audio and the streamer state are placed at 12 seconds.
    public void setDictationData(ReportContent content, File audioFile, long audioPositionMillis,
        StreamerState streamerState) throws EditorException, AudioPlayerException {
        if (content != null) {
            printTrace("Restoring report text.");
            getReportEditor().setDictationData(content);
        }

        if (audioFile != null && audioFile.exists()) {
            printTrace("Restoring audioFile: " + audioFile.getAbsolutePath());
            printTrace("Restoring audioPosition: " + audioPositionMillis);
            mReportAudioControl.loadAudio(audioFile, audioPositionMillis);
            streamerState.setPosition(audioPositionMillis);
        }
    }

    public void setSelectedTemplate(MultiMethodDictationTemplate template) {
        getReportEditor().setSelectedTemplate(template, false, true);
    }

    public void resetEditor() throws EditorException {
        getReportEditor().resetEditor();
    }

    private static StatusBar createStatusBar() {
        return new SimpleStatusBar();
    }

    // Label text comes from the display strategy. Changing Action.NAME updates the text of any
    // Swing button built from that action.
    private void updateActionLabels(DisplayStrategy displayStrategy) {
        mSignAction.putValue(Action.NAME, displayStrategy.getSignLabel());
        if (mSendToTranscriptionistAction.isPresent()) {
            mSendToTranscriptionistAction.get().putValue(Action.NAME, displayStrategy.getSendToTranscriptionistLabel());
        }
    }

    @Override
    public void destroy() {
        // The null check allows destroy before initGui has run; only the order info panel is
        // released here.
        if (mOrderInfoPanel != null) {
            mOrderInfoPanel.destroy();
        }
    }
}
