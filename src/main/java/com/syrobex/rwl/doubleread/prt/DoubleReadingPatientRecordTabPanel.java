/*
 * Drives a Swing tab that shows one double-reading review at a time, swapping between a loading
 * view, a read-only view and an edit view inside a single card container. The model reports review
 * lifecycle events through a listener, and each event maps to a handler that builds the next view
 * and installs it with setContent, which destroys the previous view first. The read-only view
 * shows the report with co-sign and edit buttons. The edit view hosts an HTML editor, a feedback
 * component and optional diagnostic coding, and its co-sign-with-edits action reads feedback,
 * editor text and new codes through provider callbacks when it runs. Editor dirtiness, feedback
 * availability and code changes are forwarded to the controller, which in turn drives the enable
 * and disable callbacks.
 */
package com.syrobex.rwl.doubleread.prt;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.diagnosticcoding.DiagnosticCode;
import com.syrobex.datamodels.worklist.review.ReportReviewItemType;
import com.syrobex.datamodels.worklist.review.ReportToReview;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedback;
import com.syrobex.datamodels.worklist.review.feedback.ReportReviewFeedbackOptions;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorCommand;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory.Builder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;
import com.syrobex.lib.guiutilities.View.JComponentView;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.reportreviewservice.lib.exception.AlreadyBeingReviewedException;
import com.syrobex.reportreviewservice.lib.exception.ConcurrentModificationReportReviewException;
import com.syrobex.reportreviewservice.lib.exception.ReportAlreadyReviewedException;
import com.syrobex.reportreviewservice.lib.exception.ReportReviewNotFoundException;
import com.syrobex.reportreviewservice.lib.exception.UnknownReportSectionException;
import com.syrobex.rwl.diagnosticcoding.DiagnosticCodingManager;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.doubleread.prt.DoubleReadingPatientRecordPanelExtender.SaveableJComponentView;
import com.syrobex.rwl.doubleread.prt.DoubleReadingPatientRecordTabController.DiagnosticCodeProvider;
import com.syrobex.rwl.doubleread.prt.DoubleReadingPatientRecordTabController.EditorContentProvider;
import com.syrobex.rwl.doubleread.prt.DoubleReadingPatientRecordTabController.FeedbackProvider;
import com.syrobex.rwl.doubleread.prt.DoubleReadingPatientRecordTabModel.DoubleReadingPatientRecordTabModelListener;
import com.syrobex.rwl.doubleread.prt.diagnosticcoding.DiagnosticCodingChangeController;
import com.syrobex.rwl.doubleread.prt.diagnosticcoding.DiagnosticCodingComponent;
import com.syrobex.rwl.doubleread.prt.diagnosticcoding.DiagnosticCodingComponentImpl;
import com.syrobex.rwl.doubleread.prt.feedback.FeedbackComponent;
import com.syrobex.rwl.doubleread.prt.feedback.FeedbackComponentImpl;
import com.syrobex.rwl.doubleread.prt.feedback.FeedbackComponentImpl.FeedbackAvailableController;
import com.syrobex.rwl.doubleread.prt.feedback.FeedbackComponentUtils;
import com.syrobex.rwl.report.ExportReportCommand;
import com.syrobex.rwl.report.ReportPanel;
import com.syrobex.rwl.report.ReportPanel.ReportPanelInformationProvider;
import com.syrobex.rwl.report.ReportPanelBuilder;
import com.syrobex.rwl.util.extractors.ReportPanelReportingDoctorExtractor;

import DrariNix.Export.BasicReportInformation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Holds at most one current view; every view swap goes through setContent and every teardown
 * through destroyCurrentView, so the old view's destroy runs exactly once before it is dropped.
 */
class DoubleReadingPatientRecordTabPanel implements SaveableJComponentView {
    /**
     * Appended to several error messages after the accession-number sentence, so the user always
     * sees the refresh hint as the final sentence.
     */
    private static final String REFRESH_WORKLIST = "Please refresh the worklist.";
    private static final String REFRESH_AND_TRY_AGAIN = "Please refresh the worklist and try again.";

    /**
     * Uses a CardLayout, but setContent clears it before each add, so it only ever holds the
     * single card named "content".
     */
    private final JPanel mContainer;
    private final DoubleReadingPatientRecordTabModel mModel;
    private final UserPromptInterface mUserPromptInterface;
    private final DictionaryProvider mDictionaryProvider;
    private final PreferenceNodeInterface mPreferenceRoot;
    private final ReportReviewFeedbackOptions mReviewFeedbackOptions;
    private final DoubleReadingPatientRecordTabController mController;
    private final DoubleReadingActionFactory mActions;
    private final DiagnosticCodingManager mDiagnosticCodingManager;

    /**
     * Absent before the first model event, after a successful co-sign and after a failed load;
     * handlers that act on the view check presence first.
     */
    private Optional<DoubleReadingPanelView> mCurrentContent;

    /**
     * Passed to EditorCommand.determineEnabledEditorCommands when an edit panel is built, deciding
     * which editor commands the toolbar offers.
     */
    private final boolean mUserCanEditReportSectionTitles;

    private final DateTimeFormatter mDateTimeFormatter;

    /**
     * Registers the model listener here, so from construction onward every model event is routed
     * to the handle methods below; the container starts empty until the first event installs a
     * view.
     */
    public DoubleReadingPatientRecordTabPanel(DoubleReadingPatientRecordTabModel model,
            DoubleReadingActionFactory actions,
            UserPromptInterface userPromptInterface,
            DictionaryProvider dictionaryProvider,
            ReportReviewFeedbackOptions reviewFeedbackOptions,
            DoubleReadingPatientRecordTabController controller,
            PreferenceNodeInterface preferenceRoot,
            DiagnosticCodingManager diagnosticCodingManager,
            boolean userCanEditReportSectionTitles,
            DateTimeFormatter dateTimeFormatter) {

        mModel = model;
        mActions = actions;
        mUserPromptInterface = userPromptInterface;
        mDictionaryProvider = dictionaryProvider;
        mReviewFeedbackOptions = reviewFeedbackOptions;
        mController = controller;
        mPreferenceRoot = preferenceRoot;
        mDiagnosticCodingManager = diagnosticCodingManager;
        mUserCanEditReportSectionTitles = userCanEditReportSectionTitles;
        mContainer = new JPanel(new CardLayout());
        mModel.setListener(createModelListener());
        mCurrentContent = Optional.absent();
        mDateTimeFormatter = dateTimeFormatter;
    }
    @Override
    public JComponent getComponent() {
        return mContainer;
    }

    @Override
    public void destroy() {
        destroyCurrentView();
    }

    @Override
    public void save() {
        // Only the edit view implements triggerCosignWithEdits; the loading and read-only views
        // leave it empty, so save has a visible effect only while editing.
        if (!mCurrentContent.isPresent()) {
            return;
        }
        mCurrentContent.get().triggerCosignWithEdits();
    }

    /**
     * Each callback delegates one to one to a package-visible handle method, keeping the reaction
     * logic callable outside the anonymous listener.
     */
    private DoubleReadingPatientRecordTabModelListener createModelListener() {
        return new DoubleReadingPatientRecordTabModelListener() {

            @Override
            public void reviewLoading() {
                handleLoadStarted();
            }

            @Override
            public void reviewLoaded() {
                handleReviewLoaded();
            }

            @Override
            public void reviewLoadingFailed(Exception exception) {
                handleLoadFailed(exception);
            }

            @Override
            public void cosignSuccess() {
                handleCosignSuccess();
            }

            @Override
            public void cosignFailed(Exception exception) {
                handleCosignFailed(exception);
            }

            @Override
            public void discrepancyFound() {
                handleDiscrepancyFound();
            }

            @Override
            public void cancelEdit() {
                handleCancelEdit();
            }

            @Override
            public void canCosignWithEdit() {
                handleCosignWithEditsEnabled();
            }

            @Override
            public void cannotCosignWithEdit() {
                handleCosignWithEditsDisabled();
            }
        };
    }

    /**
     * Only the edit view acts on enableCosignWithEdits; for the loading and read-only views the
     * call does nothing.
     */
    final void handleCosignWithEditsDisabled() {
        if (!mCurrentContent.isPresent()) {
            return;
        }
        mCurrentContent.get().enableCosignWithEdits(false);
    }

    final void handleCosignWithEditsEnabled() {
        if (!mCurrentContent.isPresent()) {
            return;
        }
        mCurrentContent.get().enableCosignWithEdits(true);
    }

    /**
     * Replaces whatever is shown with a plain "Loading..." label while the model fetches the
     * review.
     */
    final void handleLoadStarted() {
        setContent(createLoadingPanel());
    }

    /**
     * Builds a fresh diagnostic coding component for each load; it is absent when the coding
     * manager has no coding data, in which case the read-only view simply omits that row.
     */
    final void handleReviewLoaded() {
        setContent(createReadOnlyPanel(mActions, mModel,
                createDiagnosticCodingComponent(mModel.getReportToReview(), mDiagnosticCodingManager, mController),
                mReviewFeedbackOptions));
    }

    /**
     * The arguments, including getActualHeight, are evaluated before setContent swaps views, so
     * the height measured is that of the outgoing view; this requires a view to already be in the
     * container, since getComponent(0) on an empty container throws.
     */
    final void handleDiscrepancyFound() {
        setContent(createEditPanel(mModel, mDictionaryProvider, mPreferenceRoot,
                createFeedbackComponent(mController, mModel, mReviewFeedbackOptions), mActions, mController,
                createDiagnosticCodingComponent(mModel.getReportToReview(), mDiagnosticCodingManager, mController),
                getActualHeight(), mUserCanEditReportSectionTitles));
    }

    /**
     * Seeds the feedback component with the report text being shown and passes a callback that
     * forwards feedback-availability changes to the controller, which can then drive the
     * co-sign-with-edits enable state.
     */
    private static FeedbackComponent createFeedbackComponent(final DoubleReadingPatientRecordTabController controller,
            DoubleReadingPatientRecordTabModel model,
            ReportReviewFeedbackOptions reviewFeedbackOptions) {
        FeedbackAvailableController feedbackAvailableController = new FeedbackAvailableController() {
            @Override
            public void handleFeedBackAvailability(Boolean enable) {
                controller.handleFeedBackAvailability(enable);
            }
        };
        return FeedbackComponentImpl.buildFeedbackComponent(reviewFeedbackOptions,
                model.getReportToReview().getReportTextToShow(),
                feedbackAvailableController);
    }

    /**
     * Returns absent when the coding manager has no coding data. Otherwise the component starts
     * from the codes already on the report, and each change is forwarded to the controller
     * together with its isNewReview flag.
     */
    private static Optional<DiagnosticCodingComponent> createDiagnosticCodingComponent(
            ReportToReview reportToReview, DiagnosticCodingManager diagnosticCodingManager,
            final DoubleReadingPatientRecordTabController controller) {
        if (!diagnosticCodingManager.getDiagnosticCodingData().isPresent()) {
            return Optional.absent();
        }
        DiagnosticCodingChangeController changeController = new DiagnosticCodingChangeController(){

            @Override
            public void handleDiagnosticCodeChange(boolean isNewReview) {
                controller.handleDiagnosticCodesChanged(isNewReview);
            }
        };

        return Optional.of(new DiagnosticCodingComponentImpl(diagnosticCodingManager,
                reportToReview.getDiagnosticCodes(),
                changeController));
    }

    /**
     * Returns to the read-only view rebuilt from the model's report; setContent destroys the edit
     * view, disposing the editor, so editor text that was never co-signed is not carried over.
     */
    final void handleCancelEdit() {
        setContent(createReadOnlyPanel(mActions, mModel,
                createDiagnosticCodingComponent(mModel.getReportToReview(), mDiagnosticCodingManager, mController),
                mReviewFeedbackOptions));
    }

    /**
     * Reads the preferred height of the single card, that is, the view currently shown.
     */
    private int getActualHeight() {
        return mContainer.getComponent(0).getPreferredSize().height;
    }

    /**
     * Maps the failure type to a user message keyed by the leading order's accession number;
     * unlike handleLoadFailed, the current view is left in place after the dialog.
     */
    final void handleCosignFailed(Exception exception) {
        String accessionNumber = mModel.getReviewItem().getLeadingOrder().getAccessionNumber();
        String reportCouldNotBeFound = "The report review for accession number [" + accessionNumber + "] could not be found.\n";
        if (exception instanceof ReportReviewNotFoundException
                || exception instanceof UnknownReportSectionException) {
            showError(reportCouldNotBeFound + REFRESH_WORKLIST, exception);
        } else if (exception instanceof ConcurrentModificationReportReviewException) {
            showError("The report for accession number [" + accessionNumber + "] is not up to date."
                    + " To co-sign it, close it, refresh the worklist and reopen the order.", exception);
        } else if (exception instanceof ReportAlreadyReviewedException) {
            // The cast is guarded by the instanceof test above and gives access to the name of the
            // user who already reviewed the report.
            ReportAlreadyReviewedException e = (ReportAlreadyReviewedException)exception;
            showError("The report for accession number [" + accessionNumber
                    + "] has already been reviewed by [" + e.getReviewOwner() + "]. " + REFRESH_WORKLIST, exception);
        } else {
            showError("Error co-signing the report review for accession number [" + accessionNumber
                    + "]. " + DictationSystemUtilities.CONTACT_ADMIN, exception);
        }
    }

    /**
     * Destroys and forgets the view; the container keeps its component until the next setContent
     * call replaces it.
     */
    final void handleCosignSuccess() {
        destroyCurrentView();
    }

    /**
     * Picks a message per exception type, with a generic refresh-and-retry text for any other
     * failure, shows it, and then tears down the loading view so mCurrentContent becomes absent.
     */
    final void handleLoadFailed(Exception exception) {
        String accessionNumber = mModel.getReviewItem().getLeadingOrder().getAccessionNumber();
        String reportCouldNotBeFound = "The report review for accession number [" + accessionNumber + "] could not be found. \n";
        if (exception instanceof ReportReviewNotFoundException
                || exception instanceof UnknownReportSectionException) {
            showError(reportCouldNotBeFound + REFRESH_WORKLIST, exception);
        } else if (exception instanceof ReportAlreadyReviewedException) {
            ReportAlreadyReviewedException e = (ReportAlreadyReviewedException)exception;
            showError("The report for accession number [" + accessionNumber
                    + "] has already been reviewed by [" + e.getReviewOwner() + "]. \n" + REFRESH_WORKLIST, exception);
        } else if (exception instanceof AlreadyBeingReviewedException) {
            // Reports the current reviewer by name, taken from the exception, so the user knows
            // who holds the review.
            AlreadyBeingReviewedException e = (AlreadyBeingReviewedException)exception;
            showError("The report for accession number [" + accessionNumber
                    + "] is already being reviewed by [" + e.getReviewOwner()
                    + "]. \nPlease refresh the worklist and contact your PACS administrator if the issue persists.", exception);
        } else {
            showError("Error loading the report review for accession number [" + accessionNumber
                    + "]. \n" + REFRESH_AND_TRY_AGAIN, exception);
        }
        destroyCurrentView();
    }

    /**
     * Every error path funnels through here so the exception travels with the message to the
     * prompt's error dialog.
     */
    private void showError(String errorMessage, Exception exception) {
        mUserPromptInterface.showErrorDialog(errorMessage, exception);
    }

    /**
     * Calling it twice is harmless: the second call finds no view and returns.
     */
    private void destroyCurrentView() {
        if (!mCurrentContent.isPresent()) {
            return;
        }
        mCurrentContent.get().destroy();
        mCurrentContent = Optional.absent();
    }

    /**
     * Destroys the old view before replacing the reference, so its editor and sub-components are
     * released; removeAll keeps a single card, and revalidate makes the container lay out the new
     * card.
     */
    private void setContent(DoubleReadingPanelView view) {
        if (mCurrentContent.isPresent()) {
            mCurrentContent.get().destroy();
        }
        mCurrentContent = Optional.of(view); //Set to new view

        mContainer.removeAll();
        mContainer.add(view.getComponent(), "content"); //Add new view
        mContainer.revalidate();
    }

    /**
     * Built with no diagnostic coding component, so its view's destroy does nothing.
     */
    private static DoubleReadingPanelView createLoadingPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        JLabel label = new JLabel("Loading...");
        label.setHorizontalAlignment(SwingConstants.LEFT);
        panel.add(label, BorderLayout.CENTER);
        return createDoubleReadingView(panel);
    }

    /**
     * Lays out three grid rows: row 0 holds the report panel across three columns and takes all
     * spare space; row 1 holds the read-only diagnostic codes when present; row 2 holds the
     * co-sign button, horizontal glue and, for non-approval reviews, the edit button. One
     * constraints builder instance is reused for every row.
     */
    private DoubleReadingPanelView createReadOnlyPanel(DoubleReadingActionFactory actionFactory,
            DoubleReadingPatientRecordTabModel model,
            Optional<DiagnosticCodingComponent> diagnosticCodingComponent,
            ReportReviewFeedbackOptions reviewFeedbackOptions) {
        GridBagBuilder constraintsBuilder = new GridBagBuilder();
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        ReportToReview reportToReview = model.getReportToReview();
        // The read-only view has no feedback component, so co-signing here uses a provider that
        // builds the fixed "perfect" feedback from the options and the shown report text.
        JButton cosignButton = createCosignButton(actionFactory, getPerfectFeedbackProvider(reviewFeedbackOptions,
                reportToReview.getReportTextToShow()), model);
        JButton editButton = new JButton(actionFactory.createEditAction());
        ReportPanel reportPanel = ReportPanelBuilder.createReportPanel(
                new ReportToReviewReportInformationProvider(reportToReview, model.getReviewItem().getReviewType(), mDateTimeFormatter), true);
        reportPanel.setOpaque(false);

        GridBagConstraints fullWidthFillC = constraintsBuilder.setLocation(0, 0).setSize(3, 1).setAnchor(GridBagConstraints.NORTH)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints();
        panel.add(reportPanel, fullWidthFillC);

        if (diagnosticCodingComponent.isPresent()) {
            GridBagConstraints diagnosticCodeC = constraintsBuilder.setLocation(GridBagConstraints.RELATIVE, 1).setInsets(8, 0, 0, 0)
                    .setAnchor(GridBagConstraints.NORTH).setSize(3, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints();
            panel.add(diagnosticCodingComponent.get().getReadOnlyComponent(), diagnosticCodeC);
        }

        GridBagConstraints cosignC = constraintsBuilder.setLocation(GridBagConstraints.RELATIVE, 2).setInsets(5, 5, 5, 5)
                .setAnchor(GridBagConstraints.WEST).getConstraints();
        panel.add(cosignButton, cosignC);

        panel.add(Box.createHorizontalGlue(), constraintsBuilder.setLocation(GridBagConstraints.RELATIVE, 2)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        // Approval reviews get no edit button and so cannot enter edit mode from this view.
        if (!model.isReviewApproval()) {
            GridBagConstraints editC = constraintsBuilder.setLocation(GridBagConstraints.RELATIVE, 2).setAnchor(GridBagConstraints.EAST)
                    .setInsets(5, 5, 5, 5).getConstraints();
            panel.add(editButton, editC);
        }
        // Passes the coding component along so destroying this view also destroys it.
        return createDoubleReadingView(panel, diagnosticCodingComponent);
    }

    /**
     * Approval reviews use a dedicated co-sign action that takes no feedback; all other reviews
     * co-sign with the supplied feedback provider.
     */
    private static JButton createCosignButton(DoubleReadingActionFactory actionFactory,
            FeedbackProvider feedbackProvider, DoubleReadingPatientRecordTabModel model) {
        if (model.isReviewApproval()) {
            return new JButton(actionFactory.createCosignReviewApprovalAction());
        }
        return new JButton(actionFactory.createCosignAction(feedbackProvider));
    }

    /**
     * Rows are: 0 the editor with its resize handle, 1 the editable diagnostic codes when present,
     * 2 the feedback component, 3 the co-sign-with-edits button, glue and cancel button.
     */
    private static DoubleReadingPanelView createEditPanel(DoubleReadingPatientRecordTabModel model,
            DictionaryProvider dictionaryProvider, PreferenceNodeInterface preferenceRoot,
            FeedbackComponent feedbackComponent, DoubleReadingActionFactory actionFactory,
            DoubleReadingPatientRecordTabController controller, Optional<DiagnosticCodingComponent> diagnosticCodingComponent,
            int originalHeight, boolean reportTitleEditingModeEnabled) {
        GridBagBuilder gbb = new GridBagBuilder();
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setOpaque(false);

        // The preferred height is the larger of 550 and the outgoing view's height plus the
        // feedback height; for example a 300-pixel view with 200 pixels of feedback gives 550,
        // while 500 plus 200 gives 700.
        int newHeight = feedbackComponent.getComponent().getPreferredSize().height;
        panel.setPreferredSize(new Dimension(0, Math.max(550, newHeight + originalHeight)));
        // Setting the minimum to the preferred size keeps the layout from squeezing the panel
        // below that height.
        panel.setMinimumSize(panel.getPreferredSize());

        //Edit Panel
        Builder builder = new Builder("DoubleReadingEditor");
        // Configures the editor with dictionaries, preferences, RIS HTML output and a command set
        // chosen by whether report section titles may be edited.
        builder.setDictionaryProvider(dictionaryProvider);
        builder.setPreferences(preferenceRoot);
        builder.setEditorOutputContentType(ReportType.RIS_HTML);
        builder.setEnabledCommands(EditorCommand.determineEnabledEditorCommands(reportTitleEditingModeEnabled));
        EditorWrapper wrapper = builder.build().createEditorWrapper();
        // The cast requires the built wrapper to hold an HtmlBasedEditor, which setContentNoThrows
        // below needs; any other editor type would throw ClassCastException.
        HtmlBasedEditor editor = (HtmlBasedEditor)wrapper.getEditor();
        EditorPanel ep = DefaultEditorPanelFactory.buildDecoratedEditorPanel(wrapper,
                EditorToolbarUtils.createConfiguredToolBarFactory(preferenceRoot, false, true, false));
        // The editor is loaded with the report's edit text as RIS HTML, while the read-only view
        // and the feedback component use the text to show.
        String reportToEdit = model.getReportToReview().getReportTextToEdit();
        editor.setContentNoThrows(new EditorContent(reportToEdit, ReportType.RIS_HTML));
        editor.setEnabled(true);
        ep.setEnabled(true);
        ep.getComponent().setVisible(true);

        // Row 0 holds the editor panel filling all space; row 1 holds a thin drag handle anchored
        // below it.
        JPanel editorContainer = new JPanel(new GridBagLayout());
        editorContainer.setOpaque(false);
        editorContainer.add(ep.getComponent(), gbb.setLocation(0, 0).setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints());
        GridBagConstraints backupC = gbb.setLocation(0, 1).setAnchor(GridBagConstraints.SOUTH)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setInsets(3, 1, 0, 1).getConstraints();
        // Dragging the handle resizes the outer edit panel, while the limiter checks the editor
        // panel's own height.
        editorContainer.add(createEditorResizeHandleUi(panel, createEditorResizeLimiter(ep)), backupC);

        // Each content change reports the editor's dirty state to the controller.
        editor.addEditorListener(createEditorContentChangeListener(controller, editor));

        // The providers are queried only when the action runs, so co-signing uses the feedback,
        // editor text and codes as they stand at that moment.
        Action cosignWithEditsAction = actionFactory
                .createCosignWithEditsAction(createFeedbackProvider(feedbackComponent),
                        getContentProvider(editor), createDiagnosticCodeProvider(diagnosticCodingComponent));
        // Initial enablement comes from the model; later changes arrive through
        // enableCosignWithEdits on the returned view.
        cosignWithEditsAction.setEnabled(model.canCosignWithEdits());
        JButton cosignWithEditsButton = new JButton(cosignWithEditsAction);

        JButton cancelEditButton = new JButton(actionFactory.createCancelEditAction());

        GridBagConstraints innerC = gbb.setLocation(0, 0).setSize(3, 1).setAnchor(GridBagConstraints.NORTH)
                .setFill(GridBagConstraints.BOTH, 1.0, 1.0).getConstraints();
        panel.add(editorContainer, innerC);

        if (diagnosticCodingComponent.isPresent()) {
            GridBagConstraints diagnosticCodeC = gbb.setLocation(GridBagConstraints.RELATIVE, 1).setInsets(8, 0, 0, 0)
                    .setAnchor(GridBagConstraints.NORTH).setSize(3, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints();
            panel.add(diagnosticCodingComponent.get().getEditableComponent(), diagnosticCodeC);
        }

        GridBagConstraints feedbackC = gbb.setLocation(GridBagConstraints.RELATIVE, 2).setAnchor(GridBagConstraints.NORTH)
                .setSize(3, 1).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints();
        panel.add(feedbackComponent.getComponent(), feedbackC);

        GridBagConstraints ceC = gbb.setLocation(GridBagConstraints.RELATIVE, 3).setInsets(5, 5, 5, 5)
                .setAnchor(GridBagConstraints.WEST).getConstraints();
        panel.add(cosignWithEditsButton, ceC);

        panel.add(Box.createHorizontalGlue(), gbb.setLocation(GridBagConstraints.RELATIVE, 3)
                .setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        GridBagConstraints timeAndFeedbackC = gbb.setLocation(GridBagConstraints.RELATIVE, 3).setAnchor(GridBagConstraints.EAST)
                .setInsets(5, 5, 5, 5).getConstraints();
        panel.add(cancelEditButton, timeAndFeedbackC);

        // Closes over the editor panel, feedback component, optional coding component and action,
        // so destroy can release all three components and the enable and trigger calls go straight
        // to the action.
        return new DoubleReadingPanelView() {
            @Override
            public JComponent getComponent() {
                return panel;
            }

            @Override
            public void destroy() {
                ep.dispose();
                feedbackComponent.destroy();
                if (diagnosticCodingComponent.isPresent()) {
                    diagnosticCodingComponent.get().destroy();
                }
            }

            @Override
            public void enableCosignWithEdits(boolean enabled) {
                cosignWithEditsAction.setEnabled(enabled);
            }

            @Override
            public void triggerCosignWithEdits() {
                // Invokes the action directly with a null event, the same path save uses.
                cosignWithEditsAction.actionPerformed(null);
            }
        };
    }

    /**
     * Yields absent when there is no coding component; otherwise returns whatever the component
     * reports as new codes, which may itself be absent.
     */
    private static DiagnosticCodeProvider createDiagnosticCodeProvider(final Optional<DiagnosticCodingComponent> diagnosticCodingComponent) {
        DiagnosticCodeProvider diagnosticCodeProvider = new DiagnosticCodeProvider() {
            @Override
            public Optional<ImmutableSet<DiagnosticCode>> getNewCodes() {
                if (!diagnosticCodingComponent.isPresent()) {
                    return Optional.absent();
                }
                return diagnosticCodingComponent.get().getNewDiagnosticCodes();
            }
        };
        return diagnosticCodeProvider;
    }

    /**
     * Reads the feedback live from the component on each call, so the action sees the user's
     * latest selection.
     */
    private static FeedbackProvider createFeedbackProvider(final FeedbackComponent feedbackComponent) {
        return new FeedbackProvider() {
            @Override
            public Optional<ReportReviewFeedback> getFeedback() {
                return feedbackComponent.getFeedback();
            }
        };
    }

    /**
     * Builds a new perfect-feedback value from the options and report text on every call instead
     * of caching one.
     */
    private static FeedbackProvider getPerfectFeedbackProvider(
            final ReportReviewFeedbackOptions reviewFeedbackOptions, final String reportText) {
        return new FeedbackProvider() {
            @Override
            public Optional<ReportReviewFeedback> getFeedback() {
                return Optional.of(FeedbackComponentUtils.getPerfectFeedback(reviewFeedbackOptions, reportText));
            }
        };
    }

    /**
     * Allows a drag delta while the editor height plus the delta stays non-negative; with a
     * 120-pixel editor a delta of -150 gives -30 and is refused, while -100 gives 20 and is
     * allowed.
     */
    private static ResizeLimiter createEditorResizeLimiter(final EditorPanel ep) {
        return new ResizeLimiter() {

            @Override
            public boolean canResize(int delta) {
                return ep.getComponent().getHeight() + delta >= 0;
            }
        };
    }

    /**
     * Returns a 10-pixel-high panel with a south-resize cursor; dragging it grows or shrinks the
     * given component's preferred height.
     */
    private static JPanel createEditorResizeHandleUi(final JComponent resizeableComponent, final ResizeLimiter resizeLimiter) {
        JPanel resizeHandle = new JPanel() {

            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2 = (Graphics2D)g.create();
                drawHandleLines(g2);
                g2.dispose();
            }

            private void drawHandleLines(Graphics2D g2) {
                // The grip is one eighth of the handle's width and centred; for a handle 400 wide
                // and 10 high, width is 50, pad is 175, times is 5 and lines are drawn at y 0, 2,
                // 4, 6 and 8.
                int width = this.getWidth() / 8;
                int pad = ((this.getWidth() - width) / 2);
                int times = (int)Math.ceil(this.getHeight() / 2d);
                g2.setColor(Color.black);
                for (int y = 0; y < times * 2; y += 2) {
                    g2.drawLine(pad, y, pad + width, y);
                }
            }

        };
        resizeHandle.setOpaque(false);
        resizeHandle.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        // A preferred width of 0 leaves the width to the layout's fill; the height is fixed at 10
        // pixels, and the minimum size is pinned to it.
        resizeHandle.setPreferredSize(new Dimension(0, 10));
        resizeHandle.setMinimumSize(resizeHandle.getPreferredSize());

        // The event's y is relative to the handle's top edge, so dragging below it gives a
        // positive delta and above it a negative one; for example a 600-pixel preferred height
        // with the pointer 15 pixels below the handle's top becomes 615.
        resizeHandle.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(MouseEvent evt) {
                Dimension d = resizeableComponent.getPreferredSize();
                int y = evt.getPoint().y;
                // A refused delta leaves the size unchanged, so the editor height never goes below
                // zero through this handle.
                if (!resizeLimiter.canResize(y)) {
                    return;
                }

                int newHeight = d.height + y;
                // Keeps the current preferred width, changes only the height, and pins the minimum
                // to the new preferred size so the layout honours it.
                resizeableComponent.setPreferredSize(new Dimension(d.getSize().width, newHeight));
                resizeableComponent.setMinimumSize(resizeableComponent.getPreferredSize());
                resizeableComponent.revalidate();
            }
        });

        return resizeHandle;
    }

    /**
     * Used for views without diagnostic coding, such as the loading panel.
     */
    private static DoubleReadingPanelView createDoubleReadingView(final JPanel panel) {
        return createDoubleReadingView(panel, Optional.<DiagnosticCodingComponent>absent());
    }

    /**
     * The co-sign-with-edits methods are empty here because these views have no such action;
     * destroy only releases the coding component when one is present.
     */
    private static DoubleReadingPanelView createDoubleReadingView(final JPanel panel,
            final Optional<DiagnosticCodingComponent> diagnosticCodingComponent) {
        return new DoubleReadingPanelView() {
            @Override
            public JComponent getComponent() {
                return panel;
            }

            @Override
            public void destroy() {
                if (diagnosticCodingComponent.isPresent()) {
                    diagnosticCodingComponent.get().destroy();
                }
            }

            @Override
            public void enableCosignWithEdits(boolean enabled) {

            }

            @Override
            public void triggerCosignWithEdits() {

            }
        };
    }

    /**
     * If reading the dirty state throws EditorException, the error is logged and the controller is
     * not told about that change.
     */
    private static EditorListener createEditorContentChangeListener(final DoubleReadingPatientRecordTabController controller,
            final Editor editor) {
        return new EditorListenerAdapter() {
            @Override
            public void onContentChanged() {
                try {
                    controller.handleContentChanged(editor.isDirty());
                } catch (EditorException e) {
                    DebugUtilities.printException("Error getting dirty state from the editor", e);
                }
            }
        };
    }

    /**
     * Reads the editor content at call time; EditorException propagates to whoever asks for the
     * content.
     */
    private static EditorContentProvider getContentProvider(final Editor editor) {
        return new EditorContentProvider() {
            @Override
            public String getContent() throws EditorException {
                return editor.getContent().getContent();
            }
        };
    }

    /**
     * Every view placed in the container implements this, letting the panel enable or trigger
     * co-sign-with-edits without knowing which view is shown.
     */
    interface DoubleReadingPanelView extends JComponentView {
        void enableCosignWithEdits(boolean enabled);
        void triggerCosignWithEdits();
    }

    /**
     * Lets the resize handle ask, before applying a drag delta, whether the resulting size is
     * allowed.
     */
    interface ResizeLimiter {
        boolean canResize(int delta);
    }

    /**
     * Adapts a ReportToReview to the report panel: it supplies the text to show, a formatted
     * reporting doctor line, labels and a header that depend on whether the review is an approval,
     * and no export or rendering information.
     */
    static class ReportToReviewReportInformationProvider implements ReportPanelInformationProvider {

        private final ReportToReview mReport;
        private final ReportReviewItemType mReviewType;
        private static final String REVIEW_APPROVAL_REPORTING_LABEL = "Original dictation by";
        private static final String REPORT_EDITED_HEADER_MESSAGE = "Your report was edited by a colleague. Please co-sign to approve it.";
        private final DateTimeFormatter mDateTimeFormatter;

        public ReportToReviewReportInformationProvider(ReportToReview report, ReportReviewItemType type,
                DateTimeFormatter dateTimeFormatter) {
            mReport = report;
            mReviewType = type;
            mDateTimeFormatter = dateTimeFormatter;
        }

        @Override
        public String getReportText() {
            return mReport.getReportTextToShow();
        }

        @Override
        public boolean isDictated() {
            return true;
        }

        /**
         * Title-cases the dictating user's name when present, otherwise passes absent, and lets
         * the extractor format it together with the dictation date.
         */
        @Override
        public String getReportingDoctor() {
            Optional<WorklistPersonName> dictatingUserOptional = mReport.getDictatingUser();
            Optional<String> radiologistOptional = Optional.absent();
            if (dictatingUserOptional.isPresent()) {
                radiologistOptional = Optional.of(ExtractorUtilities.toTitleCase(dictatingUserOptional.get()));
            }
            ReportPanelReportingDoctorExtractor extractor = new ReportPanelReportingDoctorExtractor(mDateTimeFormatter);
            return extractor.format(radiologistOptional, Optional.of(mReport.getDictationDate()));
        }

        @Override
        public String getReportingDoctorFieldLabel() {
            // Approval reviews label the doctor as the original dictator; all others use "Dictated
            // by".
            return isReviewApproval() ? REVIEW_APPROVAL_REPORTING_LABEL : "Dictated by";
        }

        @Override
        public boolean showReportingDoctor() {
            return true;
        }

        @Override
        public Optional<ExportReportCommand> getExportAction() {
            return Optional.absent();
        }

        @Override
        public Optional<BasicReportInformation> getReportRenderingServiceInformation() {
            return Optional.absent();
        }

        @Override
        public Optional<String> getHeaderMessage() {
            // Only approval reviews get a header, telling the reporting doctor their report was
            // edited and needs co-signing.
            return isReviewApproval() ?
                    Optional.of(REPORT_EDITED_HEADER_MESSAGE) :
                    Optional.<String>absent();
        }

        /**
         * Comparing from the constant side makes a null review type count as not an approval.
         */
        private boolean isReviewApproval() {
            return ReportReviewItemType.APPROVAL.equals(mReviewType);
        }
    }
}
