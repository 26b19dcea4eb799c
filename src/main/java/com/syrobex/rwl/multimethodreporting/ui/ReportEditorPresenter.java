/*
 * Coordinates the report editing screen: it passes template choices, report text, order details,
 * reviewer data and the enabled state between the view and the template selector, the HTML editor,
 * the quick text control and the reviewer selection models. A template request checks whether the
 * editor is dirty, asks the TemplateChangeApprover if it is, and then sets the selection;
 * handleTemplateChanged then loads that template's content into the editor. replaceOrderInfo must
 * run before handleTemplateChanged, and setTemplateChangeApprover before
 * handleRequestTemplateChange. A single mEnabled flag is fanned out to every sub-control.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorListenerAdapter;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.desktoputilities.editor.htmleditor.FieldData;
import com.syrobex.lib.desktoputilities.editor.htmleditor.HtmlBasedEditor;
import com.syrobex.lib.desktoputilities.quicktext.gui.control.QuickTextControlModel;
import com.syrobex.lib.guiutilities.rx.RxDestroyable;
import com.syrobex.lib.guiutilities.rx.component.RxComponent;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowParameters;
import com.syrobex.rwl.residentworkflow.ResidentWorkflowReviewers;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionModel;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionUtils;
import com.syrobex.rwl.residentworkflow.ui.ReviewerSelectionViewModel;
import com.syrobex.tools.lib.Destroyable;

import rx.Observable;

/**
 * Presenter for the report editor, the template selector, the quick text control and the
 * reviewer selection.
 */
public class ReportEditorPresenter implements ReportEditorViewEventHandler, ReportEditorViewModel {
    private final TemplateSelectorModel mTemplateSelectorModel;
    private final ReviewerSelectionModel mReviewerSelectionModel;
    private final ReviewerSelectionViewModel mReviewerSelectionViewModel;
    private final EditorWrapper<HtmlBasedEditor> mReportEditor;
    private final RxComponent<QuickTextControlModel> mQuickTextControlComponent;
    /**
     * Built from the editor and the quick text component; isDestroyed, bindLifetime and destroy
     * all delegate to it.
     */
    private final RxDestroyable mDestroyer;

    // Late-bound dependency, set through its setter method.
    private TemplateChangeApprover mTemplateChangeApprover;

    /**
     * Null until replaceOrderInfo first runs; handleTemplateChanged rejects a null value and hands
     * this list to the editor after loading each template.
     */
    private ImmutableList<FieldData> mFieldDataList;

    /**
     * Starts true, so an initial setEnabled(true) returns early and changes nothing.
     */
    private boolean mEnabled = true;

    public ReportEditorPresenter(TemplateSelectorModel templateSelectorModel,
            ReviewerSelectionModel reviewerSelectionModel, ReviewerSelectionViewModel reviewerSelectionViewModel,
            EditorWrapper<HtmlBasedEditor> reportEditor,
            RxComponent<QuickTextControlModel> quickTextControlComponent) {
        mTemplateSelectorModel = checkNotNull(templateSelectorModel);
        mReviewerSelectionModel = checkNotNull(reviewerSelectionModel);
        mReviewerSelectionViewModel = checkNotNull(reviewerSelectionViewModel);
        mReportEditor = checkNotNull(reportEditor);
        mQuickTextControlComponent = checkNotNull(quickTextControlComponent);
        mDestroyer = RxDestroyable.createDestroyer(getEditor(), mQuickTextControlComponent);
    }

    @Override
    public void addReportContentListener(final ReportContentListener listener) {
        // Each call adds one more editor listener, and none is ever removed, so adding the same
        // listener twice reports every change twice.
        getEditor().addEditorListener(createReportEditorListener(listener));
    }

    /**
     * Forwards only the editor's content-changed event to the report listener.
     */
    private static EditorListenerAdapter createReportEditorListener(final ReportContentListener listener) {
        return new EditorListenerAdapter() {
            @Override
            public void onContentChanged() {
                listener.reportContentChanged();
            }
        };
    }

    public void setTemplateChangeApprover(TemplateChangeApprover approver) {
        mTemplateChangeApprover = checkNotNull(approver);
    }

    private void checkTemplateChangeApprover() {
        // Fails with IllegalStateException when setTemplateChangeApprover has not yet been called.
        checkState(mTemplateChangeApprover != null, "A TemplateChangeApprover instance must be set before invoking this method.");
    }

    // ---------------------------------------
    // ReportEditorViewModel
    // ---------------------------------------

    @Override
    public void setReportTemplates(ImmutableList<MultiMethodDictationTemplate> templates) {
        checkNotNull(templates);
        mTemplateSelectorModel.setElements(templates);
        // Loading an empty list disables the selector even while the presenter is enabled.
        updateTemplateSelectionEnabled();
    }

    @Override
    public Optional<ResidentWorkflowReviewers> getReviewers() {
        return ReviewerSelectionUtils.extractReviewers(mReviewerSelectionModel);
    }

    @Override
    public Optional<MultiMethodDictationTemplate> getSelectedTemplate() {
        return mTemplateSelectorModel.getSelectedTemplate();
    }

    @Override
    public void setSelectedTemplate(Optional<MultiMethodDictationTemplate> selectedTemplate) {
        mTemplateSelectorModel.setSelectedTemplate(selectedTemplate);
    }

    private void setSelectedTemplate(MultiMethodDictationTemplate template) {
        setSelectedTemplate(Optional.of(template));
    }

    @Override
    public ReportContent getReportContent() {
        try {
            // An EditorException is rethrown unchecked, so callers do not have to handle it.
            return createReportContent(getEditor());
        }
        catch (EditorException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static ReportContent createReportContent(HtmlBasedEditor editor) throws EditorException {
        // An empty document yields "" instead of the editor's raw content, but the type is still
        // read from the editor.
        String text = editor.isDocumentEmpty() ? "" : editor.getContent().getContent();
        return new ReportContent(text, editor.getContent().getType());
    }

    @Override
    public void setReportContent(ReportContent content) {
        getEditor().setContentNoThrows(createEditorContent(content));
    }

    private static EditorContent createEditorContent(ReportContent content) {
        return new EditorContent(content.getReportText(), content.getReportType());
    }

    @Override
    public void replaceOrderInfo(OrderInfo info) {
        // The field list is kept for the next template load and is not pushed into the editor
        // here, so the current editor content keeps its old field data.
        mFieldDataList = ImmutableList.copyOf(Hl7FieldMap.createFieldDataList(info));

        // The order's normalized modalities and body parts become the quick text control's current
        // values.
        mQuickTextControlComponent.getModel().getCurrentOrderModalities().setValue(info.getNormalizedModalities());
        mQuickTextControlComponent.getModel().getCurrentOrderBodyParts().setValue(info.getNormalizedBodyParts());
    }

    @Override
    public void handleRequestTemplateChange(MultiMethodDictationTemplate template) {
        checkTemplateChangeApprover();

        // With unsaved edits the approver shows its dialog later and calls back only if discarding
        // is chosen; with a clean editor the template is selected at once.
        if (getEditor().isDirty()) {
            mTemplateChangeApprover.requestTemplateChange(template, createApproverListener());
        }
        else {
            setSelectedTemplate(template);
        }
    }

    private TemplateChangeApprover.TemplateChangeApproverListener createApproverListener() {
        return new TemplateChangeApprover.TemplateChangeApproverListener() {
            @Override
            @SuppressWarnings("synthetic-access")
            public void templateChangeApproved(MultiMethodDictationTemplate template) {
                setSelectedTemplate(template);
            }
        };
    }

    @Override
    public void handleTemplateChanged() {
        checkNotNull(mFieldDataList);
        // get() throws if nothing is selected, so a template must be selected before this runs.
        MultiMethodDictationTemplate template = mTemplateSelectorModel.getSelectedTemplate().get();
        // The template content falls back to its base template content, and it is always loaded as
        // IMS_HTML.
        EditorContent content = new EditorContent(MultiMethodDictationTemplate.getTemplateContentWithFallbackToBaseTemplateContent(template), ReportType.IMS_HTML);
        getEditor().setContentNoThrows(content);

        // The field data is applied after the content is set, so it goes onto the newly loaded
        // document.
        getEditor().setHl7FieldData(mFieldDataList);
    }

    @Override
    public boolean isReportContentEmpty() {
        return getEditor().isDocumentEmpty();
    }

    // ---------------------------------------
    // RxDestroyable
    // ---------------------------------------

    @Override
    public Observable<Boolean> isDestroyed() {
        return mDestroyer.isDestroyed();
    }

    @Override
    public void bindLifetime(Destroyable... destroyables) {
        mDestroyer.bindLifetime(destroyables);
    }

    @Override
    public void destroy() {
        mDestroyer.destroy();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Repeating the current state is ignored, so the sub-controls are only updated on an
        // actual change.
        if (mEnabled == enabled) {
            return;
        }

        // mEnabled must be updated before updateTemplateSelectionEnabled, which reads it.
        mEnabled = enabled;
        mQuickTextControlComponent.getModel().isEnabled().setValue(enabled);
        setEnableReportEditor(enabled);
        updateTemplateSelectionEnabled();
        mReviewerSelectionViewModel.setEnabled(enabled);
    }

    private void updateTemplateSelectionEnabled() {
        // The selector is enabled only when the presenter is enabled and the selector has
        // templates; for example, setEnabled(true) with zero templates leaves it disabled.
        mTemplateSelectorModel.setEnabled((mTemplateSelectorModel.hasElements()) && mEnabled);
    }

    private HtmlBasedEditor getEditor() {
        return mReportEditor.getEditor();
    }

    private void setEnableReportEditor(boolean enabled) {
        try {
            mReportEditor.setEnabled(enabled);
        }
        catch (EditorException exception) {
            // The checked exception is turned into an unchecked one, so setEnabled declares no
            // checked exception.
            throw new IllegalStateException("HtmlBasedEditor should not throw this exception", exception);
        }
    }

    @Override
    public void requestEditorFocus() {
        mReportEditor.getEditor().requestEditorFocus();
    }

    @Override
    public void setResidentWorkflowParameters(ResidentWorkflowParameters parameters) {
        // Reapply the current enabled state once the new parameters are in place.
        mReviewerSelectionModel.updateWorkflowParameters(parameters);
        mReviewerSelectionViewModel.setEnabled(mEnabled);
    }

    @Override
    public boolean requiredReviewersSelected() {
        // The workflow parameters held in the reviewer model decide which of the extracted
        // reviewers count as required.
        return ReviewerSelectionUtils.requiredReviewersSelected(mReviewerSelectionModel.getWorkflowParameters(), getReviewers());
    }
}
