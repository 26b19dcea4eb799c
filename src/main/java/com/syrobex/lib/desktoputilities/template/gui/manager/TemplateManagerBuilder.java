/*
 * Assembles the template manager: the frame, table model, item builder, model, controller, actions
 * and the TemplateManager view. It wires them together and installs the view as the frame's
 * content pane. Persistence is supplied as tasks built around one caching persister. The create,
 * duplicate, update and delete tasks refuse to run when that persister reports it cannot persist.
 * Model listeners route workflow events to frame closing and to toggling template creation, and
 * route selection events to the view. Both public entry points check that they run on the Swing
 * event dispatch thread.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplateBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextComponentsFactory;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.MultiTemplateTableModel;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategoryStrategy;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateListTableStructure;
import com.syrobex.lib.desktoputilities.util.task.GuiTaskExecutors;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.ExecutableTaskFactory;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.tools.lib.concurrent.task.TaskExecutors;
import com.syrobex.tools.lib.concurrent.task.VoidResultTask;

import java.awt.Component;
import java.util.Collection;
import java.util.concurrent.Callable;

import javax.naming.ServiceUnavailableException;

public class TemplateManagerBuilder {

	/**
	 * This is the name of the child preference node, under the caller's node, that the frame,
	 * controller and view all share.
	 */
	private static final String TEMPLATE_MANAGER_PREFERENCE_NODE_NAME = "TemplateManager";

	/**
	 * Build all template manager related components and show the template manager dialog.
	 */
	public static TemplateManagerFrame showTemplateManager(final CachingPersister<MultiMethodReportTemplate> persister,
			PreferenceNodeInterface parentPreferenceNode,
			boolean canManageReportTemplates,
			Callable<Collection<TemplateDocumentModel>> templateDocumentModelsCallable,
			TemplateCategoryStrategy strategy,
			SessionIdTracker parentSessionIdTracker,
			DictionaryProvider dictionaryProvider,
			QuickTextComponentsFactory quickTextComponentsFactory,
			Component parentComponent,
			boolean showGlobalTemplates) {
		EventQueueUtilities.ensureEventDispatcherThread();

		DebugUtilities.printTrace("Showing template manager");

		TemplateManagerFrame templateManager = getTemplateManager(parentComponent, persister, parentPreferenceNode,
				canManageReportTemplates, templateDocumentModelsCallable, strategy, parentSessionIdTracker, dictionaryProvider,
				quickTextComponentsFactory, showGlobalTemplates);
		// The frame is shown only after getTemplateManager has wired every component and set the
		// content pane.
		templateManager.show();

		return templateManager;
	}

	/**
	 * Build all template manager related components and return the manager frame without
	 * showing it
	 */
	public static TemplateManagerFrame getTemplateManager(Component frameOwnerComponent,
			final CachingPersister<MultiMethodReportTemplate> persister,
			PreferenceNodeInterface parentPreferenceNode,
			boolean canManageReportTemplates,
			Callable<Collection<TemplateDocumentModel>> templateDocumentModelsCallable,
			TemplateCategoryStrategy strategy,
			SessionIdTracker parentSessionIdTracker,
			DictionaryProvider dictionaryProvider,
			QuickTextComponentsFactory quickTextComponentsFactory,
			boolean showGlobalTemplates) {
		EventQueueUtilities.ensureEventDispatcherThread();

		PreferenceNodeInterface preferenceNodeInterface = parentPreferenceNode.preferenceNodeInterface(TEMPLATE_MANAGER_PREFERENCE_NODE_NAME);
		// The frame is created first because its component is needed by the glass-pane executor,
		// the controller, the delete confirmation's parent and the content pane.
		TemplateManagerFrame templateManagerFrame = new TemplateManagerFrame(frameOwnerComponent,
				preferenceNodeInterface, parentSessionIdTracker);

		TemplateListTableStructure tableStructure = new TemplateListTableStructure();
		MultiTemplateTableModel tableModel = new MultiTemplateTableModel(tableStructure, strategy);
		// The same strategy instance categorises rows in the table model and decides edit rights
		// in each TemplateItem, so both see the same category for a template.
		TemplateItemBuilder templateItemBuilder = TemplateItemBuilder.buildTheBuilder(strategy,
				canManageReportTemplates);

		TemplateManagerModel model = new TemplateManagerModel(persister, tableModel, templateItemBuilder);
		// Create and duplicate get separate tasks from the same factory. Both add a new item to
		// the persister and differ only in the action name attached to them. Controller work runs
		// through an executor tied to the frame's glass pane.
		TemplateManagerController controller = new TemplateManagerController(model,
				GuiTaskExecutors.newGlassPaneExecutor(templateManagerFrame.getComponent()),
				createCreateTemplateTask(persister, "create"),
				createCreateTemplateTask(persister, "duplicate"),
				createUpdateTemplatetask(persister),
				createDeleteSelectedTemplateTask(persister),
				createRenameTemplateTaskFactory(persister),
				preferenceNodeInterface,
				templateDocumentModelsCallable,
				persister,
				templateManagerFrame.getComponent(),
				dictionaryProvider,
				quickTextComponentsFactory,
				canManageReportTemplates,
				showGlobalTemplates);
		// The actions need the controller to forward to and the model to read the selection from,
		// so they are built after both.
		TemplateManagerActions actions = new TemplateManagerActions(model, controller, templateManagerFrame.getComponent());
		final TemplateManager templateManager = new TemplateManager(model, controller, actions, preferenceNodeInterface);

		// The listeners are added only after the view exists, because their callbacks forward to
		// it.
		model.addWorkflowListener(createWorkflowListener(templateManagerFrame, templateManager));
		model.addSelectionListener(createSelectionListener(templateManager));

		templateManagerFrame.getComponent().setContentPane(templateManager.getComponent());
		return templateManagerFrame;
	}

	/**
	 * This task takes the given {@link MultiMethodReportTemplate}, replaces the template
	 * name with the task parameter, and then saves it using the given {@link Task}.
	 */
	static ExecutableTask<String, MultiMethodReportTemplate> createRenameTemplateTask(
			final Task<MultiMethodReportTemplate, MultiMethodReportTemplate> persistTask,
			final MultiMethodReportTemplate mmrTemplate) {
		// The template captured at creation is the base for every execution. Each call builds a
		// template from it with the given name, so two calls with different names give two renames
		// of the same original rather than chained renames. The result is whatever persistTask
		// returns.
		return TaskExecutors.newExecutableTask(new Task<String, MultiMethodReportTemplate>() {
			@Override
			public MultiMethodReportTemplate execute(String newName) throws Exception {
				MultiMethodReportTemplate renamedTemplate = MultiMethodReportTemplateBuilder.from(mmrTemplate)
						.setName(newName)
						.build();
				return persistTask.execute(renamedTemplate);
			}
		}).setActionName("rename").setItemName("template");
	}

	private static ExecutableTaskFactory<String, MultiMethodReportTemplate, MultiMethodReportTemplate> createRenameTemplateTaskFactory(
			final Persister<MultiMethodReportTemplate> persister) {
		return new ExecutableTaskFactory<String, MultiMethodReportTemplate, MultiMethodReportTemplate>() {
			@Override
			public ExecutableTask<String, MultiMethodReportTemplate> create(MultiMethodReportTemplate template) {
				MultiMethodReportTemplateBuilder templateBuilder = MultiMethodReportTemplateBuilder.from(template);
				// persister::updateItem serves as the persist task, so a rename is saved as an
				// update of the existing item, and updateItem's return value becomes the task
				// result.
				return createRenameTemplateTask(persister::updateItem, templateBuilder.build());
			}
		};
	}

	private static TemplateManagerModel.TemplateManagerWorkflowListener createWorkflowListener(final TemplateManagerFrame templateManagerFrame,
			final TemplateManager templateManager) {
		return new TemplateManagerModel.TemplateManagerWorkflowListener() {
			@Override
			public void managerClosed() {
				// Closing the manager through the model closes the frame.
				templateManagerFrame.close();
			}

			@Override
			public void editorOpened() {
				// While an editor is open, the view disables creating another template;
				// editorClosed turns it back on.
				templateManager.enableTemplateCreation(false);
			}

			@Override
			public void editorClosed() {
				templateManager.enableTemplateCreation(true);
			}
		};
	}

	private static TemplateManagerModel.TemplateManagerSelectionListener createSelectionListener(final TemplateManager templateManager) {
		return new TemplateManagerModel.TemplateManagerSelectionListener() {
			@Override
			public void templateSelected(TemplateItem templateItem) {
				// Each selection callback checks that it runs on the event dispatch thread before
				// touching the Swing view.
				EventQueueUtilities.ensureEventDispatcherThread();
				templateManager.showTemplateSelection(templateItem);
			}

			@Override
			public void selectionCleared() {
				EventQueueUtilities.ensureEventDispatcherThread();
				templateManager.clearSelection();
			}
		};
	}

	/**
	 * Returns a task with no result that removes its input from the persister, labelled with the
	 * action "delete" and the item "template".
	 */
	private static ExecutableTask<MultiMethodReportTemplate, Void> createDeleteSelectedTemplateTask(
			final CachingPersister<MultiMethodReportTemplate> persister) {
		return TaskExecutors.newExecutableTask(new VoidResultTask<MultiMethodReportTemplate>() {
			@Override
			protected void executeInternal(MultiMethodReportTemplate input) throws Exception {
				// The canPersist check comes before any persister call, so a persister without
				// write support gives a ServiceUnavailableException and nothing is deleted.
				if (!persister.canPersist()) {
					throw new ServiceUnavailableException("Server does not support Template deletion/management. ");
				}
				DebugUtilities.printTrace("Deleting report template on server : [" + input.getName() + "]");
				persister.deleteItem(input);
			}
		}).setActionName("delete").setItemName("template");
	}

	private static ExecutableTask<MultiMethodReportTemplate, Void> createCreateTemplateTask(
			final CachingPersister<MultiMethodReportTemplate> persister, String actionName) {
		return TaskExecutors.newExecutableTask(new VoidResultTask<MultiMethodReportTemplate>() {
			@Override
			protected void executeInternal(MultiMethodReportTemplate input) throws Exception {
				if (!persister.canPersist()) {
					throw new ServiceUnavailableException("Server does not support Template creation/management. ");
				}
				DebugUtilities.printTrace("Creating report template on server : [" + input.getName() + "]");
				// The full template content is logged at debug level, in addition to the trace
				// with its name.
				DebugUtilities.printDebug("Template content:\n" + input.getContent());
				persister.addItem(input);
			}
		}).setActionName(actionName).setItemName("template");
	}

	private static ExecutableTask<MultiMethodReportTemplate, Void> createUpdateTemplatetask(
			final CachingPersister<MultiMethodReportTemplate> persister) {
		return TaskExecutors.newExecutableTask(new VoidResultTask<MultiMethodReportTemplate>() {
			@Override
			protected void executeInternal(MultiMethodReportTemplate input) throws Exception {
				// This is the same guard as in the delete and create tasks: the update is
				// attempted only when the persister can persist.
				if (!persister.canPersist()) {
					throw new ServiceUnavailableException("Server does not support Template update/management. ");
				}
				DebugUtilities.printTrace("Updating report template on server : [" + input.getName() + "]");
				persister.updateItem(input);
			}
		}).setActionName("update").setItemName("template");
	}
}
