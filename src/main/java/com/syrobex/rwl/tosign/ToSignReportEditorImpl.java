/*
 * Builds and drives a Swing panel for reviewing and signing one report at a time. The panel holds
 * a tabbed area with the report editor, plus an optional Feedback tab, under a top row with the
 * Sign and Show Images buttons and optional diagnostic-coding and resident-workflow components.
 * setReportToSign compares the incoming item id and report version with the ones held to decide
 * whether to reload content, warn about a concurrent edit, or keep the user's edits. reset clears
 * that state, disables the actions and clears the view. Both actions pass the loaded item's id to
 * registered listeners, so they need an item loaded. An optional comments editor's listener
 * relabels the Sign button and adds or removes the Feedback tab.
 */
package com.syrobex.rwl.tosign;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.signing.ReportToSign;
import com.syrobex.datamodels.signing.SignatureType;
import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor.ReportConversionEditorException;
import com.syrobex.lib.guiutilities.KeyValuePanelFactory;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.diagnosticcoding.SelectedDiagnosticCodes;
import com.syrobex.rwl.tosign.comments.CommentsEditor;
import com.syrobex.rwl.tosign.comments.CommentsEditorEventListener;
import com.syrobex.rwl.tosign.diagnosticcoding.ToSignDiagnosticCodingController;
import com.syrobex.rwl.tosign.residentworkflow.ToSignWorkflowModule.ReviewerSelectionValidator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class ToSignReportEditorImpl implements ToSignReportEditor {

	/**
	 * Return values of setReportToSign and setReportEditorContent; false means the report content
	 * could not be loaded.
	 */
	private static final boolean FAILURE = false;
	private static final boolean SUCCESS = true;
	private static final int SIGN_BUTTON_WIDTH = 100;
	private static final String SHOW_IMAGES = "Show Images";

	/**
	 * The report tab is always inserted at index 0, and the feedback tab, when shown, at index 1.
	 */
	private final static int REPORT_TAB_INDEX = 0;
	private final static int FEEDBACK_TAB_INDEX = 1;
	/**
	 * A tab count of 1 means only the report tab is present; the comments listener uses this to
	 * decide whether to insert or remove the Feedback tab.
	 */
	private final static int TAB_COUNT_ONLY_REPORT = 1;
	private final static String FEEDBACK_TAB_LABEL = "Feedback";
	private final static String REPORT_TAB_LABEL = "Report";

	private static final String TRANSCRIBED_BY_LABEL = "Transcribed By";
	private static final String TRANSCRIPTIONIST_NOT_USED_TEXT = "None";

	private final EditorPanel mReportEditorPanel;
	private final Editor mReportEditor;
	final Optional<CommentsEditor> mCommentsEditor;
	private final Optional<CommentsEditorEventListener> mCommentsEditorEventListener;
	private final JComponent mRootComponent;
	final JTabbedPane mTabbedPane;

	/**
	 * Lives in the editor panel's decoration and is refilled with a "Transcribed By" entry on each
	 * new load.
	 */
	private final JPanel mTranscriptionstPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	final Action mSignAction;
	private final Action mShowImagesAction;
	private final List<ToSignReportEditorEventListener> mEventListeners;
	private final Optional<JComponent> mResidentWorkflowPanel;

	final Optional<ReviewerSelectionValidator> mReviewerSelectionValidator;

	private final ToSignDiagnosticCodingController mDiagnosticCodingController;
	private final ToSignSwingBased.DialogProvider mDialogProvider;

	/**
	 * mCurrentWorkingItem and mReportVersion are set together in setReportToSign and cleared
	 * together in reset; absent means no report is loaded.
	 */
	private Optional<SigningItem> mCurrentWorkingItem;
	private Optional<String> mReportVersion;
	/**
	 * Read by the comments listener to rebuild the Sign label, so it must hold the type from the
	 * latest load.
	 */
	SignatureType mSignatureType;

	static public ToSignReportEditorImpl create(final PreferenceNodeInterface preferenceStore,
			final Optional<JComponent> residentWorkflowPanel,
			final Optional<ReviewerSelectionValidator> reviewerSelectionValidator,
			final ToSignDiagnosticCodingController diagnosticCodingController,
			final Optional<CommentsEditor> commentsEditor, final boolean supportsPreviousReports,
			final DictionaryProvider dictionaryProvider) {
		// The editor wrapper is set up for RIS HTML reports and tied to the given preferences and
		// dictionary provider.
		final EditorWrapper<HtmlBasedEditor> editorWrapper = EditorUtils.createEditorWrapper(preferenceStore,
				ReportType.RIS_HTML, supportsPreviousReports, dictionaryProvider, "ToSignReportEditor");

		return new ToSignReportEditorImpl(residentWorkflowPanel, reviewerSelectionValidator,
				diagnosticCodingController, commentsEditor, editorWrapper, ToSignSwingBased.DialogProvider.DEFAULT,
				preferenceStore);
	}

	@VisibleForTesting
	ToSignReportEditorImpl(final Optional<JComponent> residentWorkflowPanel,
			final Optional<ReviewerSelectionValidator> reviewerSelectionValidator,
			final ToSignDiagnosticCodingController diagnosticCodingController,
			final Optional<CommentsEditor> commentsEditor, final EditorWrapper<HtmlBasedEditor> reportEditor,
			final ToSignSwingBased.DialogProvider dialogProvider, final PreferenceNodeInterface preferenceStore) {
		mDialogProvider = Preconditions.checkNotNull(dialogProvider);
		// Feedback tab insertion and removal are done by index, so equal indexes would make
		// removing feedback remove the report tab.
		Preconditions.checkState(REPORT_TAB_INDEX != FEEDBACK_TAB_INDEX, "The tab indexes cannot be identical.");
		mCommentsEditor = commentsEditor;
		mEventListeners = Lists.newArrayList();
		mCurrentWorkingItem = Optional.absent();
		mReportVersion = Optional.absent();
		mReportEditor = reportEditor.getEditor();
		// The sign action's setEnabled override reads mReviewerSelectionValidator. That field is
		// assigned below, before setActionsEnabled first calls setEnabled.
		mSignAction = createSignAction();
		mShowImagesAction = createShowImagesAction();
		mReviewerSelectionValidator = Preconditions.checkNotNull(reviewerSelectionValidator);
		mResidentWorkflowPanel = Preconditions.checkNotNull(residentWorkflowPanel);
		mDiagnosticCodingController = diagnosticCodingController;

		mReportEditorPanel = DefaultEditorPanelFactory.buildDecoratedEditorPanel(reportEditor,
				EditorToolbarUtils.createConfiguredToolBarFactory(preferenceStore, true, true, false),
				mTranscriptionstPanel);
		// Actions stay disabled, and the workflow and coding components stay hidden, until a
		// report is loaded.
		setActionsEnabled(false);
		mTabbedPane = createEditorsTabbedPane();
		mRootComponent = createRootComponent(mTabbedPane);

		// The listener exists exactly when a comments editor exists; dispose relies on this
		// pairing when it calls get() on both.
		if (mCommentsEditor.isPresent()) {
			mCommentsEditorEventListener = Optional.of(createCommentsEditorEventListener());
			mCommentsEditor.get().addEventListener(mCommentsEditorEventListener.get());
		} else {
			mCommentsEditorEventListener = Optional.absent();
		}
		// Default until setReportToSign supplies the actual type.
		mSignatureType = SignatureType.BY_DICTATION_OWNER;
	}

	@Override
	public JComponent getComponent() {
		return mRootComponent;
	}

	public Action getSignAction() {
		return mSignAction;
	}

	@Override
	public boolean setReportToSign(final SigningItem item, final ReportToSign reportToSign,
			final SignatureType signatureType) {
		final boolean noWorkingItem = !mCurrentWorkingItem.isPresent();
		boolean firstOpen;

		// this will only hit when you first open a editor
		if (noWorkingItem) {
			firstOpen = true;
		} else { // first open or new open
			// In this branch noWorkingItem is false, so firstOpen reduces to "the item id differs
			// from the loaded one".
			firstOpen = noWorkingItem || !sameAsCurrentlyLoadedItem(item);
		}

		// Same item id with a different version means the report changed elsewhere. For example,
		// with item A at version "3" loaded, a call with A at "4" warns and reloads. A call with A
		// at "3" leaves the editor content and the user's edits untouched.
		boolean otherLoadedWhileOpen = !noWorkingItem && sameAsCurrentlyLoadedItem(item)
				&& reportVersionChanged(reportToSign);

		// Item and version are stored before the content is loaded; if loading fails,
		// setReportEditorContent calls reset, which clears them again.
		mReportVersion = Optional.of(reportToSign.getVersion());
		mCurrentWorkingItem = Optional.of(item);
		mReportEditorPanel.getComponent().setEnabled(true);

		final String reportContent = reportToSign.getReportContent();

		if (otherLoadedWhileOpen || firstOpen) {
			if (otherLoadedWhileOpen) {
				String warningText = "";
				// Dirtiness is checked before the content is replaced, so the warning can tell the
				// user that unsaved edits will be discarded.
				if (isDirty()) {
					warningText = "Your changes will be lost. ";
				}
				warningText = "Someone else has modified this report. " + warningText + "Loading new report.";
				mDialogProvider.showWarningDialog(warningText, "Concurrent report modification detected");
			}

			// If the content fails to load, reset clears this transcriptionist entry again through
			// clearReportDocumentView.
			setTranscriptionist(extractTranscriptionistName(reportToSign.getTranscriptionist()));
			if (!setReportEditorContent(reportContent)) {
				return FAILURE;
			}
		}

		// Also reached when the same item and version are passed again, which refreshes only the
		// enabled state and the signature type.
		setActionsEnabled(true);
		setSignatureType(signatureType);
		return SUCCESS;
	}

	private void setTranscriptionist(final String transcriptionist) {
		// removeAll keeps repeated loads from stacking several entries; revalidate lays out the
		// replaced child.
		mTranscriptionstPanel.removeAll();
		mTranscriptionstPanel
				.add(KeyValuePanelFactory.buildKeyValuePanel(TRANSCRIBED_BY_LABEL, transcriptionist, false));
		mTranscriptionstPanel.revalidate();
	}

	/**
	 * An absent transcriptionist is shown as "None" rather than left blank.
	 */
	private static String extractTranscriptionistName(final Optional<WorklistPersonName> transcriptionist) {
		if (transcriptionist.isPresent()) {
			return transcriptionist.get().getFullName();
		}
		return TRANSCRIPTIONIST_NOT_USED_TEXT;
	}

	private void setSignatureType(final SignatureType signatureType) {
		mSignatureType = signatureType;
		// The label comes from the signature-type map; the comments listener may later add a " +"
		// suffix to it.
		mSignAction.putValue(Action.NAME, SIGNATURE_TYPE_LABEL_MAP.get(mSignatureType));
	}

	/**
	 * On a conversion failure, the content is logged, the user is warned and the editor is reset,
	 * so no half-loaded state remains.
	 */
	private boolean setReportEditorContent(final String reportContent) {
		try {
			mReportEditorPanel.setContent(EditorContent.newRisHtmlContent(reportContent));
			return SUCCESS;
		} catch (final ReportConversionEditorException e) {
			DebugUtilities.printException("Could not load this report -> " + reportContent, e);
			mDialogProvider.showWarningDialog("Could not load the report because its format is unknown.",
					"Load Failed");
			reset();
			return FAILURE;
		}
	}

	private boolean reportVersionChanged(final ReportToSign reportToSign) {
		// With no stored version, this always answers false, so the first load never triggers the
		// concurrent-change warning.
		return mReportVersion.isPresent() && !mReportVersion.get().equals(reportToSign.getVersion());
	}

	private boolean sameAsCurrentlyLoadedItem(final SigningItem item) {
		// Items are matched by item id only, so a changed item object with the same id counts as
		// the loaded one.
		return mCurrentWorkingItem.isPresent() && mCurrentWorkingItem.get().getItemId().equals(item.getItemId());
	}

	@Override
	public void setReadOnly(final boolean isReadOnly) {
		// Unlike setActionsEnabled, this leaves Show Images and component visibility alone;
		// enabling Sign is still gated by reviewer selection.
		mSignAction.setEnabled(!isReadOnly);
		if (mResidentWorkflowPanel.isPresent()) {
			mResidentWorkflowPanel.get().setEnabled(!isReadOnly);
		}
		mReportEditorPanel.getComponent().setEnabled(!isReadOnly);
		mDiagnosticCodingController.setEnabled(!isReadOnly);
	}

	@Override
	public void addEventListener(final ToSignReportEditorEventListener eventListener) {
		Preconditions.checkNotNull(eventListener);
		mEventListeners.add(eventListener);
	}

	@Override
	public void reset() {
		mReportVersion = Optional.absent();
		mCurrentWorkingItem = Optional.absent();
		setActionsEnabled(false);
		// Once the document view is cleared, the Report tab is selected again.
		final Runnable selectedTab = new Runnable() {
			@Override
			public void run() {
				// Select the Report tab after pending UI events have been processed
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						mTabbedPane.setSelectedIndex(REPORT_TAB_INDEX);
					}
				});
			}
		};
		clearReportDocumentView(selectedTab);
	}

	@Override
	public boolean isDirty() {
		return mReportEditorPanel.isDirty();
	}

	@Override
	public String getContent() {
		return mReportEditorPanel.getContent().getContent();
	}

	@Override
	public String getReportVersion() {
		// Returns null when nothing is loaded; getSigningItemId below behaves the same way.
		return mReportVersion.orNull();
	}

	@Override
	public SigningItemId getSigningItemId() {
		return mCurrentWorkingItem.isPresent() ? mCurrentWorkingItem.get().getItemId() : null;
	}

	@Override
	public SelectedDiagnosticCodes getDiagnosticCodes() {
		return mDiagnosticCodingController.getSelectedDiagnosticCodes();
	}

	private JPanel createRootComponent(final JTabbedPane tabbedPane) {
		JPanel rootPanel = new JPanel(new BorderLayout());
		rootPanel.add(BorderLayout.CENTER, tabbedPane);
		// The button and coding row sits on top, and the tabbed editors fill the rest.
		rootPanel.add(BorderLayout.NORTH, createActionPanel());
		return rootPanel;
	}

	private JTabbedPane createEditorsTabbedPane() {
		JTabbedPane editorsTabbedPane = new JTabbedPane();
		// Only the report tab is created here; the Feedback tab is added later by the comments
		// listener on demand.
		editorsTabbedPane.insertTab(REPORT_TAB_LABEL, null, mReportEditorPanel.getComponent(), REPORT_TAB_LABEL,
				REPORT_TAB_INDEX);
		return editorsTabbedPane;
	}

	private JPanel createActionPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());

		final GridBagBuilder gridBagBuilder = new GridBagBuilder();

		final JPanel reportButtonPanel = createReportButtonPanel();
		panel.add(reportButtonPanel, gridBagBuilder.setLocation(GridBagConstraints.RELATIVE, 0)
				.setInsets(0, 10, 5, 0)
				.setAnchor(GridBagConstraints.NORTHWEST).getConstraints());

		final Optional<JComponent> diagnosticCodingComponent = mDiagnosticCodingController.getComponent();
		// When the coding component is present, the glue and workflow panel move to row 1 to sit
		// beside it rather than on row 0.
		int workflowPanelRow = 0;
		if (diagnosticCodingComponent.isPresent()) {
			workflowPanelRow = 1;
			panel.add(diagnosticCodingComponent.get(), gridBagBuilder.setLocation(GridBagConstraints.RELATIVE, 1)
					.setInsets(0, 5, 5, 0)
					.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(1, 2).setAnchor(GridBagConstraints.NORTHWEST)
					.getConstraints());
		}

		panel.add(Box.createHorizontalGlue(), gridBagBuilder.setLocation(GridBagConstraints.RELATIVE, workflowPanelRow)
				.setFill(GridBagConstraints.HORIZONTAL, 0.2, 0.0).getConstraints());

		if (mResidentWorkflowPanel.isPresent()) {
			panel.add(mResidentWorkflowPanel.get(), gridBagBuilder.setLocation(GridBagConstraints.RELATIVE, workflowPanelRow)
					.setInsets(0, 10, 5, 0)
					.setSize(1, 2).setAnchor(GridBagConstraints.NORTHEAST).getConstraints());
		}

		// Vertical glue in row 2 absorbs extra height so the rows above stay anchored to the top.
		panel.add(Box.createVerticalGlue(), gridBagBuilder.setLocation(0, 2)
				.setFill(GridBagConstraints.VERTICAL, 0.0, 1.0).getConstraints());
		return panel;
	}

	private JPanel createReportButtonPanel() {
		final JPanel reportButtonPanel = new JPanel(new GridBagLayout());
		final GridBagBuilder gridBagBuilder = new GridBagBuilder();
		JButton signButton = new JButton(mSignAction);

		// With a comments editor, the label is placed left of the feedback icon that may appear,
		// and the width is fixed at 100 while keeping the preferred height.
		if (mCommentsEditor.isPresent()) {
			signButton.setVerticalTextPosition(SwingConstants.CENTER);
			signButton.setHorizontalTextPosition(SwingConstants.LEFT);
			Dimension buttonSize = signButton.getPreferredSize();
			buttonSize.width = SIGN_BUTTON_WIDTH;
			signButton.setPreferredSize(buttonSize);
		}
		reportButtonPanel.add(signButton, gridBagBuilder.setLocation(0, 0)
				.setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setAnchor(GridBagConstraints.NORTHWEST).getConstraints());

		reportButtonPanel.add(new JButton(mShowImagesAction), gridBagBuilder.setLocation(1, 0)
				.setFill(GridBagConstraints.NONE, 1.0, 1.0)
				.setInsets(0, 5, 0, 0)
				.setAnchor(GridBagConstraints.NORTHWEST).getConstraints());

		return reportButtonPanel;
	}

	/**
	 * Besides the two actions, this shows or hides the workflow panel and diagnostic coding, so
	 * they appear only while a report is loaded.
	 */
	private void setActionsEnabled(final boolean enabled) {
		mSignAction.setEnabled(enabled);
		mShowImagesAction.setEnabled(enabled);
		if (mResidentWorkflowPanel.isPresent()) {
			mResidentWorkflowPanel.get().setEnabled(enabled);
			mResidentWorkflowPanel.get().setVisible(enabled);
		}

		mDiagnosticCodingController.setEnabled(enabled);
		mDiagnosticCodingController.setVisible(enabled);
	}

	private void clearReportDocumentView(final Runnable runnable) {
		EditorUtils.clearDocumentView(mReportEditorPanel, mReportEditor, Optional.of(runnable));
		mTranscriptionstPanel.removeAll();
		mTranscriptionstPanel.revalidate();
	}

	final void fireSignReport() {
		// Throws IllegalStateException when no item is loaded; otherwise each listener is called
		// in registration order with the item id.
		Preconditions.checkState(mCurrentWorkingItem.isPresent());
		for (final ToSignReportEditorEventListener eventListener : mEventListeners) {
			eventListener.signReport(mCurrentWorkingItem.get().getItemId());
		}
	}

	final void fireViewImages() {
		Preconditions.checkState(mCurrentWorkingItem.isPresent());
		for (final ToSignReportEditorEventListener eventListener : mEventListeners) {
			eventListener.viewImages(mCurrentWorkingItem.get().getItemId());
		}
	}

	private AbstractAction createShowImagesAction() {
		return new AbstractAction(SHOW_IMAGES) {
			@Override
			public void actionPerformed(final ActionEvent e) {
				fireViewImages();
			}
		};
	}

    private AbstractAction createSignAction() {
    	return new AbstractAction("Sign") {
    		@Override
    		public void actionPerformed(final ActionEvent arg0) {
    			fireSignReport();
    		}

    		// Enabling takes effect only if the validator reports reviewers selected; disabling is
    		// always honored. For example, setEnabled(true) with no reviewers selected leaves the
    		// action disabled.
    		@Override
    		public void setEnabled(final boolean enabled) {
    			boolean actualEnable = enabled;
    			if (mReviewerSelectionValidator.isPresent()) {
    				actualEnable &= mReviewerSelectionValidator.get().reviewersSelected();
    			}

    			super.setEnabled(actualEnable);
    		}
    	};
    }

    @Override
    public void dispose() {
    	if (mCommentsEditor.isPresent()) {
    		mCommentsEditor.get().removeListener(mCommentsEditorEventListener.get());
    	}
    	// The editor is destroyed, so this instance cannot be reused afterwards.
    	mReportEditor.destroy();
    }

    private CommentsEditorEventListener createCommentsEditorEventListener() {
    	return new CommentsEditorEventListener() {

    		@Override
    		public void commentsReadyToSend(final boolean commentsExist) {
    			// With comments pending, the label gets a " +" suffix, a feedback tooltip and the
    			// send-feedback icon; otherwise the plain label is restored and the icon is
    			// cleared with null.
    			final String label = SIGNATURE_TYPE_LABEL_MAP.get(mSignatureType);
    			mSignAction.putValue(Action.NAME, commentsExist ? label + " +" : label);
    			mSignAction.putValue(Action.SHORT_DESCRIPTION, commentsExist ? "Sign + Send Feedback" : label);
    			mSignAction.putValue(
    					Action.LARGE_ICON_KEY,
    					commentsExist ? CommentsEditor.SEND_FEEDBACK_ICON : null);
    		}

    		@Override
    		public void showCommentsFeature(final boolean showFeature) {
    			// show comments panel
    			if (showFeature) {
    				// nothing to do if the feedback tab is already there
    				if (mTabbedPane.getTabCount() > TAB_COUNT_ONLY_REPORT) {
    					return;
    				}
    				mTabbedPane.insertTab(FEEDBACK_TAB_LABEL, null, mCommentsEditor.get().getComponent(),
    						FEEDBACK_TAB_LABEL, FEEDBACK_TAB_INDEX);
    				// The report tab stays selected after the Feedback tab appears.
    				mTabbedPane.setSelectedIndex(REPORT_TAB_INDEX);
    			} else {
    				// nothing to do if there is no feedback tab
    				if (mTabbedPane.getTabCount() == TAB_COUNT_ONLY_REPORT) {
    					return;
    				}
    				// The Feedback tab is removed by its fixed index.
    				mTabbedPane.remove(FEEDBACK_TAB_INDEX);
    			}
    		}
    	};
    }
}
