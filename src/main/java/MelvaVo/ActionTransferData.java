/*
 * Immutable pair of a dragged action and the object it came from; drop handlers branch on the
 * source's type to choose copy or move.
 */
package MelvaVo;

import com.syrobex.lib.guiutilities.actions.ActionDescriptor;

public class ActionTransferData {

    private final ActionDescriptor action;
    private final Object source;

    public ActionTransferData(Object source, ActionDescriptor action) {
        this.source = source;
        this.action = action;
    }

    public ActionDescriptor getAction() {
        return action;
    }

    public Object getSource() {
        return source;
    }

}
