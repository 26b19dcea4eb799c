/*
 * Provides the save-and-close Swing action for the quick text editor dialog. On each click the
 * action picks the add or update task from the dialog mode and wires success and failure handlers.
 * It then runs the task on the executor with the first quick text value taken from the editor
 * model. A successful save is pushed to the saved-quick-text observer, which is then completed,
 * and the window is closed through CloseWindowResultHandler. Failures go to the exception handler.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.desktoputilities.util.task.CloseWindowResultHandler;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.task.Executable;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.TaskExecutors;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import rx.Observer;

public class QuickTextEditorActions {
	private final Task<MultiMethodQuickText, MultiMethodQuickText> mAddQuickTextTask;
	private final Task<MultiMethodQuickText, MultiMethodQuickText> mUpdateQuickTextTask;
	final QuickTextEditorDialogModel.Mode mMode;
	final TaskExceptionHandler mTaskExceptionHandler;
	final QuickTextEditorDialogModel mQuickTextEditorModel;
	final TaskExecutor mTaskExecutor;

	private final Action mSaveAndCloseAction;

	private final Observer<MultiMethodQuickText> mSavedQuickTextObserver;

	QuickTextEditorActions(Task<MultiMethodQuickText, MultiMethodQuickText> addQuickTextTask,
			Task<MultiMethodQuickText, MultiMethodQuickText> updateQuickTextTask,
			QuickTextEditorDialogModel.Mode mode, TaskExceptionHandler taskExceptionHandler,
			QuickTextEditorDialogModel quickTextEditorModel,
			TaskExecutor taskExecutor, Observer<MultiMethodQuickText> savedQuickText) {
		mAddQuickTextTask = Preconditions.checkNotNull(addQuickTextTask);
		mUpdateQuickTextTask = Preconditions.checkNotNull(updateQuickTextTask);
		mMode = Preconditions.checkNotNull(mode);
		mTaskExceptionHandler = Preconditions.checkNotNull(taskExceptionHandler);
		mQuickTextEditorModel = Preconditions.checkNotNull(quickTextEditorModel);
		// The action is created before mTaskExecutor and mSavedQuickTextObserver are assigned.
		// This works because the action reads those fields only when it is performed, not when it
		// is built.
		mSaveAndCloseAction = createSaveAndCloseAction();
		mTaskExecutor = Preconditions.checkNotNull(taskExecutor);
		mSavedQuickTextObserver = Preconditions.checkNotNull(savedQuickText);
	}

	public Action getSaveAndCloseAction() {
		return mSaveAndCloseAction;
	}

	private Action createSaveAndCloseAction() {
		return new AbstractAction(QuickTextLocalization.getString("QuickTextEditorActions.Save.Button.Text")) {
			@Override
			public void actionPerformed(ActionEvent event) {
				logAction((String) getValue(NAME), mMode);

				ExecutableTask<MultiMethodQuickText, MultiMethodQuickText> executableTask;
				// CREATE and DUPLICATE both insert a new quick text through the add task, and only
				// EDIT updates an existing one. Any other mode throws before anything is saved.
				switch (mMode) {
					case CREATE:
					case DUPLICATE:
						executableTask = createAddQuickTextSaver();
						break;
					case EDIT:
						executableTask = createUpdateQuickTextSaver();
						break;
					default:
						throw new IllegalStateException("Quick text editor does not support mode " + mMode.name());
				}

				// A new executable is built on each click, so its handlers and item name apply to
				// this save only.
				Executable execTask = executableTask.setItemName("quick text")
						.onSuccess(savedQuickText -> handleSaveResult(savedQuickText))
						.onSuccess(new CloseWindowResultHandler<>(event))
						.onException(mTaskExceptionHandler)
						.buildExecutable(mTaskExecutor);
				// take(1) uses only the current editor data, so one click starts one save even if
				// the model emits again later.
				mQuickTextEditorModel.getQuickTextEditorData().take(1).subscribe(quickTextData -> execTask.executeWith(quickTextData));
			}
		};
	}

	/* package */ final void handleSaveResult(MultiMethodQuickText savedQuickText) {
		// Calling onCompleted right after onNext makes the observer's stream carry a single saved
		// text.
		mSavedQuickTextObserver.onNext(savedQuickText);
		mSavedQuickTextObserver.onCompleted();
	}

	final ExecutableTask<MultiMethodQuickText, MultiMethodQuickText> createAddQuickTextSaver() {
		return TaskExecutors.newExecutableTask(mAddQuickTextTask)
				.setActionName("create")
				.setItemName("quick text");
	}

	final ExecutableTask<MultiMethodQuickText, MultiMethodQuickText> createUpdateQuickTextSaver() {
		return TaskExecutors.newExecutableTask(mUpdateQuickTextTask)
				.setActionName("update")
				.setItemName("quick text");
	}

	/**
	 * The trace shows the localized button name and the mode, for example EDIT.
	 */
	static void logAction(String actionName, QuickTextEditorDialogModel.Mode mode) {
		DebugUtilities.printTrace("User pressed " + actionName + " in the quick text editor in " + mode + " mode.");
	}
}
