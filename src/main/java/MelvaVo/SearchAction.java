/*
 * Access button action; grantAccess requires a non-blank ID, which showResults only sets when
 * exactly one patient matched.
 */
package MelvaVo;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SearchAction extends AbstractAction {
    final BreakGlassDialog dialog;

    SearchAction(BreakGlassDialog dialog, String name) {
        super(name);
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.grantAccess();
    }
}
