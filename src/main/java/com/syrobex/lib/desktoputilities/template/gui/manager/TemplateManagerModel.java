/*
 * Keeps the template manager's selection and editor-open state, mirrors the repository's templates
 * into the table model, and notifies workflow and selection listeners. The constructor registers a
 * repository listener and then loads the table. Every later repository event rebuilds the whole
 * list from the repository. Added or updated templates then become the selection, and deletions
 * clear it. Each fire method walks a copy of its listener list.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.persistence.RepositoryListener;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.MultiTemplateTableModel;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;
import java.util.List;

/**
 * This class should be used with one specific template manager panel type.
 * 
 */
class TemplateManagerModel {
	
	private final Repository<MultiMethodReportTemplate> mTemplateRepository;
	private final MultiTemplateTableModel mMultiTemplateTableModel;
	private final List<TemplateManagerWorkflowListener> mWorkflowListeners;
	private final List<TemplateManagerSelectionListener> mSelectionListeners;
	final TemplateItemBuilder mItemBuilder;
	
	/**
	 * Null means nothing is selected; clearSelection relies on this to skip firing.
	 */
	private TemplateItem mSelectedTemplate;
	/**
	 * Changed only through setEditorOpened; the controller checks it to refuse opening a second
	 * editor.
	 */
	private boolean mEditorOpened = false;
	
	TemplateManagerModel(Repository<MultiMethodReportTemplate> templateRepository,
			MultiTemplateTableModel multiTemplateTableModel, TemplateItemBuilder itemBuilder) {
		
		mTemplateRepository = templateRepository;
		mMultiTemplateTableModel = multiTemplateTableModel;
		mWorkflowListeners = Lists.newArrayList();
		mSelectionListeners = Lists.newArrayList();
		
		// From here on, repository events drive every table refresh and selection change shown
		// below.
		mTemplateRepository.addRepositoryListener(createRepositoryListener());
		mItemBuilder = itemBuilder;
		
		// Initial fill of the table from the repository's current content.
		updateContentFromRepo();
	}
	
	/**
	 * Sets the selected template
	 * 
	 * @param template Template to select
	 */
	void setSelectedTemplate(Optional<TemplateItem> template) {
		
		// An absent value is treated as a request to deselect, so a caller can pass an empty
		// selection straight through.
		if (!template.isPresent()) {
			clearSelection();
			return;
		}
		
		if (template.equals(getSelectedTemplate())) {
			return;
		}
		
		mSelectedTemplate = template.get();
		DebugUtilities.printDebug("Setting selected template  [" + template.get().getTemplate().getName() + "] "
				+ "on template manager model with content: " + template.get().getTemplate().getContent());
		fireTemplateSelected(mSelectedTemplate);
	}
	
	/**
	 * Sets the template list for this model.
	 * 
	 * @param templates Collection of template items
	 */
	void setTemplateList(Collection<TemplateItem> templates) {
		mMultiTemplateTableModel.setContent(templates);
	}
	
	/**
	 * Clears the selected template
	 */
	void clearSelection() {
		
		// With nothing selected there is nothing to clear, so no selectionCleared event is fired.
		if (getSelectedTemplate() == null) {
			return;
		}
		
		mSelectedTemplate = null;
		fireSelectionCleared();
	}
	
	TemplateItem getSelectedTemplate() {
		return mSelectedTemplate;
	}
	
	void setEditorOpened(boolean editorOpened) {
		mEditorOpened = editorOpened;
		
		// Each call fires one event even if the flag did not change, so two calls with true fire
		// editorOpened twice.
		if (editorOpened) {
			fireEditorOpened();
		} else {
			fireEditorClosed();
		}
	}
	
	boolean isEditorOpened() {
		return mEditorOpened;
	}

	MultiTemplateTableModel getMultiTemplateTableModel() {
		return mMultiTemplateTableModel;
	}

	void addWorkflowListener(TemplateManagerWorkflowListener listener) {
		mWorkflowListeners.add(listener);
	}
	
	void addSelectionListener(TemplateManagerSelectionListener listener) {
		mSelectionListeners.add(listener);
	}

	void fireManagerClosed() {
		// Iterating over a copy means a listener that registers another listener during dispatch
		// does not break the loop; the new listener is first told of the next event.
		for (TemplateManagerWorkflowListener listener : Lists.newArrayList(mWorkflowListeners)) {
			listener.managerClosed();
		}
	}
	
	void fireEditorOpened() {
		for (TemplateManagerWorkflowListener listener : Lists.newArrayList(mWorkflowListeners)) {
			listener.editorOpened();
		}
	}
	
	void fireEditorClosed() {
		for (TemplateManagerWorkflowListener listener : Lists.newArrayList(mWorkflowListeners)) {
			listener.editorClosed();
		}
	}
	
	private void fireTemplateSelected(TemplateItem item) {
		for (TemplateManagerSelectionListener listener : Lists.newArrayList(mSelectionListeners)) {
			listener.templateSelected(item);
		}
	}
	
	private void fireSelectionCleared() {
		for (TemplateManagerSelectionListener listener : Lists.newArrayList(mSelectionListeners)) {
			listener.selectionCleared();
		}
	}

	/**
	 * Final because the constructor calls it; an override would run before a subclass finished
	 * initializing.
	 */
	final void updateContentFromRepo() {
		// Every item is rebuilt from the full repository content rather than patching one row.
		setTemplateList(TemplateManagerUtils.createTemplateItemList(mItemBuilder, mTemplateRepository.getContent()));
	}

	private RepositoryListener<MultiMethodReportTemplate> createRepositoryListener() {
		
		return new RepositoryListener<MultiMethodReportTemplate>() {
	
			@Override
			public void contentReplaced() {
				DebugUtilities.printDebug("Received contentReplaced() for template repository");
				updateContentFromRepo();
			}
	
			@Override
			public void contentUpdateException(Exception e) {
				// The failure is only logged; the table keeps whatever content it last had.
				DebugUtilities.printException("Error updating the template cache", e);
			}
	
			@Override
			public void itemUpdated(MultiMethodReportTemplate item) {
				DebugUtilities.printDebug("Received itemUpdated() for template repository");
				updateContentFromRepo();
				// After the rebuild, the updated template becomes the selection, built fresh by
				// the item builder.
				setSelectedTemplate(Optional.of(mItemBuilder.build(item)));
			}
	
			@Override
			public void itemAdded(MultiMethodReportTemplate item) {
				DebugUtilities.printDebug("Received itemAdded() for template repository");
				updateContentFromRepo();
				// A newly added template, such as a duplicate, is selected right after the list is
				// reloaded.
				setSelectedTemplate(Optional.of(mItemBuilder.build(item)));
			}
	
			@Override
			public void itemDeleted(MultiMethodReportTemplate item) {
				DebugUtilities.printDebug("Received itemDeleted() for template repository");
				updateContentFromRepo();
				// Any deletion clears the selection, even when a different template was selected.
				clearSelection();
			}
	
		};
	}

	/**
	 * Told when the manager closes and when a template editor opens or closes.
	 */
	interface TemplateManagerWorkflowListener {

		void managerClosed();

		void editorOpened();

		void editorClosed();
	}

	interface TemplateManagerSelectionListener {

		void templateSelected(TemplateItem templateItem);

		void selectionCleared();
	}
}
