/*
 * Builds three kinds of transcription panel: a read-only view of a transcribed item, an editable
 * view of a transcribed item, and the dictation transcription view with audio, template selection
 * and next-item navigation. Each builder assembles a report retriever, an editor, a data fetcher,
 * header components, a send area and a close command, then hands them all to a TranscriptionPanel.
 * In the two editable views, an observable derived from the editor enables the send button, and
 * both the button and the close command's save go through one ReportSender. Pressing send runs
 * sendReport, which gives TranscriptionControl.saveAllAndClose a SendReportItemFinisher for the
 * item.
 */
package com.syrobex.twl.workflow.transcription;

import GuiUtilities.Util.GuiUtilities;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.SpeedFactorModel;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.workflow.CloseCommand;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.template.ReportTemplateCachingPersisterGroup;
import com.syrobex.twl.totranscribe.ReportRetriever;
import com.syrobex.twl.totranscribe.nextitemcommand.NextItemCommand;
import com.syrobex.twl.totranscribe.nextitemcommand.TranscriptionNextItemCommand;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanelUtils;
import com.syrobex.twl.transcriptionlist.TranscriptionListPanelUtils.TranscriptionistLookup;
import com.syrobex.twl.util.extractors.TWItemPropertyExtractor;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Objects;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import rx.Observable;

public class TranscriptionPanelBuilder {
    private static final String dateFormat = WorkflowTranscriptionLocalization
            .getString("TranscriptionPanelBuilder.Date.Format");

    /**
     * Shared with SendReportAction as its name, tooltip and action-command prefix.
     */
    static final String SEND_REPORT = WorkflowTranscriptionLocalization
            .getString("TranscriptionPanelBuilder.SendReport.Button.Text");

    private final TranscriptionistDataService mTranscriptionistDataService;
    private final PreferenceNodeInterface mRoamingTranscriptionSystemPreferences;
    private final StreamerStateManager mStreamerStateManager;
    private final DictionaryProvider mDictionaryProvider;
    private final ReportTemplateCachingPersisterGroup mMultiMethodReportTemplateCacheGroup;
    private final TranscriptionNextItemCommand mNextToTranscribeItemCommand;
    private final QuickTextComponentsFactory mQuickTextComponentsFactory;

    /**
     * Built from the data service's transcribing-users provider; only the edit report sender uses
     * it.
     */
    private final TranscriptionistLookup mTranscriptionistLookup;
    private final DateTimeFormatter mDateTimeFormatter;

    public TranscriptionPanelBuilder(TranscriptionistDataService transcriptionistDataService,
            PreferenceNodeInterface roamingTranscriptionSystemPreferences, StreamerStateManager streamerStateManager,
            DictionaryProvider dictionaryProvider,
            ReportTemplateCachingPersisterGroup multiMethodReportTemplateCacheGroup,
            TranscriptionNextItemCommand nextToTranscribeItemCommand,
            QuickTextComponentsFactory quickTextComponentsFactory, DateTimeFormatter dateTimeFormatter) {
        // A null dependency throws NullPointerException here, at construction, instead of later
        // when a panel is built.
        mTranscriptionistDataService = Objects.requireNonNull(transcriptionistDataService);
        mRoamingTranscriptionSystemPreferences = Objects.requireNonNull(roamingTranscriptionSystemPreferences);
        mStreamerStateManager = Objects.requireNonNull(streamerStateManager);
        mDictionaryProvider = Objects.requireNonNull(dictionaryProvider);
        mMultiMethodReportTemplateCacheGroup = Objects.requireNonNull(multiMethodReportTemplateCacheGroup);
        mNextToTranscribeItemCommand = Objects.requireNonNull(nextToTranscribeItemCommand);
        mQuickTextComponentsFactory = Objects.requireNonNull(quickTextComponentsFactory);
        // Built once and reused by every edit report sender this builder creates.
        mTranscriptionistLookup = TranscriptionListPanelUtils.createTranscriptionistLookup(
                mTranscriptionistDataService.getTranscribingUsersProvider());
        mDateTimeFormatter = dateTimeFormatter;
    }

    /**
     * Read-only panel for a transcribed item: the report is looked up by accessions, nothing is
     * fetched, there is no template selector or send button, and closing does nothing.
     */
    public TranscriptionPanel buildReadOnlyPanelForTranscribed(UniversalTranscriptionItemId uiid,
            TranscriptionistWorklistItem item, TranscriptionControl transcriptionControl) {
        ReportRetriever reportRetriever = ReportRetriever.createReportRetrieverbyAccessions(
                mTranscriptionistDataService, transcriptionControl, uiid);
        ReadOnlyTranscriptionEditor transcriptionEditor = new ReadOnlyTranscriptionEditor(item, reportRetriever);

        // Starts no fetch for any item id and just returns the shared null cancellable.
        DataFetcher dataFetcher = itemId -> {
            return Cancellable.NULL_INSTANCE;
        };

        JComponent reviewerDetails = TranscriptionReviewersInfoPanel.createEmptyComponent();
        // An empty JPanel fills the slot where the transcription view places the next-item
        // control.
        JComponent descriptionPane = createDescriptionPanel(item, new JPanel());
        JPanel headerComponent = createHeaderPanel(createPatientDemographicPanel(item), descriptionPane);
        // Empty placeholder in the send-area slot.
        JPanel transcriberPanel = new JPanel();
        return new TranscriptionPanel(uiid, item, reviewerDetails, headerComponent, transcriberPanel, transcriptionEditor,
                TemplateSelector.EMPTY, dataFetcher, createEmptyCloseCommand(), findPatientName(item),
                transcriptionControl);

    }

    /**
     * Editable panel for a transcribed item: edits use the transcription-edit services, there is
     * no audio or template choice, and sending does not move on to a next item.
     */
    public TranscriptionPanel buildPanelForTranscribed(UniversalTranscriptionItemId uiid,
            TranscriptionistWorklistItem item, TranscriptionControl transcriptionControl) {
        ReportRetriever reportRetriever = ReportRetriever.createReportRetrieverbyAccessions(
                mTranscriptionistDataService, transcriptionControl, uiid);
        DefaultTranscriptionEditor transcriptionEditor = new DefaultTranscriptionEditor(item, reportRetriever,
                mTranscriptionistDataService.getSiteConfiguration(), mRoamingTranscriptionSystemPreferences,
                mDictionaryProvider, mQuickTextComponentsFactory);

        DataFetcher dataFetcher = new TranscriptionEditDataFetcher(
                mTranscriptionistDataService.getTranscriptionEditServices1(), transcriptionEditor);

        ReportSender reportSender = ReportSender.createTranscriptionEditReportSender(
                mTranscriptionistDataService.getTranscriptionEditServices1(), transcriptionEditor,
                mTranscriptionistLookup);

        JComponent reviewerDetails = TranscriptionReviewersInfoPanel.createEmptyComponent();
        JComponent descriptionPane = createDescriptionPanel(item, new JPanel());
        JPanel headerComponent = createHeaderPanel(createPatientDemographicPanel(item), descriptionPane);

        // Sending is enabled only when the editor allows it and has unsaved changes. combineLatest
        // emits nothing until both streams have emitted once. For example, canSendReport true with
        // isDirty false gives false, and a later isDirty true gives true. distinctUntilChanged
        // drops repeats, so setEnabled runs only on a change.
        Observable<Boolean> canSend = rx.Observable.combineLatest(transcriptionEditor.canSendReport(),
                transcriptionEditor.getIsDirty(),
                (canSendReport, isDirty) -> Boolean.logicalAnd(canSendReport, isDirty)).distinctUntilChanged();

        // Optional.empty means the finisher queues no next-item move after a send.
        JComponent sendReport = createSendReportPanel(uiid, item.getDictationId(), reportSender, transcriptionControl,
                Optional.empty(), canSend);

        // Saving on close sends the same item to PACS through the same sender as the button.
        CloseCommand closeCom = createCloseTranscriptionCommand(reportSender, item.getDictationId(),
                SwingUtilities.windowForComponent(sendReport));
        return new TranscriptionPanel(uiid, item, reviewerDetails, headerComponent, sendReport,
                transcriptionEditor, TemplateSelector.EMPTY, dataFetcher, closeCom, findPatientName(item),
                transcriptionControl);
    }

    /**
     * Panel for transcribing a dictation: the report is looked up by dictation id, with audio
     * playback, template selection and a move to the next item after a send.
     */
    public TranscriptionPanel buildPanelForTranscription(UniversalTranscriptionItemId uiid,
            TranscriptionistWorklistItem item, TranscriptionControl transcriptionControl) {
        ReportRetriever reportRetriever = ReportRetriever.createReportRetrieverByDictationId(
                mTranscriptionistDataService, transcriptionControl, uiid);

        // Site-configured scale factor, passed to the audio panel together with the site's seek
        // ratio divisor.
        int scaleFactor = mTranscriptionistDataService.getSiteConfiguration().getInteleDictationWaveFormLevelFactor();
        // Kept in a local so its lifetime can be bound to the finished panel below.
        SpeedFactorModel speedFactorModel = new SpeedFactorModel();
        AudioPanel audioPanel = new TranscriptionAudioPanel(uiid, mStreamerStateManager,
                mTranscriptionistDataService.getSiteConfiguration().getSeekRatioDivisor(), speedFactorModel,
                scaleFactor);
        DefaultTranscriptionEditor transcriptionEditor = new DefaultTranscriptionEditor(item, reportRetriever,
                mTranscriptionistDataService.getSiteConfiguration(), mRoamingTranscriptionSystemPreferences,
                mDictionaryProvider, mQuickTextComponentsFactory);

        // The current user names both the template selector's user and the template persister
        // below.
        String currentUser = mTranscriptionistDataService.getUser().getUsername();
        TemplateSelectionPanel templateSelector = new TemplateSelectionPanel(
                mMultiMethodReportTemplateCacheGroup, getDictationAuthorUserName(item), currentUser,
                transcriptionEditor.getIsDirty());
        // Each template the selector emits is pushed into the editor.
        templateSelector.getSelectedTemplate().subscribe(transcriptionEditor::setTemplate);
        // Template cache for the current user, handed to the dictation fetcher with the audio
        // panel, editor and selector.
        CachingPersister persister = mMultiMethodReportTemplateCacheGroup
                .getCachingPersisterFor(currentUser);
        DataFetcher dataFetcher = new DictationDataFetcher(mTranscriptionistDataService, persister, audioPanel,
                transcriptionEditor, templateSelector);

        ReportSender reportSender = ReportSender.createTranscriptionReportSender(
                mTranscriptionistDataService.getTranscriptionistWorkflowService(), transcriptionEditor);

        JComponent reviewerDetails = createReviewersInfoPanel(item);
        // The next-item command's component sits in the description panel, and the same command
        // goes to the send finisher.
        JComponent descriptionPane = createDescriptionPanel(item, mNextToTranscribeItemCommand.getComponent());
        JPanel headerComponent = createHeaderPanel(createPatientDemographicPanel(item), descriptionPane,
                createAudioPanelContainer(audioPanel.getComponent()));

        // Unlike the edit view, sending needs a non-empty report instead of a dirty one. The empty
        // stream is inverted, then combined and de-duplicated as in buildPanelForTranscribed.
        Observable<Boolean> canSend = rx.Observable.combineLatest(transcriptionEditor.canSendReport(),
                transcriptionEditor.getIsEmpty().map(isEmpty -> !isEmpty),
                (canSendReport, isNotEmpty) -> Boolean.logicalAnd(canSendReport, isNotEmpty)).distinctUntilChanged();
        JComponent sendReport = createSendReportPanel(uiid, item.getDictationId(), reportSender, transcriptionControl,
                Optional.of(mNextToTranscribeItemCommand), canSend);

        CloseCommand closeCom = createCloseTranscriptionCommand(reportSender, item.getDictationId(),
                SwingUtilities.windowForComponent(sendReport));
        TranscriptionPanel transcriptionPanel = new TranscriptionPanel(uiid, item, reviewerDetails, headerComponent,
                sendReport, transcriptionEditor, templateSelector, dataFetcher, closeCom, findPatientName(item),
                transcriptionControl);

        // Ties the speed-factor model, which the audio panel also holds, to the panel's lifetime.
        transcriptionPanel.bindLifetime(speedFactorModel);

        return transcriptionPanel;
    }

    private JComponent createReviewersInfoPanel(TranscriptionistWorklistItem item) {
        return TranscriptionReviewersInfoPanel.create(item,
                mTranscriptionistDataService.getSiteConfiguration().getResidentWorkflowConfiguration());
    }

    /**
     * Full name from the PatientName property of the item's first order metadata.
     */
    private static String findPatientName(TranscriptionistWorklistItem item) {
        return TranscriptionistWorklistItemUtils.getFirstOrderMetadata(item)
                .<WorklistPersonName>getProperty(TranscriptionistOrderMetadata.PatientName).getFullName();
    }

    /**
     * Dictation author user name read through a property extractor and cast to String; it feeds
     * the template selector.
     */
    private static String getDictationAuthorUserName(TranscriptionistWorklistItem item) {
        return (String) new TWItemPropertyExtractor(TranscriptionistWorklistItem.DictationAuthorUserName)
                .extractValue(item);
    }

    private PatientDemographicPanel createPatientDemographicPanel(TranscriptionistWorklistItem item) {
        PatientDemographicPanel patientDescription = new PatientDemographicPanel();
        patientDescription.displayPatient(item, mDateTimeFormatter);
        return patientDescription;
    }

    /**
     * A 1x1 GridLayout stretches the single audio component over the whole container. The
     * container is non-opaque and borderless, so only the audio component draws.
     */
    private static JComponent createAudioPanelContainer(JComponent audioPanelComponent) {
        JComponent container = new JPanel(new GridLayout(1, 1));
        container.setOpaque(false);
        container.setBorder(null);
        container.add(audioPanelComponent);
        return container;
    }

    private JComponent createDescriptionPanel(TranscriptionistWorklistItem item, JComponent nextToTranscribe) {
        return new TranscriptionDescriptionPanel(item, mDateTimeFormatter, nextToTranscribe);
    }

    /**
     * Same header as the two-argument form, with the audio container added along the bottom edge.
     */
    private static JPanel createHeaderPanel(JComponent patientDescription, JComponent descriptionPane,
            JComponent audioPanelComponent) {
        JPanel headerPanel = createHeaderPanel(patientDescription, descriptionPane);
        headerPanel.add(audioPanelComponent, BorderLayout.SOUTH);
        return headerPanel;
    }

    /**
     * Patient demographics go on the left, then a vertical separator and the description pane. The
     * 105-pixel gap separates demographics from the separator, and the 30-pixel gap separates the
     * separator from the description.
     */
    private static JPanel createHeaderPanel(JComponent patientDescription, JComponent descriptionPane) {
        JPanel headerPanel = new JPanel(new BorderLayout(0, 2));
        // Empty border insets run top, left, bottom, right: 0, 3, 5 and 10 pixels.
        headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 5, 10));

        JPanel componentsPanel = new JPanel(new BorderLayout(105, 0));
        componentsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 10, 0));

        JPanel middleComponent = new JPanel(new BorderLayout(30, 0));
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        middleComponent.add(separator, BorderLayout.WEST);
        middleComponent.add(descriptionPane, BorderLayout.CENTER);

        componentsPanel.add(patientDescription, BorderLayout.WEST);
        componentsPanel.add(middleComponent, BorderLayout.CENTER);

        headerPanel.add(componentsPanel, BorderLayout.CENTER);
        return headerPanel;
    }

    private static CloseCommand createCloseTranscriptionCommand(ReportSender reportSender, TranscriptionistItemId itemId,
            Window parent) {
        /* Send to PACS when closing the transcription panel. */
        return new PacsSendCloseCommand(reportSender, parent, itemId);
    }

    /**
     * Used only by the read-only panel, whose close needs no send.
     */
    private static CloseCommand createEmptyCloseCommand() {
        return new NoOpCloseCommand();
    }

    /**
     * Builds a right-aligned panel holding one send button whose action follows the can-send
     * observable.
     */
    private static JComponent createSendReportPanel(UniversalTranscriptionItemId uiid, TranscriptionistItemId itemId,
            ReportSender reportSender, TranscriptionControl transcriptionControl, Optional<NextItemCommand> nextItemCommand,
            Observable<Boolean> canSendObservable) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        AbstractAction sendAction = createSendReportAction(uiid, itemId, reportSender, transcriptionControl, nextItemCommand,
                SwingUtilities.windowForComponent(panel));
        // Each emitted value is applied to the shared action, so the button and the Ctrl+S
        // shortcut enable and disable together.
        canSendObservable.subscribe(sendAction::setEnabled);
        panel.add(new JButton(sendAction));
        // Installs the action's accelerator through the panel's action map and its
        // WHEN_IN_FOCUSED_WINDOW input map. That is the Swing condition that fires a binding while
        // any component in the panel's window has focus.
        GuiUtilities.installAccelerator(sendAction, panel.getActionMap(), panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW));
        return panel;
    }

    private static AbstractAction createSendReportAction(UniversalTranscriptionItemId uiid, TranscriptionistItemId itemId,
            ReportSender reportSender, TranscriptionControl transcriptionControl,
            Optional<NextItemCommand> nextItemCommand, Window parent) {
        return new SendReportAction(SEND_REPORT, uiid, itemId, reportSender, transcriptionControl,
                nextItemCommand, parent);
    }

    /**
     * Called by SendReportAction: the control saves and closes the item through a finisher that
     * sends to PACS and may queue the next item.
     */
    static void sendReport(UniversalTranscriptionItemId uiid, TranscriptionistItemId itemId,
            ReportSender reportSender, TranscriptionControl transcriptionControl,
            Optional<NextItemCommand> nextItemCommand, Window parent) {
        // Throws NullPointerException with this message when no control was supplied.
        Preconditions.checkNotNull(transcriptionControl, "TranscriptionControl has not been initialized");
        transcriptionControl.saveAllAndClose(uiid,
                new SendReportItemFinisher(reportSender, parent, itemId, nextItemCommand));
    }

}
