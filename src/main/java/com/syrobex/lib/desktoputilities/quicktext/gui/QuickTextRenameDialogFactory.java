/*
 * Opens a name input dialog to rename a quick text, persists a renamed copy through a
 * CachingPersister and reports it on an AsyncSubject. createAndShowRenameDialog collects existing
 * names from the persister, builds the rename task, shows the dialog and registers a destroyer for
 * it. closeAllDialogs runs every destroyer still registered, disposing those dialogs and
 * completing their subjects.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.dialog.rename.NameInputDialog;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.tools.lib.CompositeDestroyable;
import com.syrobex.tools.lib.Destroyable;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;
import com.syrobex.tools.lib.concurrent.task.TaskExecutors;

import java.awt.Window;

import javax.swing.JDialog;

import rx.Observable;
import rx.Observer;
import rx.subjects.AsyncSubject;

public interface QuickTextRenameDialogFactory {

    static final String DIALOG_TITLE = QuickTextLocalization.getString("QuickTextRenameDialogFactory.RenameQuickText.Dialog.Title");

    Observable<MultiMethodQuickText> createAndShowRenameDialog(Window parent, MultiMethodQuickText quickText,
            TaskExceptionHandler exceptionHandler);

    void closeAllDialogs();

    static QuickTextRenameDialogFactory create(CachingPersister<MultiMethodQuickText> quickTextPersister,
            int maximumQuickTextNameLength) {
        return new QuickTextRenameDialogFactory() {

            // Holds one destroyer for each dialog whose setVisible call has not yet returned.
            CompositeDestroyable destroyer = CompositeDestroyable.create();

            @Override
            public Observable<MultiMethodQuickText> createAndShowRenameDialog(Window parent, MultiMethodQuickText quickText,
                    TaskExceptionHandler exceptionHandler) {
                // An AsyncSubject emits only the last value and only after completion, so
                // subscribers get the renamed quick text once the task or the destroyer completes
                // it, and get nothing if no rename succeeded.
                AsyncSubject<MultiMethodQuickText> observable = AsyncSubject.create();
                // The names in the persister's current content are handed to the dialog as the
                // existing names.
                ImmutableSet<String> quickTextNames = QuickTextUtilities.extractQuickTextNames(quickTextPersister.getContent());
                ExecutableTask<String, MultiMethodQuickText> renameQuickTextTask = QuickTextRenameDialogFactory
                        .createRenameQuickTextTask(quickTextPersister::updateItem, quickText, observable, exceptionHandler);
                JDialog nameInputDialog = NameInputDialog.createDialog(parent, DIALOG_TITLE, quickText.getName(), quickTextNames,
                        renameQuickTextTask, maximumQuickTextNameLength);
                Destroyable dialogDestroyer = () -> {
                    nameInputDialog.dispose();
                    observable.onCompleted();
                };
                destroyer.push(dialogDestroyer);
                nameInputDialog.setVisible(true);
                // After setVisible returns, this disposes the dialog, completes the subject and
                // removes the entry, so closeAllDialogs no longer reaches it.
                destroyer.destroyAndRemove(dialogDestroyer);
                return observable;
            }

            @Override
            public void closeAllDialogs() {
                destroyer.destroy();
            }
        };
    }

    /**
     * The task takes the entered name, builds a copy of the quick text with only that name changed
     * and hands it to the persist task. A successful result goes to observer.onNext, exceptions go
     * to the handler, and completion calls observer.onCompleted; an AsyncSubject ignores any later
     * onCompleted from the dialog destroyer.
     */
    static ExecutableTask<String, MultiMethodQuickText> createRenameQuickTextTask(
            Task<MultiMethodQuickText, MultiMethodQuickText> persistQuickTextTask, MultiMethodQuickText quickText,
            Observer<MultiMethodQuickText> observer, TaskExceptionHandler exceptionHandler) {
        return TaskExecutors.<String, MultiMethodQuickText> newExecutableTask(
                name -> persistQuickTextTask.execute(MultiMethodQuickTextBuilder.from(quickText).setName(name).build()))
                .setActionName("rename")
                .setItemName("quick text")
                .onSuccess(observer::onNext)
                .onException(exceptionHandler)
                .onComplete(result -> observer.onCompleted());

    }
}
