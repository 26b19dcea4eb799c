/*
 * Swing action with a given caption that, when fired, calls closeDialog with true on the shortcut
 * dialog it was built with.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ConfirmAction extends AbstractAction {
    final AbstractShortcutDialog dialog;

    ConfirmAction(final AbstractShortcutDialog a_dialog, final String a_label) {
        super(a_label);
        dialog = a_dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        dialog.closeDialog(true);
    }
}
