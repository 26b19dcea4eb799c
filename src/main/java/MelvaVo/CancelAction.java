package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancel button: fires onCancel, then disposes.
 */
class CancelAction extends AbstractAction {
    final ShortcutConflictDialog3 dialog;

    CancelAction(final ShortcutConflictDialog3 a_dialog, final String a_label) {
        super(a_label);
        dialog = a_dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        dialog.cancelDialog();
    }
}
