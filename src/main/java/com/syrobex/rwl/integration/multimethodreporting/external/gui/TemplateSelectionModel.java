/*
 * Applies a chosen report template to the shared editor and later tells whether the report has
 * changed since that template was applied. In setEditorTemplate, the template content is first
 * filled with order attributes from the ReportEditorModel. The choice is then recorded in the
 * model, and the content is loaded into the editor while the multi-modal editor is hidden. The
 * resulting report HTML is stored as the initial text. isConfirmationRequired compares the current
 * report HTML against that stored text, so both methods share state through the ReportEditorModel.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import com.syrobex.lib.desktoputilities.editor.Editor;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.EditorWrapper;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManagerUtils;
import com.syrobex.rwl.integration.multimethodreporting.template.CdaFillerUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.TemplateContentProductionImpossibleException;

public class TemplateSelectionModel {

    private final ReportEditorModel mReportEditorModel;
    private final EditorWrapper<? extends Editor> mEditorWrapper;
    private final ReportEditor.MultiModalEditorToggler mMultiModalEditorToggler;

    public TemplateSelectionModel(
            ReportEditorModel reportEditorModel,
            EditorWrapper<? extends Editor> editorWrapper,
            ReportEditor.MultiModalEditorToggler multiModalEditorToggler
    ) {
        mReportEditorModel = reportEditorModel;
        mEditorWrapper = editorWrapper;
        mMultiModalEditorToggler = multiModalEditorToggler;
    }

    public void setEditorTemplate(final MultiMethodDictationTemplate template) {
        try {
            // The content is built before selectTemplate, so a
            // TemplateContentProductionImpossibleException leaves the model's selected template
            // unchanged.
            final EditorContent templateContent = createEditorContent(template);
            DebugUtilities.printTrace("Template selected in the combo box: " + template);
            mReportEditorModel.selectTemplate(template);

            mMultiModalEditorToggler.hideMultiModalEditor();
            DebugUtilities.printTrace("Setting template " + template + " in the editor");
            mEditorWrapper.getEditor().setTemplate(templateContent);
            // The initial text is read back from the editor after loading, in the same HTML form
            // that getHtmlReportContent produces. An untouched report therefore compares equal in
            // isConfirmationRequired.
            setInitialTemplateText(MmrWorkflowManagerUtils.convertReportToStandardHtml(
                mEditorWrapper.getEditor().getReport().getContent()));
            mMultiModalEditorToggler.showMultiModalEditor();

        } catch (final EditorException exception) {
            DebugUtilities.printException(exception.getMessage(), exception);
        } catch (final MultiMethodDictationException exception) {
            DebugUtilities.printException(exception.getMessage(), exception);
        } catch (TemplateContentProductionImpossibleException exception) {
            DebugUtilities.printException(exception.getMessage(), exception);
        }
    }

    public MultiMethodDictationTemplate getSelectedTemplate() {
        return mReportEditorModel.getSelectedTemplate();
    }

    /**
     * A null initial text means none was recorded, for example when working from a draft.
     */
    public boolean hasInitialTemplateText() {
        return mReportEditorModel.getInitialTemplateText() != null;
    }

    public boolean isConfirmationRequired() {
        try {
            String currentTemplateText = getHtmlReportContent();
            // This throws if no initial text is stored, so callers check hasInitialTemplateText
            // first, as confirmTemplateChange does. If the report cannot be read, this returns
            // false and asks for no confirmation.
            return !mReportEditorModel.getInitialTemplateText().equals(currentTemplateText);
        } catch (final EditorException exception) {
            DebugUtilities.printException(exception.getMessage(), exception);
            return false;
        } catch (final MultiMethodDictationException exception) {
            DebugUtilities.printException(exception.getMessage(), exception);
            return false;
        }
    }

    private EditorContent createEditorContent(MultiMethodDictationTemplate template)
    throws TemplateContentProductionImpossibleException {
        EditorContent editorContent =
            EditorContent.newCdaContent(
                CdaFillerUtilities.fillCdsContentWithOrderInfo(
                    template.getTemplateContent(),
                    "report template " + template.getDisplayName(),
                    mReportEditorModel.getAttributeProvider()));
        return editorContent;
    }

    private void setInitialTemplateText(String initialTemplateText) {
        // The initial text is recorded only when the live step was skipped; otherwise any earlier
        // value is kept.
        if (!mReportEditorModel.wasLiveSkipped()) {
            DebugUtilities.printTrace("You're working from draft, not setting the initialTemplateText");
            return;
        }
        DebugUtilities.printTrace("Setting initialTemplateText on the dictation");

        mReportEditorModel.setInitialTemplateText(initialTemplateText);
    }

    private String  getHtmlReportContent() throws EditorException, MultiMethodDictationException {
        return MmrWorkflowManagerUtils.convertReportToStandardHtml(mEditorWrapper.getEditor().getReport().getContent());
    }
}
