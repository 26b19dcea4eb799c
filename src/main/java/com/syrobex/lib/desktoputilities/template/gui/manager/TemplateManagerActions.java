/*
 * Holds the template manager's Swing actions, each forwarding its click to the controller.
 * setTemplateSelected keeps the selection-dependent actions in step with the TemplateItemAbilities
 * of the chosen item, and it relabels the duplicate action by that item's table category. The
 * model is kept only to read the current selection and category.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategory;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class TemplateManagerActions {

	private static final String DELETE_TEMPLATE_TITLE = "Delete Template";
	private static final String DELETE_TEMPLATE_MESSAGE = "Are you sure you want to delete the template \"{0}\"?";

	/**
	 * Each label becomes the Action.NAME of its action, the text Swing shows on buttons or menu
	 * items bound to it.
	 */
	private static final String EDIT_LABEL = "Edit...";
	private static final String DELETE_LABEL = "Delete";
	private static final String CLOSE_LABEL = "Close";
	private static final String CREATE_LABEL = "Create Template...";
	private static final String DUPLICATE_LABEL = "Duplicate";
	private static final String COPY_AS_PERSONAL_LABEL = "Copy as Personal";
	private static final String RENAME = "Rename...";

	private final Action mDeleteTemplateAction;
	private final Action mCreateTemplateAction;
	private final Action mCloseAction;
	private final Action mEditTemplateAction;
	private final Action mDuplicateTemplateAction;
	private final Action mRenameTemplateAction;
	private final TemplateManagerModel mModel;

	TemplateManagerActions(
			final TemplateManagerModel model,
			final TemplateManagerController controller,
			JFrame parentFrame) {
		mModel = model;
		mCreateTemplateAction = createCreateTemplateAction(controller);
		mEditTemplateAction = createEditTemplateAction(controller);
		mDeleteTemplateAction = createDeleteTemplateAction(controller, model, parentFrame);
		mDuplicateTemplateAction = createDuplicateTemplateAction(controller);
		mRenameTemplateAction = createRenameTemplateAction(controller);
		mCloseAction = createCloseAction(controller);

		// This runs last because it reaches the actions through the getters. The delete, edit,
		// rename and duplicate actions start disabled until an item is selected.
		setTemplateSelected(Optional.<TemplateItem>absent());
	}

	/**
	 * An absent item disables delete, edit, rename and duplicate; the create and close actions are
	 * never changed here.
	 */
	void setTemplateSelected(Optional<TemplateItem> templateItem) {
		if (!templateItem.isPresent()) {
			disableTemplateSelectionAwareActions();
		} else {
			TemplateItemAbilities templateItemAbilities = templateItem.get().getTemplateItemAbilities();
			getDeleteTemplateAction().setEnabled(templateItemAbilities.isDeleteAllowed());
			getEditTemplateAction().setEnabled(templateItemAbilities.isEditAllowed());
			getRenameTemplateAction().setEnabled(templateItemAbilities.isRenameAllowed());
			// Duplicate does not depend on the item's abilities, so any selected template can be
			// copied.
			getDuplicateTemplateAction().setEnabled(true);
			updateDuplicateActionLabel(templateItem.get());
		}
	}

	private void disableTemplateSelectionAwareActions() {
		getDeleteTemplateAction().setEnabled(false);
		getEditTemplateAction().setEnabled(false);
		getRenameTemplateAction().setEnabled(false);
		getDuplicateTemplateAction().setEnabled(false);
	}

	private void updateDuplicateActionLabel(TemplateItem templateItem) {
		// Only templates the table model places in MY_TEMPLATES are offered as a plain duplicate;
		// any other category offers a personal copy instead.
		if (mModel.getMultiTemplateTableModel().getTemplateCategory(templateItem) == TemplateCategory.MY_TEMPLATES) {
			getDuplicateTemplateAction().putValue(Action.NAME, DUPLICATE_LABEL);
		} else {
			getDuplicateTemplateAction().putValue(Action.NAME, COPY_AS_PERSONAL_LABEL);
		}
	}

	Action getCreateTemplateAction() {
		return mCreateTemplateAction;
	}

	Action getCloseAction() {
		return mCloseAction;
	}

	Action getDeleteTemplateAction() {
		return mDeleteTemplateAction;
	}

	Action getEditTemplateAction() {
		return mEditTemplateAction;
	}

	Action getDuplicateTemplateAction() {
		return mDuplicateTemplateAction;
	}

	Action getRenameTemplateAction() {
		return mRenameTemplateAction;
	}

	private Action createCreateTemplateAction(TemplateManagerController controller) {
		return new AbstractAction(CREATE_LABEL) {
			@Override
			public void actionPerformed(ActionEvent event) {
				controller.createNewTemplate();
			}
		};
	}

	private Action createCloseAction(TemplateManagerController controller) {
		return new AbstractAction(CLOSE_LABEL) {
			@Override
			public void actionPerformed(ActionEvent event) {
				controller.close();
			}
		};
	}

	private static Action createDeleteTemplateAction(final TemplateManagerController controller,
			final TemplateManagerModel model, final JFrame parentFrame) {
		return new AbstractAction(DELETE_LABEL) {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The selection is read from the model at click time, not from the item last
				// passed to setTemplateSelected. With nothing selected, the click does nothing.
				Optional<TemplateItem> selectedTemplate = Optional.fromNullable(model.getSelectedTemplate());
				if (!selectedTemplate.isPresent()) {
					return;
				}
				// MessageFormat inserts the name as argument {0}; argument values are not parsed
				// as patterns, so quotes or braces in the name appear as typed.
				String deleteMessage = MessageFormat.format(DELETE_TEMPLATE_MESSAGE,
						selectedTemplate.get().getTemplate().getName());
				int choice = JOptionPane.showConfirmDialog(parentFrame, deleteMessage, DELETE_TEMPLATE_TITLE,
						JOptionPane.OK_CANCEL_OPTION);
				// Only OK leads to deletion; Cancel or closing the dialog leaves the template
				// untouched.
				if (choice == JOptionPane.OK_OPTION) {
					controller.deleteSelectedTemplate();
				}
			}
		};
	}

	private static Action createEditTemplateAction(final TemplateManagerController controller) {
		return new AbstractAction(EDIT_LABEL) {
			@Override
			public void actionPerformed(ActionEvent event) {
				controller.editSelectedTemplate();
			}
		};
	}

	private static Action createDuplicateTemplateAction(final TemplateManagerController controller) {
		// The action starts with the personal-copy label, and updateDuplicateActionLabel switches
		// the label for each selection.
		return new AbstractAction(COPY_AS_PERSONAL_LABEL) {
			@Override
			public void actionPerformed(ActionEvent event) {
				controller.duplicateSelectedTemplate();
			}
		};
	}

	private static Action createRenameTemplateAction(final TemplateManagerController controller) {
		return new AbstractAction(RENAME) {
			@Override
			public void actionPerformed(ActionEvent event) {
				controller.renameSelectedTemplate();
			}
		};
	}
}
