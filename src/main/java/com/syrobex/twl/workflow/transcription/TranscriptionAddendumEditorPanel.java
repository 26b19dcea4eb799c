/*
 * Presents a read-only preview of the signed report and the editable addendum editor as two tabs
 * in one tabbed pane. Nearly every editor call (content, enabling, focus, dirty state, listeners,
 * disposal) is forwarded to the wrapped EditorPanel, while the preview tab is filled only through
 * setReadOnlyReportContent. A change listener on the tab pane pushes true or false into a subject
 * each time the selection changes, and editableReportSelected exposes that stream so callers can
 * react to which tab is in front.
 */
package com.syrobex.twl.workflow.transcription;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.AddendumEditorPanel;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorPanel;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor.ReportConversionEditorException;
import com.syrobex.lib.desktoputilities.previewpanel.StyledHtmlPreviewPanel;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rx.Observable;
import rx.subjects.BehaviorSubject;

public class TranscriptionAddendumEditorPanel implements AddendumEditorPanel {

	private final StyledHtmlPreviewPanel mPreviousReportPanel;
	private final EditorPanel mEditorPanel;
	private final JTabbedPane mTabbedPanel;
	private final BehaviorSubject<Boolean> mEditableReportSelected = BehaviorSubject.create();

	public TranscriptionAddendumEditorPanel(EditorPanel editorPanel) {
		this.mEditorPanel = editorPanel;
		this.mPreviousReportPanel = new StyledHtmlPreviewPanel();
		// The subject is a field initializer, so it already exists when this call hands it to the
		// tab listener.
		this.mTabbedPanel = buildTabbedPanel(mEditableReportSelected, mPreviousReportPanel.getComponent(),
				this.mEditorPanel.getComponent());
		// The preview shows a retrieving message until a caller replaces it with the real report
		// text.
		setReadOnlyReportContent(WorkflowTranscriptionLocalization
				.getString("TranscriptionAddendumEditorPanel.RetrievingOriginalReport.Message")); //$NON-NLS-1$
		// Only the wrapped editor is disabled; the preview tab stays usable.
		setEnabled(false);
	}

	@Override
	public JComponent getComponent() {
		return mTabbedPanel;
	}

	@Override
	public void requestFocusInEditor() {
		mEditorPanel.requestFocusInEditor();
	}

	@Override
	public void dispose() {
		mEditorPanel.dispose();
	}

	@Override
	public EditorContent getContent() {
		return mEditorPanel.getContent();
	}

	@Override
	public void setContent(EditorContent content) throws ReportConversionEditorException {
		// A null content fails here with NullPointerException before the editor is touched.
		Preconditions.checkNotNull(content);
		mEditorPanel.setContent(content);
	}

	@Override
	public void setEnabled(boolean enabled) {
		mEditorPanel.setEnabled(enabled);
	}

	@Override
	public void removeEditorListener(EditorListener editorListener) {
	}

	@Override
	public void addEditorListener(EditorListener editorListener) {
		mEditorPanel.addEditorListener(editorListener);
	}

	@Override
	public boolean isDirty() {
		return mEditorPanel.isDirty();
	}

	@Override
	public boolean isDocumentEmpty() {
		return mEditorPanel.isDocumentEmpty();
	}

	@Override
	public void setReadOnlyReportContent(String text) {
		mPreviousReportPanel.showPreview(null, text);
	}

	public Observable<Boolean> editableReportSelected() {
		// Repeated equal values are dropped, so pushes of true, true, false reach subscribers as
		// true, false.
		return mEditableReportSelected.asObservable().distinctUntilChanged();
	}

	private static JTabbedPane buildTabbedPanel(BehaviorSubject<Boolean> pubModelEditableReportSelected,
			JComponent previousReportComponent, JComponent editorComponent) {
		final JTabbedPane tabbedPanel = new JTabbedPane();
		tabbedPanel.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent event) {
				Component selectedComponent = tabbedPanel.getComponentAt(tabbedPanel.getSelectedIndex());
				// Emits true only when the selected tab holds the editor component, and false for
				// the preview tab.
				pubModelEditableReportSelected.onNext(selectedComponent.equals(editorComponent));
			}
		});
		tabbedPanel.addTab(WorkflowTranscriptionLocalization
				.getString("TranscriptionAddendumEditorPanel.SignedReport.Tab.Label"), previousReportComponent); //$NON-NLS-1$
		tabbedPanel.addTab(WorkflowTranscriptionLocalization
				.getString("TranscriptionAddendumEditorPanel.Addendum.Tab.Label"), editorComponent); //$NON-NLS-1$
		// The addendum tab is selected last so it is the one shown first; when this changes the
		// selection, the listener above fires.
		tabbedPanel.setSelectedComponent(editorComponent);
		return tabbedPanel;
	}

}
