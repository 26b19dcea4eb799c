/*
 * Builds and drives the HTML report editor used to transcribe one worklist item, with a quick-text
 * control as a side panel. The constructor wires the editor and the quick-text control. For
 * addendum items it also sets up a panel that shows the original report, which is fetched in the
 * background. Content arrives later through setTemplate, setLoadedContent or contentLoadFailed.
 * Each of these replaces the document and pushes an enabled flag into mIsEditorEnabled. That flag
 * enables the editor panel and, combined with whether an editable report is selected, the
 * quick-text control. Empty and dirty flags are exposed as observables, and dispose tears
 * everything down at once.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.util.TranscriptionistWorklistItemUtils;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.editor.AddendumEditorPanel;
import com.syrobex.lib.desktoputilities.editor.DefaultEditorPanelFactory;
import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorContentUtilities;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorToolbarUtils;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.htmleditor.EditorCommand;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor.ReportConversionEditorException;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditorWrapperFactory;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlView;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.lib.guiutilities.rx.property.RxProperty;
import com.syrobex.lib.guiutilities.rx.view.extender.SidePanelViewExtender;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.twl.totranscribe.ReportRetrievedCallListener;
import com.syrobex.twl.totranscribe.ReportRetriever;
import com.syrobex.twl.util.TranscriptionistWorklistSiteConfiguration;

import java.util.List;
import java.util.Optional;

import javax.swing.JComponent;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class DefaultTranscriptionEditor implements TranscriptionEditor {

	/**
	 * Text shown in the editor when loading fails: two localized messages concatenated with no
	 * separator.
	 */
	private static final String ERROR_LOAD_REPORT_HTML =
			WorkflowTranscriptionLocalization.getString(
					"DefaultTranscriptionEditor.ErrorLoadReport1.Message") +
			WorkflowTranscriptionLocalization.getString(
					"DefaultTranscriptionEditor.ErrorLoadReport2.Message");

	private final EditorPanel mEditorPanel;
	private final Destroyable mDestroyer;
	private final SidePanelViewExtender mExtendedEditor;
	/**
	 * Present only for addendum items; cancelled during dispose.
	 */
	private final Optional<TaskController<Report>> mFetchReportTask;
	private final Observable<Boolean> mIsEmptyObservable;
	private final Observable<Boolean> mIsDirtyObservable;

	/**
	 * Starts as false, so the editor panel and the quick-text control stay disabled until some
	 * content is set.
	 */
	private final BehaviorSubject<Boolean> mIsEditorEnabled = BehaviorSubject.create(false);
	private final RxProperty<Boolean> mQuickTextControlEnabled;
	/**
	 * Assigned inside createEditorPanel during construction: a constant true for normal items, or
	 * the addendum panel's selection stream. canSendReport needs it to be set first.
	 */
	private Observable<Boolean> mEditableReportSelected;
	/**
	 * Starts as the empty-data constant and is replaced only by setLoadedContent.
	 */
	private TranscriptionData mOriginalData = TranscriptionData.EMPTY_DATA;

	public DefaultTranscriptionEditor(TranscriptionistWorklistItem item, ReportRetriever reportRetriever, TranscriptionistWorklistSiteConfiguration twlSiteConfiguration, PreferenceNodeInterface preferenceStore, DictionaryProvider dictionaryProvider,
			QuickTextComponentsFactory quicktextComponentsFactory) {

		List<EditorCommand> enabledEditorCommands = EditorCommand.determineEnabledEditorCommands(
				twlSiteConfiguration.getUserCanEditReportSectionTitles());

		HtmlBasedEditorWrapperFactory editorWrapperFactory = new HtmlBasedEditorWrapperFactory.Builder("TranscriptionPanelEditor")
				.setQuickTextProvider(quicktextComponentsFactory.getShortcutQuickTextProvider())
				.setDictionaryProvider(dictionaryProvider)
				.setPreferences(preferenceStore)
				.setEditorOutputContentType(ReportType.RIS_HTML)
				.setEnabledCommands(enabledEditorCommands)
				.build();

		EditorWrapper<HtmlBasedEditor> editorWrapper = createEditorWrapper(editorWrapperFactory);
		HtmlBasedEditor editor = editorWrapper.getEditor();

		RxComponent<QuickTextControlModel> quickTextControlComponent = createQuickTextControlComponent(item, quicktextComponentsFactory, editor);
		mQuickTextControlEnabled = quickTextControlComponent.getModel().isEnabled();
		editor.setHl7FieldData(TranscriptionFieldUtils.buildListOfFieldData(item, twlSiteConfiguration));
		mEditorPanel = createEditorPanel(editorWrapper, preferenceStore, item);
		// distinctUntilChanged stops subscribers from seeing the same value repeated on every
		// editor event.
		mIsEmptyObservable = EditorListener.createObservable(
				editor, editor::isDocumentEmpty).distinctUntilChanged();
		mIsDirtyObservable = EditorListener.createObservable(
				editor, editor::isDirty).distinctUntilChanged();
		// Must run after mEditorPanel is assigned, because the retrieval is tied to the panel's
		// component and the listener requires an AddendumEditorPanel.
		mFetchReportTask = fetchReportIfNecessary(item, reportRetriever, mEditorPanel);
		mExtendedEditor = QuickTextControlView.extendEditorWithQuickTextControl(
				mEditorPanel.getComponent(),
				quickTextControlComponent.getView(),
				preferenceStore);

		// Gathers every teardown step, including cancelling any pending report fetch and
		// completing mIsEditorEnabled, so that dispose releases them together.
		mDestroyer = CompositeDestroyable.create().pushAll(
				() -> mFetchReportTask.ifPresent(TaskController::cancel),
				mExtendedEditor::destroy,
				mEditorPanel::dispose,
				quickTextControlComponent::destroy,
				mIsEditorEnabled::onCompleted);

		// Each enabled value, including the initial false from the BehaviorSubject, is forwarded
		// straight to the editor panel.
		mIsEditorEnabled.subscribe((Boolean enabled) -> mEditorPanel.setEnabled(enabled));
		// The quick-text control is enabled exactly when a report can be sent.
		canSendReport().subscribe((Boolean canSend) -> mQuickTextControlEnabled.setValue(canSend));
	}

	/**
	 * Emits true only when the editor is enabled and an editable report is selected. For example,
	 * enabled true with selected false gives false. Nothing is emitted until both sources have
	 * emitted at least once.
	 */
	public Observable<Boolean> canSendReport() {
		return Observable.combineLatest(
				mIsEditorEnabled.asObservable(),
				mEditableReportSelected,
				(isEditorEnabled, isReportSelected) ->
					Boolean.logicalAnd(isEditorEnabled, isReportSelected))
			.distinctUntilChanged();
	}

	public Observable<Boolean> getIsDirty() {
		return mIsDirtyObservable;
	}

	public Observable<Boolean> getIsEmpty() {
		return mIsEmptyObservable;
	}

	@Override
	public Observable<Boolean> hasChanges() {
		Observable<Boolean> isNotEmpty = mIsEmptyObservable.map(b -> !b);

		return Observable.combineLatest(
				mIsDirtyObservable,
				isNotEmpty,
				(isDirty, isUnempty) -> Boolean.logicalAnd(isDirty, isUnempty))
					.distinctUntilChanged();
	}

	@Override
	public JComponent getComponent() {
		return mExtendedEditor.getComponent();
	}

	@Override
	public void requestFocusInEditor() {
		mEditorPanel.requestFocusInEditor();
	}

	public Report getReport() {
		// The new Report is built from the raw content value of the editor's current content.
		EditorContent content = mEditorPanel.getContent();
		return new Report(content.getContent());
	}

	public TranscriptionData getOriginalData() {
		return mOriginalData;
	}

	public void setTemplate(MultiMethodReportTemplate template) {
	    // Whether or not the template is null, the content is replaced and editing is enabled
	    // afterwards.
	    DebugUtilities.printTrace("Received changeSelectedTemplate for: " + (template != null ? template.getName() : null));
		EditorContent content = createEditorContent(template);
		setContentNoThrows(mEditorPanel, content);
		mIsEditorEnabled.onNext(true);
	}

	@Override
	public void dispose() {
		mDestroyer.destroy();
	}

	public void setLoadedContent(TranscriptionData data) {
		// Stored before the content is set, so getOriginalData returns this data even if setting
		// the content throws.
		mOriginalData = data;
		setContentNoThrows(mEditorPanel, mOriginalData.getEdiorContent());
		mIsEditorEnabled.onNext(true);
	}

	public void contentLoadFailed(Throwable t) {
		setContentNoThrows(mEditorPanel, EditorContent.newImsHtmlContent(ERROR_LOAD_REPORT_HTML));
		mIsEditorEnabled.onNext(false);
	}

	private Optional<TaskController<Report>> fetchReportIfNecessary(final TranscriptionistWorklistItem item, final ReportRetriever reportRetriever, final EditorPanel panel) {
		// Only addendum items need the original report; all other items get no task.
		if (!item.isAddendum()) {
			return Optional.empty();
		}
		final ReportRetrievedCallListener listener = createReportRetrievedListener(panel);
		final TaskController<Report> fetchReportTask = reportRetriever.requestOriginalReport(mEditorPanel.getComponent(), item, listener);
		return Optional.of(fetchReportTask);
	}

	private static ReportRetrievedCallListener createReportRetrievedListener(final EditorPanel panel) {
		// The callback below casts the panel to AddendumEditorPanel, so any other panel fails here
		// with IllegalArgumentException.
		Preconditions.checkArgument(panel instanceof AddendumEditorPanel);
		return new ReportRetrievedCallListener() {
			@Override
			public void reportRetrieved(Report report) {
				// A null report throws NullPointerException; otherwise its text goes into the
				// read-only part of the addendum panel.
				Preconditions.checkNotNull(report);
				((AddendumEditorPanel)panel).setReadOnlyReportContent(report.getReportText());
			}
		};
	}

	private static EditorWrapper<HtmlBasedEditor> createEditorWrapper(HtmlBasedEditorWrapperFactory editorWrapperFactory) {
		return editorWrapperFactory.createEditorWrapper();
	}

	private EditorPanel createEditorPanel(EditorWrapper<HtmlBasedEditor> wrapper, PreferenceNodeInterface pni, TranscriptionistWorklistItem item) {
		EditorPanel editorPanel = DefaultEditorPanelFactory.buildDecoratedEditorPanel(wrapper, createEditorToolbarFactory(pni));
		// Besides building the panel, this assigns mEditableReportSelected, so it must run before
		// canSendReport is called.
		if (!item.isAddendum()) {
			mEditableReportSelected = Observable.just(true);
			return editorPanel;
		} else {
			// For addenda the base panel is wrapped, and the wrapper's selection stream decides
			// whether quick text can be sent.
			final TranscriptionAddendumEditorPanel addendumEditorPanel = new TranscriptionAddendumEditorPanel(editorPanel);
			mEditableReportSelected = addendumEditorPanel.editableReportSelected();
			return addendumEditorPanel;
		}
	}

	private static EditorPanel.ToolbarFactory createEditorToolbarFactory(PreferenceNodeInterface pni) {
		return new EditorPanel.ToolbarFactory() {
			@Override
			public JComponent createToolbar(EditorWrapper<? extends Editor> wrapper) {
				return EditorToolbarUtils.createConfiguredToolBar(wrapper, pni, true, true, false).getToolbar();
			}
		};
	}

	private static RxComponent<QuickTextControlModel> createQuickTextControlComponent(TranscriptionistWorklistItem item, QuickTextComponentsFactory quicktextComponentsFactory, HtmlBasedEditor editor) {
		RxComponent<QuickTextControlModel> component = quicktextComponentsFactory.buildQuickTextControlComponent();
		
		QuickTextHandler.DefaultQuickTextHandler quickTextHandler = new QuickTextHandler.DefaultQuickTextHandler(editor);
		// Each insert event from the quick-text control is applied to this editor through the
		// handler.
		component.getModel().getInsertQuickTextEvents().subscribe(quickTextHandler::insertQuickText);

		ImmutableSet modalities = TranscriptionistWorklistItemUtils.extractModalities(item);
		ImmutableSet bodyParts = TranscriptionistWorklistItemUtils.extractBodyParts(item);
		// Gives the quick-text model the modalities and body parts of the current order.
		component.getModel().getCurrentOrderModalities().setValue(modalities);
		component.getModel().getCurrentOrderBodyParts().setValue(bodyParts);

		return component;
	}

	private static void setContentNoThrows(EditorPanel editorPanel, EditorContent content) {
		try {
			editorPanel.setContent(content);
		} catch (ReportConversionEditorException e) {
			// Turns the checked conversion exception into an unchecked IllegalStateException, so
			// callers need no try block, but a conversion failure still reaches them.
			throw new IllegalStateException(e);
		}
	}

	private static EditorContent createEditorContent(MultiMethodReportTemplate template) {
		// A null template gives empty IMS HTML content rather than null.
		return template != null ? EditorContentUtilities.createContent(template) : EditorContent.EMPTY_IMS_HTML_CONTENT;
	}
}
