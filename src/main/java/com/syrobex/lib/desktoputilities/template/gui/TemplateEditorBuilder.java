/*
 * Opens the template editor for an existing template or for a new one, and shows the rename
 * dialog. To create a template, the document models are fetched through a progress dialog; the
 * code then reads its cancel flag, error and result. A cancelled fetch, a failed fetch or no
 * chosen model stops the flow before any editor opens. Otherwise the chosen model goes to
 * TemplateEditor.show. When only one model exists it is used without asking the user. An
 * EditorException is only logged in the update path, but the create path shows the same error
 * dialog as a failed fetch.
 */
package com.syrobex.lib.desktoputilities.template.gui;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import HtmlUtilities.HtmlUtilities;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.dialog.rename.NameInputDialog;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceTaskExceptionHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.template.gui.documentmodel.DocumentModelSelectorBuilder;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItemAbilities;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.guiutilities.progress.ProgressDialogInterface;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;

import java.awt.Frame;
import java.awt.Window;
import java.util.Collection;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

public class TemplateEditorBuilder {

    /**
     * Title of the dialog shown by showRenameTemplateDialog.
     */
    private static final String DIALOG_TITLE = "Rename Template";

    /**
     * Opens the editor on an existing template. An EditorException is only written to the debug
     * log, so the user sees no message when the editor cannot be built.
     */
    public static void showTemplateEditorForUpdate(
        MultiMethodReportTemplate template,
        TemplateItemAbilities templateItemAbilities,
        ExecutableTask<MultiMethodReportTemplate, Void> saveTask,
        PreferenceNodeInterface preferenceNode,
        Repository<MultiMethodReportTemplate> templateRepository,
        Frame owner,
        DictionaryProvider dictionaryProvider,
        QuickTextComponentsFactory quickTextComponentsFactory,
        boolean allowTextInput) {

        try {
            TemplateEditor.show(
                template,
                templateItemAbilities,
                saveTask,
                preferenceNode,
                templateRepository,
                owner,
                dictionaryProvider,
                quickTextComponentsFactory,
                allowTextInput);
        } catch (EditorException e) {
            DebugUtilities.printException("Failed to create EditorWrapperFactory", e);
        }
    }

    /**
     * The callable supplies the document models a new template can be based on. Steps run in
     * order: fetch, check for cancel, check for error, choose a model, then open the editor.
     */
    public static void showTemplateEditorForCreate(
        Callable<Collection<TemplateDocumentModel>> callable,
        TemplateItemAbilities templateItemAbilities,
        ExecutableTask<MultiMethodReportTemplate, Void> saveTask,
        PreferenceNodeInterface preferenceNode,
        Repository<MultiMethodReportTemplate> templateRepository,
        Frame owner,
        DictionaryProvider dictionaryProvider,
        QuickTextComponentsFactory quickTextComponentsFactory,
        boolean allowTextInput) {
        ProgressDialogInterface progress =
            new ProgressDialog(
                owner,
                "Please wait...",
                "Fetching document models...",
                DesktopUtilitiesGuiCache.loadImage("logo32.png"),
                null);

        // The callable must be set before show(), because the dialog runs it and keeps its result
        // or throwable.
        progress.setCallable(callable);
        progress.setIndeterminateProgress(true);
        progress.show();

        // Cancellation is checked before the throwable, so a cancelled fetch ends quietly even if
        // it also failed.
        if (progress.isCancelled()) {
            DebugUtilities.printTrace("User cancelled template document model selection.No template editor will be shown.");
            return;
        }

        // Any throwable from the callable means there is no usable result, so the flow stops after
        // the error dialog.
        if (progress.getThrowable() != null) {
            handleTemplateEditorException(owner, progress);
            return;
        }

        // The raw progress dialog returns an Object. The cast relies on the callable's declared
        // return type.
        Optional<TemplateDocumentModel> documentModel = selectDocumentModel(
            (Collection<TemplateDocumentModel>)progress.getResult(),
            preferenceNode,
            owner);

        // The Optional is absent in three cases: the list was empty, the chooser returned null, or
        // the single element was null.
        if (!documentModel.isPresent()) {
            DebugUtilities.printTrace("User cancelled template document model selection or no document model available."
                + "No template editor will be shown.");
            return;
        }

        DebugUtilities.printTrace("User selected document model: " + documentModel.get().getName());

        // The selected document model, not an existing template, is what the editor is opened with
        // here.
        try {
            TemplateEditor.show(documentModel.get(),
                                templateItemAbilities,
                                saveTask,
                                preferenceNode,
                                templateRepository,
                                owner, dictionaryProvider,
                                quickTextComponentsFactory,
                                allowTextInput);

        } catch (EditorException e) {
            // Editor failures in the create path go through the same handler that reports fetch
            // failures.
            handleTemplateEditorException(owner, progress);
        }
    }

    /**
     * Gives the name dialog every template name now in the repository, along with the existing
     * name. The task is wrapped with a persistence exception handler, so failures appear under the
     * "Rename Template Error" title with parent as owner.
     */
    public static void showRenameTemplateDialog(
        String existingName, ExecutableTask<String, MultiMethodReportTemplate> task,
        Repository<MultiMethodReportTemplate> repository,
        Frame parent) {

        NameInputDialog.createDialog(
            parent,
            DIALOG_TITLE,
            existingName,
            MultiMethodReportTemplateUtils.extractTemplateNames(repository.getContent()),
            task.onException(new PersistenceTaskExceptionHandler(
                DefaultPersistenceExceptionType.DEFAULT_MESSAGES,
                "Rename Template Error",
                parent)),
            35).setVisible(true);
    }

    /**
     * Logs the throwable held by the progress dialog, then shows a modal HTML error message on the
     * owner frame.
     */
    private static void handleTemplateEditorException(
        Frame owner,
        ProgressDialogInterface<Collection<TemplateDocumentModel>> progress) {
        DebugUtilities.printException("Error fetching document models or displaying template editor.",
                                      progress.getThrowable());

        MultiMonitorOptionDialog.showMessageDialog(
            owner,
            HtmlUtilities.addHtmlAndBodyTags("Error feching document models from server."
                + "<br>Cannot open template manager"),
            "Error",
            JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Chooses a model by count. With none it shows an error and returns absent. With one it
     * returns that model directly. With several it opens the chooser, giving it its own
     * "TemplateDocumentModelSelector" preference child node.
     */
    private static Optional<TemplateDocumentModel> selectDocumentModel(
        Collection<TemplateDocumentModel> documentModelTemplates,
        PreferenceNodeInterface preferenceNodeInterface,
        Window parent) {
        // The empty case is reported to the user here, so the caller only logs a trace when the
        // result is absent.
        if (documentModelTemplates.isEmpty()) {
            MultiMonitorOptionDialog.showMessageDialog(
                parent,
                "There are no document models available on the PACS.\n"
                    + "Templates cannot be created at this time.\n\n"
                    + "Please contact your PACS administrator for assistance.",
                "Create Template",
                JOptionPane.ERROR_MESSAGE);
            return Optional.absent();
        } else if (documentModelTemplates.size() == 1) {
            // fromNullable keeps a null element from throwing and turns it into absent.
            return Optional.fromNullable(documentModelTemplates.iterator().next());
        } else {
            // A null return from the chooser becomes absent, which the caller treats as a cancel.
            return Optional.fromNullable(DocumentModelSelectorBuilder.showDocumentModelSelector(
                documentModelTemplates,
                parent,
                preferenceNodeInterface.preferenceNodeInterface("TemplateDocumentModelSelector")));
        }
    }
}
