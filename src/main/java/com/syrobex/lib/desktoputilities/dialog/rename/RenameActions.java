/*
 * Supplies the rename and cancel actions for a rename dialog, reaching the dialog only through a
 * RenameActionsContext. Rename reads the new name, closes the dialog when it is unchanged, and
 * otherwise hands the name to the task, run on a glass-pane executor over the dialog. On success
 * the task's result handler receives the triggering event. Cancel closes through the context.
 */
package com.syrobex.lib.desktoputilities.dialog.rename;

import static com.syrobex.lib.desktoputilities.dialog.rename.DialogRenameLocalization.getString;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Supplier;
import com.syrobex.lib.desktoputilities.util.task.CloseWindowResultHandler;
import com.syrobex.lib.desktoputilities.util.task.GuiTaskExecutors;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;

class RenameActions<R> {

	final RenameActionsContext mRenameActionsContext;
	final String mOriginalName;
	final ExecutableTask<String, R> mRenameTask;
	private final Action mCancelAction;
	private final Action mRenameAction;
	final TaskExecutor mTaskExecutor;

	RenameActions(String originalName,
				  RenameActionsContext renameActionsContext,
				  ExecutableTask<String, R> renameTask) {
		mOriginalName = originalName;
		mRenameActionsContext = renameActionsContext;
		mRenameTask = renameTask;
		mCancelAction = createCancelAction();
		mRenameAction = createRenameAction();
		// The executor is built after the actions, which is fine because they only use it when
		// performed; the supplier defers fetching the dialog.
		mTaskExecutor = GuiTaskExecutors.newGlassPaneExecutor(RenameActions.createDialogSupplier(mRenameActionsContext));
	}

	Action getRenameAction() {
		return mRenameAction;
	}

	Action getCancelAction() {
		return mCancelAction;
	}

	private Action createRenameAction() {
		return new AbstractAction(getString("RenameActions.Rename.Action.Name")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ignores calls made while the action is disabled, for example when it is invoked
				// directly rather than through its button.
				if (!this.isEnabled()) {
					return;
				}

				String newName = mRenameActionsContext.getNewName();
				// The comparison is exact, so changing only case ("Name" to "name") still runs the
				// task.
				if (mOriginalName.equals(newName)) {
					cancel();
					return;
				}

				mRenameTask
						.setInput(newName)
						.onSuccess(new CloseWindowResultHandler<>(e))
						.executeWith(mTaskExecutor);
			}
		};
	}

	private Action createCancelAction() {
		return new AbstractAction(getString("RenameActions.Cancel.Action.Name")) {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				cancel();
			}
		};
	}

	/**
	 * Reached both from the cancel action and from a rename to an unchanged name.
	 */
	final void cancel() {
		EventQueueUtilities.ensureEventDispatcherThread();
		mRenameActionsContext.close();
	}


	private static Supplier<JDialog> createDialogSupplier(final RenameActionsContext renameActionsContext) {
		return new Supplier<JDialog>() {
			@Override
			public JDialog get() {
				return renameActionsContext.getComponent();
			}
		};
	}
}
