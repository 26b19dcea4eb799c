package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateUtils;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.dialog.rename.NameInputDialog;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.exception.DefaultPersistenceExceptionType;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceTaskExceptionHandler;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.template.gui.TemplateEditorBuilder;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.ExecutableTaskFactory;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.TaskResultHandler;

import java.awt.Frame;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * This class controls the use cases supported by the {@link TemplateManagerPanel}.<br>
 * <br>
 * This class is immutable and thread safe.<br>
 * 
 */
public class TemplateManagerController {

	private final TemplateManagerModel mModel;
	private final QuickTextComponentsFactory mQuickTextComponentsFactory;
	private final Frame mParent;
	private final DictionaryProvider mDictionaryProvider;
	private final PreferenceNodeInterface mPreferenceNode;
	private final Callable<Collection<TemplateDocumentModel>> mRetrieveDocumentModels;
	private final ExecutableTask<MultiMethodReportTemplate, Void> mCreateTemplateTask;
	private final ExecutableTask<MultiMethodReportTemplate, Void> mUpdateTemplateTask;
	private final ExecutableTask<MultiMethodReportTemplate, Void> mDuplicateTemplateTask;
	private final TaskExecutor mTaskExecutor;
	private final TaskExceptionHandler mTaskExceptionHandler;
	private final ExecutableTask<MultiMethodReportTemplate, Void> mDeleteSelectedTemplateTask;
	private final ExecutableTaskFactory<String, MultiMethodReportTemplate, MultiMethodReportTemplate> mRenameTemplateTaskFactory;
	private final Repository<MultiMethodReportTemplate> mTemplateRepository;
	
	private final boolean mScopeChangeAllowed;
	private final boolean mUserCanEditReportSectionTitles;

	/**
	 * Constructs a controller object for use by the template manager.
	 * 
	 * @param model The model this controller will modify.
	 * @param taskExecutor The executor that should be used to run tasks.
	 * @param createTemplateTask A task that will create a template. It will be started after the
	 *            template editor is closed and the template has been successfully created.
	 * @param duplicateTemplateTask A task that will duplicate a selected template. It will be
	 *            started after the duplicate name dialog is closed.
	 * @param updateTemplateTask A task that will edit a template. It will be started after the
	 *            template editor is closed and the template has been successfully edited.
	 * @param deleteSelectedTemplateTask A task that will delete the selected templates.
	 * @param renameTemplateTaskFactory A factory that builds tasks that will rename a single
	 *            template.
	 * @param preferenceNode The preference node to be used for preferences.
	 * @param dictionaryProvider A provider for the user's created dictionaries.
	 * @param quickTextComponentsFactory A factory for creating quick text components.
	 * @param retrieveDocumentModels A task that retrieves document models for new templates.
	 * @param templateRepository Template repository used to store the MMR Templates.
	 * @param parent The parent that will be used for newly created dialogs.
	 * @param scopeChangeAllowed flag indicating if scope changes should be allowed
	 * @param userCanEditReportSectionTitles flag indicating if the user may edit report section titles
	 */
	TemplateManagerController(TemplateManagerModel model, TaskExecutor taskExecutor,
			ExecutableTask<MultiMethodReportTemplate, Void> createTemplateTask,
			ExecutableTask<MultiMethodReportTemplate, Void> duplicateTemplateTask,
			ExecutableTask<MultiMethodReportTemplate, Void> updateTemplateTask,
			ExecutableTask<MultiMethodReportTemplate, Void> deleteSelectedTemplateTask,
			ExecutableTaskFactory<String, MultiMethodReportTemplate, MultiMethodReportTemplate> renameTemplateTaskFactory,
			PreferenceNodeInterface preferenceNode, Callable<Collection<TemplateDocumentModel>> retrieveDocumentModels,
			Repository<MultiMethodReportTemplate> templateRepository, Frame parent, DictionaryProvider dictionaryProvider,
			QuickTextComponentsFactory quickTextComponentsFactory, boolean scopeChangeAllowed, boolean userCanEditReportSectionTitles) {

		mModel = model;
		mTaskExecutor = taskExecutor;
		mDuplicateTemplateTask = duplicateTemplateTask;
		mPreferenceNode = preferenceNode;
		mRetrieveDocumentModels = retrieveDocumentModels;
		mCreateTemplateTask = createTemplateTask;
		mUpdateTemplateTask = updateTemplateTask;
		mDeleteSelectedTemplateTask = deleteSelectedTemplateTask;
		mRenameTemplateTaskFactory = renameTemplateTaskFactory;
		mTemplateRepository = templateRepository;
		mParent = parent;
		mDictionaryProvider = dictionaryProvider;
		mQuickTextComponentsFactory = quickTextComponentsFactory;
		mScopeChangeAllowed = scopeChangeAllowed;
		mUserCanEditReportSectionTitles = userCanEditReportSectionTitles;

		// One handler per controller, titled "Template Error" and owned by the parent frame. Only
		// the delete workflow routes its failures here.
		mTaskExceptionHandler = new PersistenceTaskExceptionHandler(DefaultPersistenceExceptionType.DEFAULT_MESSAGES, "Template Error", mParent);
	}
	
	/**
	 * Opens the editor for the selected item with that item's own abilities. Throws
	 * IllegalArgumentException if an editor is already open and NullPointerException if nothing is
	 * selected. The update task is only started once the editor closes with a successfully edited
	 * template.
	 */
	public void editSelectedTemplate() {
		Preconditions.checkArgument(!mModel.isEditorOpened(), "Editor is already opened.");
		Preconditions.checkNotNull(mModel.getSelectedTemplate(), "No template is selected.");

		TemplateItem selectedItem = mModel.getSelectedTemplate();
		TemplateEditorBuilder.showTemplateEditorForUpdate(selectedItem.getTemplate(),
				selectedItem.getTemplateItemAbilities(), mUpdateTemplateTask, mPreferenceNode, mTemplateRepository, mParent,
				mDictionaryProvider, mQuickTextComponentsFactory, mUserCanEditReportSectionTitles);
	}

	/**
	 * Requires a selection; with none, getTemplate() is called on null. Each call builds a fresh
	 * rename task bound to the currently selected template, so a task is never reused across
	 * renames.
	 */
	void renameSelectedTemplate() {
		MultiMethodReportTemplate selectedTemplate = mModel.getSelectedTemplate().getTemplate();
		ExecutableTask<String, MultiMethodReportTemplate> renameTask =
				mRenameTemplateTaskFactory.create(selectedTemplate);
		TemplateEditorBuilder.showRenameTemplateDialog(selectedTemplate.getName(), renameTask, mTemplateRepository, mParent);
	}

	public void selectTemplate(Optional<TemplateItem> template) {
		mModel.setSelectedTemplate(template);
	}

	/**
	 * Closes the current template manager panel.
	 */
	void close() {
		mModel.fireManagerClosed();
	}

	/**
	 * Deletes the selected template.
	 */
	void deleteSelectedTemplate() {
		// Requires a selection. The selection is cleared only on success; on failure it stays and
		// the error goes to the shared exception handler.
		mDeleteSelectedTemplateTask
			.setInput(mModel.getSelectedTemplate().getTemplate())
			.onSuccess(createClearSelectionResultHandler(mModel))
			.onException(mTaskExceptionHandler)
			.executeWith(mTaskExecutor);
	}
	
	/**
	 * Shows the template editor for creating a new template.
	 */
	void createNewTemplate() {
		// Only the open editor is checked here; no selection is needed to create a template.
		Preconditions.checkArgument(!mModel.isEditorOpened(), "Editor is already opened.");

		TemplateEditorBuilder.showTemplateEditorForCreate(mRetrieveDocumentModels,
				createTemplateAbilities(), mCreateTemplateTask, mPreferenceNode, mTemplateRepository, mParent,
				mDictionaryProvider, mQuickTextComponentsFactory, mUserCanEditReportSectionTitles);
	}

	/**
	 * @return a new TemplateItemAbilities for templates created from the graphical MMR Template
	 *         Manager
	 */
	@VisibleForTesting
	TemplateItemAbilities createTemplateAbilities() {
		// Scope change follows the controller flag; the other three abilities are always granted
		// to new templates.
		return new TemplateItemAbilities(true, true, true, mScopeChangeAllowed);
	}

	/**
	 * Proposes a name that is unique case-insensitively among all repository templates. If it is
	 * too long, the user is asked for another name. The copy is then saved as a private template.
	 */
	void duplicateSelectedTemplate() {
		TemplateItem selectedItem = mModel.getSelectedTemplate();
		if(selectedItem == null) {
			throw new IllegalStateException("Template selection is expected");
		}

		MultiMethodReportTemplate templateToDuplicate = selectedItem.getTemplate();

		String templateName = templateToDuplicate.getName();
		DebugUtilities.printTrace("User duplicating report template [" + templateName
				+ "] with ID " + templateToDuplicate.getTemplateId());

		// Names come from the repository content rather than the table, so templates not listed in
		// the manager still count as taken.
		Set<String> allTemplateNames = MultiMethodReportTemplateUtils.extractTemplateNames(mTemplateRepository
				.getContent());
		String duplicateName = TemplateManagerUtils.createUniqueName(allTemplateNames, templateName);

		// Maximum name length for a duplicate. For example, a 30 character name becomes 35 with "
		// copy" and is kept. A 31 character name becomes 36 and opens the rename dialog.
		int trimmedLength = 35;
		if (duplicateName.length() > trimmedLength) {
			DebugUtilities.printTrace("Duplicate name [" + duplicateName + "] is longer then the allowed length ( "
					+ trimmedLength + "). Showing the rename dialog.");

			// The dialog receives a fresh set of names and the same limit, so the name it returns
			// fits and is unique. An empty result means the user cancelled.
			java.util.Optional<String> rename = NameInputDialog.getNameFromInputDialog(mParent,
					"Duplicate Template", duplicateName,
					MultiMethodReportTemplateUtils.extractTemplateNames(mTemplateRepository.getContent()),
					"Template", trimmedLength);

			if (!rename.isPresent()) {
				DebugUtilities.printTrace("User canceled the report template renaming. Cancelling duplication.");
				// Cancelling here means nothing has been built or persisted.
				return;
			}

			duplicateName = rename.get();
		}

		DebugUtilities.printTrace("Duplicating the report template with name: " + duplicateName);

		// The copy keeps everything from the original except its name and its sharing scope. The
		// scope is forced to PRIVATE whatever the original was.
		MultiMethodReportTemplate duplicatedTemplate = MultiMethodReportTemplateBuilder
				.from(templateToDuplicate)
				.setName(duplicateName)
				.setSharingScope(SharingScope.PRIVATE)
				.build();

		mDuplicateTemplateTask
				.setInput(duplicatedTemplate)
				.onSuccess(createClearSelectionResultHandler(mModel))
				.executeWith(mTaskExecutor);	
	}

	/**
	 * Static so the handler captures only the model, not the controller. Used by both delete and
	 * duplicate to drop the selection once their task succeeds.
	 */
	private static TaskResultHandler<Void> createClearSelectionResultHandler(final TemplateManagerModel model) {
		return new TaskResultHandler<Void>() {

			@Override
			public void handle(Void result) {
				model.clearSelection();
			}
		};
	}
}
