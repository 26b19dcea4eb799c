/*
 * Presents the anonymization dialog and message boxes for the actor. showConfirmation builds and
 * shows the dialog on the Swing event thread. showSearchResults fills it, dismiss disposes it, and
 * showError and hideDialog show message boxes. The dialog and owner fields are only assigned when
 * the invokeLater task runs, so they stay null until then. The checkState rejects a second
 * confirmation only once a dialog exists and dismiss has not yet cleared it.
 */
package com.syrobex.viewer.anonymization;

import static GuiUtilities.Dialog.MultiMonitorOptionDialog.showMessageDialog;
import static com.google.common.base.Preconditions.checkState;
import static com.syrobex.lib.logging.DebugUtilities.printException;
import static com.syrobex.lib.logging.DebugUtilities.printWarning;

import MelvaVo.ErrorHandledEvent;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.awt.Component;
import java.awt.Window;
import java.util.Optional;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class AnonymizationDialogPresenter implements AnonymizationView {

  private AnonymizationDialog dialog;
  private Window ownerWindow;

  @Override
  public void showConfirmation(ActorRef actorRef, StudyKeySet studyKeys, Window owner) {
    checkState(dialog == null);

    SwingUtilities.invokeLater(() -> {
      this.ownerWindow = owner;
      dialog = new AnonymizationDialog(owner, actorRef, studyKeys.getStudies());
      dialog.show();
    });
  }

  @Override
  public void dismiss() {
    if (dialog != null) {
      dialog.dispose();
    }
    dialog = null;
  }

  @Override
  public Window getWindow() {
    return ownerWindow;
  }

  /**
   * Calls populate directly on the calling thread. It needs the dialog created by
   * showConfirmation's event-thread task, and it throws if called a second time.
   */
  @Override
  public void showSearchResults(AnonymizationRequest request) {
    dialog.populate(request);
  }

  @Override
  public void showError(ActorRef actorRef, Throwable e) {
    String errorMessage;
    String title;

    if (e instanceof AnonymizationException) {
      errorMessage = AnonymizationStrings.getString("AnonymizationFeature.Dialog.SearchError.HtmlMessage");
      title = AnonymizationStrings.getString("AnonymizationFeature.Dialog.SearchError.Title");
    } else {
      errorMessage = AnonymizationStrings.getFormattedString("AnonymizationFeature.Dialog.ServiceError.HtmlMessage", e.getMessage());
      title = AnonymizationStrings.getString("AnonymizationFeature.Dialog.ServiceError.Title");
    }

    printException("Error!", e);

    SwingUtilities.invokeLater(() -> {
      showMessageDialog(
          (Component) Optional.ofNullable(dialog).map(AnonymizationDialog::getDialog).orElse(null),
          errorMessage,
          title,
          JOptionPane.ERROR_MESSAGE);
      actorRef.tell(new ErrorHandledEvent());
    });
  }

  @Override
  public void hideDialog() {
    printWarning("Anonymization request ignored because no targets (studies)");
    SwingUtilities.invokeLater(() -> showMessageDialog(
        ownerWindow,
        AnonymizationStrings.getString("AnonymizationFeature.Dialog.SelectionError.Message"),
        AnonymizationStrings.getString("AnonymizationFeature.Dialog.SelectionError.Title"),
        JOptionPane.WARNING_MESSAGE));
  }

}
