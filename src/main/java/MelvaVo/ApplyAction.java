/*
 * Swing action with a given caption that, when fired, calls closeDialog with false on the shortcut
 * dialog it was built with.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ApplyAction extends AbstractAction {
    final AbstractShortcutDialog dialog;

    ApplyAction(final AbstractShortcutDialog a_dialog, final String a_label) {
        super(a_label);
        dialog = a_dialog;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        dialog.closeDialog(false);
    }
}
