/*
 * Builds the Swing actions behind the quick text manager's buttons: close, create, duplicate,
 * batch duplicate, edit, rename and delete. Most actions read the current selection once from the
 * dialog model and check its size. They then either open an editor or rename dialog, whose
 * Observable emits the saved quick text, or run a task on a glass-pane executor tied to the
 * manager's dialog. Saved quick texts go through handleQuickTextSaved, which reloads the table and
 * reselects the saved item, while delete and batch duplicate reload the table on success.
 * Duplicates get a unique name, private scope, cleared id and revision, and either a free shortcut
 * or none.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorDialogModel.Mode.CREATE;
import static com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorDialogModel.Mode.DUPLICATE;
import static com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorDialogModel.Mode.EDIT;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringJoin;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickTextBuilder;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.persistence.QuickTextCachingPersister;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextLocalization;
import com.syrobex.lib.desktoputilities.quicktext.QuickTextOwner;
import com.syrobex.lib.desktoputilities.quicktext.gui.QuickTextEditorDialogModel.Mode;
import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateManagerUtils;
import com.syrobex.lib.desktoputilities.util.task.GuiTaskExecutors;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.logging.DebugUtilities.Instrumentor;
import com.syrobex.tools.lib.concurrent.task.ExecutableTask;
import com.syrobex.tools.lib.concurrent.task.FailedTaskResult;
import com.syrobex.tools.lib.concurrent.task.Task;
import com.syrobex.tools.lib.concurrent.task.TaskContext;
import com.syrobex.tools.lib.concurrent.task.TaskExceptionHandler;
import com.syrobex.tools.lib.concurrent.task.TaskExecutor;
import com.syrobex.tools.lib.concurrent.task.TaskExecutors;
import com.syrobex.tools.lib.concurrent.task.VoidResultTask;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jdesktop.swingx.util.WindowUtils;

import rx.Observable;

public class QuickTextManagerActions {
   /**
    * Each button label is looked up from the localization bundle once, when the class is loaded;
    * the same string becomes the action's NAME, which logAction prints.
    */
   private static final String DELETE_BUTTON_TEXT = QuickTextLocalization.getString("QuickTextManagerActions.Delete.Button.Text");
   private static final String RENAME_BUTTON_TEXT = QuickTextLocalization.getString("QuickTextManagerActions.Rename.Button.Text");
   private static final String EDIT_BUTTON_TEXT = QuickTextLocalization.getString("QuickTextManagerActions.Edit.Button.Text");
   private static final String DUPLICATE_BUTTON_TEXT = QuickTextLocalization.getString("QuickTextManagerActions.Duplicate.Button.Text");
   private static final String DUPLICATE_ALL_BUTTON_TEXT = QuickTextLocalization.getString("QuickTextManagerActions.DuplicateAll.Button.Text");
   private static final String CREATE_BUTTON_TEXT = QuickTextLocalization.getString("QuickTextManagerActions.Create.Button.Text");
   private static final String CLOSE_BUTTON_TEXT = QuickTextLocalization.getString("QuickTextManagerActions.Close.Button.Text");

   /**
    * Supplies the parent component for every dialog opened here and the dialog that the glass-pane
    * executor covers.
    */
   final QuickTextManagerScreen mQuickTextManagerScreen;
   /**
    * Its cached content is the source of existing names and shortcuts for duplicates, and it
    * performs the add and delete calls.
    */
   final QuickTextCachingPersister mQuickTextCachingPersister;
   final TaskExceptionHandler mTaskExceptionHandler;
   final TaskExecutor mTaskExecutor;
   private final QuickTextEditorDialogFactory mQuickTextEditorDialogFactory;
   final QuickTextRenameDialogFactory mQuickTextRenameDialogFactory;
   /**
    * Taken from the current order and preset on every quick text made by the create action.
    */
   final ImmutableSet<String> mCurrentOrderModalities;
   final ImmutableSet<String> mCurrentOrderBodyParts;
   final QuickTextManagerDialogModel mDialogModel;
   /**
    * Passed to the dialog model on each table refresh; unlike most dependencies it is not
    * null-checked, nor is the rename factory above.
    */
   private final QuickTextOwner mCurrentUser;

   public QuickTextManagerActions(
         QuickTextManagerScreen quickTextManagerScreen,
         QuickTextManagerDialogModel quickTextManagerDialogModel,
         QuickTextCachingPersister quickTextCachingPersister,
         QuickTextEditorDialogFactory quickTextEditorDialogFactory,
         QuickTextRenameDialogFactory quickTextRenameDialogFactory,
         ImmutableSet<String> currentOrderModalities,
         ImmutableSet<String> currentOrderBodyParts,
         QuickTextOwner currentUser,
         TaskExceptionHandler taskExceptionHandler) {
      mQuickTextRenameDialogFactory = quickTextRenameDialogFactory;
      mDialogModel = checkNotNull(quickTextManagerDialogModel);
      mQuickTextManagerScreen = checkNotNull(quickTextManagerScreen);
      mQuickTextCachingPersister = checkNotNull(quickTextCachingPersister);
      mQuickTextEditorDialogFactory = checkNotNull(quickTextEditorDialogFactory);
      mCurrentUser = currentUser;
      mTaskExceptionHandler = checkNotNull(taskExceptionHandler);
      // Must stay after the screen field is assigned, because the supplier captures the value
      // passed here; passing the field before the assignment would capture null.
      mTaskExecutor = GuiTaskExecutors.newGlassPaneExecutor(createDialogSupplier(mQuickTextManagerScreen));
      mCurrentOrderModalities = checkNotNull(currentOrderModalities);
      mCurrentOrderBodyParts = checkNotNull(currentOrderBodyParts);
   }

   /**
    * Creates and returns the action that will be used to handle the ok button.
    */
   Action createOkAction() {
      return new AbstractAction(CLOSE_BUTTON_TEXT) {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            // Every action logs its own NAME first, so the trace shows which button was pressed
            // before any dialog or task runs.
            logAction(this);
            mQuickTextManagerScreen.close();
         }
      };
   }

   /**
    * Creates and returns the action that will be used to handle the new button.
    */
   Action createNewAction() {
      return new AbstractAction(CREATE_BUTTON_TEXT) {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            logAction(this);
            // Starts from builder defaults plus the order's modalities and body parts; the editor
            // opened in CREATE mode fills in the rest.
            MultiMethodQuickText quickText =
                  new MultiMethodQuickTextBuilder().setAssociatedModalities(mCurrentOrderModalities).setAssociatedBodyParts(mCurrentOrderBodyParts).build();
            Observable<MultiMethodQuickText> quickTextToProcess = showEditor(quickText, CREATE);
            // Whatever quick text the editor emits is treated as saved and reselected after the
            // reload.
            quickTextToProcess.subscribe(newQuickText -> handleQuickTextSaved(newQuickText));
         }
      };
   }

   /**
    * Subscribes to the stream of quick text lists before refreshing, so the list produced by the
    * refresh can reach the filter. The filter waits for the first list that contains the saved
    * quick text, judged by contains, then selects only that item; take(1) ends the subscription,
    * so later reloads do not move the selection again.
    */
   final void handleQuickTextSaved(final MultiMethodQuickText quickText) {
      mDialogModel.getQuickTexts()
            .filter(quickTextList -> quickTextList.contains(quickText))
            .take(1)
            .subscribe(quickTextList -> mDialogModel.setSelectedQuickTexts(ImmutableList.of(quickText)));
      refreshQuickTextTable(quickText);
   }

   /**
    * Batch Duplicate action.
    */
   @SuppressWarnings("serial")
   Action createBatchDuplicateAction() {
      return new AbstractAction(DUPLICATE_ALL_BUTTON_TEXT) {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            logAction(this);
            // Names are snapshotted on the event thread before the task runs; the batch computes
            // every duplicate name against this set, which is not updated as duplicates are added.
            Set<MultiMethodQuickText> allQuickTexts = mQuickTextCachingPersister.getCachingPersister().getContent();

            final ImmutableSet<String> allQuickTextNames = QuickTextUtilities.extractQuickTextNames(allQuickTexts);
            // take(1) reads the selection as it stands now and wraps that list as the task input.
            Observable<QuickTextList> batchDuplicateTask = mDialogModel.getSelectedQuickTexts()
                  .getObservable()
                  .take(1)
                  .map(QuickTextList::new);
            batchDuplicateTask.subscribe(selectedQuickTextList -> {
               processBatchDuplicate(selectedQuickTextList, allQuickTextNames);
            });
         }

         /**
          * Does the actual duplicate + handle results of dup's.
          */
         private void processBatchDuplicate(QuickTextList quickTextList,
               ImmutableSet<String> allQuicktextNames) {
            // A batch needs at least two selected quick texts; with zero or one, checkState throws
            // IllegalStateException before any task is built.
            checkState(quickTextList.size() > 1, "Programmer error: There should be more than one selected quick text.");
            final ExecutableTask<QuickTextList, Void> duplicateTask = createBatchDuplicateTask(allQuicktextNames);
            // On success the table is reloaded; on failure the task context goes with the result,
            // so handleException can rebuild it with the items that were not duplicated.
            duplicateTask.onSuccess(QuickTextManagerActions.this::refreshQuickTextTable)
                  .onException(result -> handleException(result, duplicateTask.getTaskContext()))
                  .buildExecutable(mTaskExecutor)
                  .executeWith(quickTextList);
         }

         /**
          * On a batch duplicate failure, selects the quick texts that were not duplicated and
          * reports the failure with those quick texts as the task input.
          *
          * @param result
          *           the failed task result
          */
         private void handleException(FailedTaskResult<?> result, TaskContext<QuickTextList> context) {
            // Runs on the event dispatch thread because it changes the dialog model's selection.
            EventQueueUtilities.ensureEventDispatcherThread();

            FailedTaskResult<?> preprocessedResult = result;
            Throwable cause = result.getException();
            // Only BatchDuplicateException is unwrapped; any other failure reaches the handler
            // unchanged. For a selection of A, B and C where B fails, A has already been added, so
            // B and C become the selection and the reported input.
            if (cause instanceof BatchDuplicateException) {
               final BatchDuplicateException batchException = (BatchDuplicateException) cause;
               mDialogModel.setSelectedQuickTexts(batchException.getRemainingQuickTexts().getQuickTexts());
               // The reported exception is the underlying PersistenceException, and its context
               // input is the remaining list rather than the original selection.
               preprocessedResult =
                     new FailedTaskResult<>(batchException.getCause(),
                           context.newContextForInput(batchException.getRemainingQuickTexts()));
            }
            mTaskExceptionHandler.handle(preprocessedResult);
         }
      };
   }

   /**
    * Creates and returns the action that will be used to handle the duplicate button.
    */
   Action createDuplicateAction() {
      return new AbstractAction(DUPLICATE_BUTTON_TEXT) {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            logAction(this);
            // The names snapshot is taken before the editor opens, so the proposed duplicate name
            // is unique against the items cached at this moment.
            Set<MultiMethodQuickText> allQuickTexts = mQuickTextCachingPersister.getCachingPersister().getContent();
            final ImmutableSet<String> allQuickTextNames = QuickTextUtilities.extractQuickTextNames(allQuickTexts);
            // The duplicate, including its shortcut, is built before the editor appears; the
            // editor then shows it in DUPLICATE mode.
            Observable<MultiMethodQuickText> duplicateTask = mDialogModel.getSelectedQuickTexts()
                  .getObservable()
                  .take(1)
                  .map(QuickTextManagerActions::checkSingleSelectedQuickText)
                  .map(input -> duplicateQuickTextWithShortcut(input, allQuickTextNames));
            duplicateTask.subscribe(duplicateQuickText -> {
               processDuplicate(duplicateQuickText);
            });
         }

         /**
          * Does the actual duplicate + handle results of a single duplicate.
          */
         private void processDuplicate(MultiMethodQuickText quickText) {
            Observable<MultiMethodQuickText> quickTextToProcess = showEditor(quickText, DUPLICATE);
            quickTextToProcess.subscribe(newQuickText -> handleQuickTextSaved(newQuickText));
         }
      };
   }

   /**
    * Creates and returns the action that will be used to handle the edit button.
    */
   Action createEditAction() {
      return new AbstractAction(EDIT_BUTTON_TEXT) {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            logAction(this);

            // flatMap hands the single selected quick text itself, not a copy, to the editor in
            // EDIT mode, and passes on whatever the editor emits.
            Observable<MultiMethodQuickText> quickTextToEdit = mDialogModel.getSelectedQuickTexts()
                  .getObservable()
                  .take(1)
                  .map(QuickTextManagerActions::checkSingleSelectedQuickText)
                  .flatMap(quickText -> showEditor(quickText, EDIT));
            quickTextToEdit.subscribe(editedQuickText -> handleQuickTextSaved(editedQuickText));
         }
      };
   }

   /**
    * Creates and returns the action that will be used to handle the rename button.
    */
   Action createRenameAction() {
      return new AbstractAction(RENAME_BUTTON_TEXT) {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            logAction(this);
            // Same single-selection check as edit; the rename dialog's emitted quick text is
            // handled like an editor save.
            Observable<MultiMethodQuickText> quickTextToEdit = mDialogModel.getSelectedQuickTexts()
                  .getObservable()
                  .take(1)
                  .map(QuickTextManagerActions::checkSingleSelectedQuickText)
                  .flatMap(quickText -> processRenameQuickText(quickText));
            quickTextToEdit.subscribe(editedQuickText -> handleQuickTextSaved(editedQuickText));
         }

         private Observable<MultiMethodQuickText> processRenameQuickText(MultiMethodQuickText quickText) {
            // The rename dialog gets the exception handler along with the parent component and the
            // quick text.
            return mQuickTextRenameDialogFactory.createAndShowRenameDialog(mQuickTextManagerScreen.getComponent(),
                  quickText, mTaskExceptionHandler);
         }
      };
   }

   /**
    * Creates and returns the action that will be used to handle the delete button.
    */
   Action createDeleteAction() {
      return new AbstractAction(DELETE_BUTTON_TEXT) {
         @Override
         public void actionPerformed(ActionEvent actionEvent) {
            logAction(this);
            Observable<MultiMethodQuickText> quickTextToDelete = mDialogModel.getSelectedQuickTexts()
                  .getObservable()
                  .take(1)
                  .map(QuickTextManagerActions::checkSingleSelectedQuickText);
            // Delete acts on exactly one selected quick text; any other selection size fails in
            // checkSingleSelectedQuickText.
            quickTextToDelete.subscribe(deletedQuickText -> processDeleteQuickText(deletedQuickText));
         }

         private void processDeleteQuickText(MultiMethodQuickText quickText) {
            // The message is the localized prefix followed by the quoted name and a question mark.
            int choice = MultiMonitorOptionDialog.showConfirmDialog(
                  mQuickTextManagerScreen.getComponent(),
                  QuickTextLocalization.getString("QuickTextManagerActions.DeleteQuickText.Message") + "\"" + quickText.getName()
                        + "\"?",
                  QuickTextLocalization.getString("QuickTextManagerActions.DeleteQuickText.Title"),
                  JOptionPane.YES_NO_OPTION);

            // Any answer other than YES, including closing the dialog, cancels the delete and
            // leaves only a trace line.
            if (choice != JOptionPane.YES_OPTION) {
               DebugUtilities.printTrace("User decided not to delete quick text \"" + quickText.getName() + "\"");
               return;
            }

            // The persister's deleteItem, taken as a method reference, is the task body run on the
            // glass-pane executor; its Boolean result is ignored by the refresh callback.
            createDeleteQuickTextTask(mQuickTextCachingPersister.getCachingPersister()::deleteItem)
                  .setInput(quickText)
                  .onException(mTaskExceptionHandler)
                  .onSuccess(QuickTextManagerActions.this::refreshQuickTextTable)
                  .executeWith(mTaskExecutor);
         }
      };
   }

   /**
    * Used by the single duplicate action, which keeps or generates a shortcut; the batch path uses
    * the variant without one.
    */
   final MultiMethodQuickText duplicateQuickTextWithShortcut(MultiMethodQuickText quickText, Set<String> allQuickTextNames) {
      return duplicateQuickText(quickText, true, allQuickTextNames);
   }

   private MultiMethodQuickText duplicateQuickTextWithoutShortcut(MultiMethodQuickText quickText, Set<String> allQuickTextNames) {
      return duplicateQuickText(quickText, false, allQuickTextNames);
   }

   /**
    * Clearing id and revision makes the copy a new item, and the scope is always forced to PRIVATE
    * whatever the source's scope was. The shortcut starts absent and is only set when withShortcut
    * is true.
    */
   private MultiMethodQuickText duplicateQuickText(MultiMethodQuickText quickText, boolean withShortcut, Set<String> allQuickTextNames) {
      MultiMethodQuickTextBuilder quickTextBuilder = MultiMethodQuickTextBuilder.from(quickText)
            .setId(null)
            .setRevisionId(null)
            .setSharingScope(SharingScope.PRIVATE)
            .setName(determineDuplicateName(quickText, allQuickTextNames))
            .setDescription(quickText.getDescription())
            .setContent(quickText.getContent())
            .setShortcut(Optional.absent())
            .setContentType(quickText.getContentType());

      // The source's shortcut is kept only when no cached quick text already uses it. For a cached
      // source with shortcut "x", "x" is normally already in the set, so a generated default is
      // used; a source without a shortcut also gets a generated one.
      if (withShortcut) {
         ImmutableSet<String> allShortcuts = QuickTextUtilities.getShortcuts(mQuickTextCachingPersister.getCachingPersister().getContent());
         Optional<String> shortcut = quickText.getShortcut();
         if (shortcut.isPresent() && !allShortcuts.contains(shortcut.get())) {
            quickTextBuilder.setShortcut(Optional.of(quickText.getShortcut().get()));
         } else {
            Optional<String> duplicateShortcut = getShortcutForDuplicate(quickText, allShortcuts);
            quickTextBuilder.setShortcut(duplicateShortcut);
         }
      }

      return quickTextBuilder.build();
   }

   /**
    * Adds the shortcut-less duplicate straight to the persister, with no editor. The add is timed,
    * and a PersistenceException is logged and rethrown so the batch loop can stop.
    */
   final void handleBatchDuplicateForItem(MultiMethodQuickText quickText, ImmutableSet<String> allQuickTextNames) throws PersistenceException {
      final MultiMethodQuickText duplicateQuickText = duplicateQuickTextWithoutShortcut(quickText, allQuickTextNames);

      DebugUtilities.printTrace("Attempting to duplicate quick text [" + duplicateQuickText.getName() + "]...");
      try {
         Instrumentor timing = new Instrumentor();
         mQuickTextCachingPersister.getCachingPersister().addItem(duplicateQuickText);
         timing.printTimingTrace("Done duplicating quick text [" + duplicateQuickText.getName() + "]");
      } catch (PersistenceException persistenceException) {
         DebugUtilities.printException("Error duplicating quick text [" + duplicateQuickText.getName() + "]", persistenceException);
         throw persistenceException;
      }
   }

   @SuppressWarnings("serial")
   final ExecutableTask<QuickTextList, Void> createBatchDuplicateTask(ImmutableSet<String> allQuickTexts) {
      return TaskExecutors.newExecutableTask(new VoidResultTask<QuickTextList>() {
         @Override
         public void executeInternal(QuickTextList selectedQuickTextList) throws BatchDuplicateException {
            // The mutable copy shrinks as each item succeeds, so on failure it holds exactly the
            // failed item and those not yet tried.
            final List<MultiMethodQuickText> todoQuickTextDuplicates = Lists.newArrayList(selectedQuickTextList.getQuickTexts());
            DebugUtilities.printTrace("Starting duplicating [" + selectedQuickTextList.size() + "] quicktext(s)");
            for (final Iterator<MultiMethodQuickText> iterator = todoQuickTextDuplicates.iterator(); iterator.hasNext();) {
               try {
                  final MultiMethodQuickText item = iterator.next();
                  handleBatchDuplicateForItem(item, allQuickTexts);
                  iterator.remove();
               } catch (PersistenceException exception) {
                  // The first persistence failure stops the loop; items already added stay added,
                  // and the remaining list goes with the exception.
                  throw new BatchDuplicateException(exception,
                        new QuickTextList(ImmutableList.copyOf(todoQuickTextDuplicates)));
               }
            }
            // Reports the size of the whole selection, not of the remaining list, which is empty
            // here.
            DebugUtilities.printTrace("Finished duplicating [" + selectedQuickTextList.size() + "] quicktext(s)");
         }
      })
            .setActionName("duplicate selected")
            .setItemName("quick texts");
   }

   /**
    * Exactly one selected item is required; an empty list or several items throw
    * IllegalStateException with the programmer-error message.
    */
   static MultiMethodQuickText checkSingleSelectedQuickText(ImmutableList<MultiMethodQuickText> selectedQuickTexts) {
      checkState(selectedQuickTexts.size() == 1, "Programmer error: There should be only one selected quick text.");
      return selectedQuickTexts.get(0);
   }

   /**
    * The editor's parent window is found from the manager's component, and the factory's
    * Observable is returned without subscribing, so callers decide what to do with the emitted
    * quick text.
    */
   final Observable<MultiMethodQuickText> showEditor(MultiMethodQuickText quickText, Mode mode) {
      DebugUtilities.printTrace("Displaying the quick text editor with quick text: " + quickText.toCompleteString());
      Window quickTextManagerWindow = WindowUtils.findWindow(mQuickTextManagerScreen.getComponent());
      return mQuickTextEditorDialogFactory.createAndShowQuickTextEditor(quickTextManagerWindow, mode, quickText);
   }

   /**
    * Always returns a present Optional; the parameter holds the existing shortcuts, not quick
    * texts, and is passed on to the generator.
    */
   private static Optional<String> getShortcutForDuplicate(MultiMethodQuickText quickText, ImmutableSet<String> allQuickTexts) {
      return Optional.of(QuickTextUtilities.generateDefaultShortCut(quickText, allQuickTexts));
   }

   /**
    * The String cast holds for every action here, since each is built with a String NAME through
    * the AbstractAction constructor.
    */
   static void logAction(Action source) {
      String actionName = (String) source.getValue(Action.NAME);
      DebugUtilities.printTrace("User pressed " + actionName + " in the quick text manager");
   }

   /**
    * Uniqueness is judged only against the given set of names, as taken when the caller
    * snapshotted the cache.
    */
   private static String determineDuplicateName(MultiMethodQuickText quickText, Set<String> allQuickTextNames) {
      return TemplateManagerUtils.createUniqueName(allQuickTextNames, quickText.getName());
   }

   /**
    * Generic and ignoring its input so it can serve as the success callback for tasks of any
    * result type and as the follow-up after a save. It reloads the current user's quick texts,
    * then clears all filters.
    */
   final <T> void refreshQuickTextTable(final T input) {
      mDialogModel.setSelectedUserAndRefreshQuickTexts(mCurrentUser);
      mDialogModel.clearAllFilters();
   }

   /**
    * Wraps the given task so each run first logs the quick text's name, then adds the action and
    * item labels.
    */
   static ExecutableTask<MultiMethodQuickText, Boolean> createDeleteQuickTextTask(Task<MultiMethodQuickText, Boolean> quickText) {
      return TaskExecutors.newExecutableTask(
            quickText.onExecute(input -> DebugUtilities.printTrace("Deleting quick text \"" + input.getName() + "\"")))
                  .setActionName("delete")
                  .setItemName("quick text");
   }

   /**
    * The supplier reads the screen's component on every get instead of caching it; the parameter
    * shadows the field name but is the constructor's value.
    */
   private static Supplier<JDialog> createDialogSupplier(QuickTextManagerScreen mQuickTextManagerScreen) {
      return new Supplier<JDialog>() {
         @Override
         public JDialog get() {
            return mQuickTextManagerScreen.getComponent();
         }
      };
   }

   /**
    * Immutable, non-null list of quick texts used as the batch task's input and as the remaining
    * items carried by BatchDuplicateException.
    */
   static class QuickTextList {
      /**
       * Passed as the length limit to StringJoin.joinToFit when the list is rendered as text.
       */
      private static final int ENOUGH_SPACE_FOR_EIGHT_ISH_QUICKTEXT = 250;
      private final ImmutableList<MultiMethodQuickText> mQuickTexts;

      public QuickTextList(ImmutableList<MultiMethodQuickText> quickTexts) {
         mQuickTexts = checkNotNull(quickTexts);
      }

      public int size() {
         return mQuickTexts.size();
      }

      public ImmutableList<MultiMethodQuickText> getQuickTexts() {
         return mQuickTexts;
      }

      @Override
      public String toString() {
         // An empty list renders as an empty string, so no stray bullet prefix appears.
         if (mQuickTexts.isEmpty()) {
            return "";
         }
         final String delimiter = "\n  * ";
         // The delimiter is used both as prefix and separator, so A and B render as a newline, two
         // spaces and a star before each name.
         return StringJoin.joinToFit(delimiter, mQuickTexts, delimiter, ENOUGH_SPACE_FOR_EIGHT_ISH_QUICKTEXT);
      }
   }

   @SuppressWarnings("serial")
   static class BatchDuplicateException extends Exception {
      private final QuickTextList mRemainingQuickTexts;

      /**
       * Only a PersistenceException can be the cause, and the remaining list must not be null.
       */
      public BatchDuplicateException(PersistenceException cause, QuickTextList remainingQuickText) {
         super(cause);
         mRemainingQuickTexts = checkNotNull(remainingQuickText);
      }

      public QuickTextList getRemainingQuickTexts() {
         return mRemainingQuickTexts;
      }

      /**
       * Narrows the return type; the cast holds because the only constructor passes a
       * PersistenceException to super.
       */
      @Override
      public synchronized PersistenceException getCause() {
         return (PersistenceException) super.getCause();
      }
   }
}
