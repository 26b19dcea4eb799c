package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancel button action: clears the selection and releases the dialog.
 */
class CancelAction extends AbstractAction {
    final BreakGlassDialog dialog;

    CancelAction(BreakGlassDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.cancel();
    }
}
