/*
 * Carries a boolean for a viewing frame's workflow item. The item id is read from the frame's
 * state once, at construction, so later changes to the frame do not alter it.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

import org.apache.commons.lang.builder.ToStringBuilder;

public class WorkflowFlagEvent extends EventObject {

    private boolean flag;
    private final UniversalWorkflowItemId itemId;

    public WorkflowFlagEvent(final ViewingFrame source, final boolean flag) {
        super(source);
        itemId = source.getFrameState().getWorkflowItemId();
        this.flag = flag;
    }

    public UniversalWorkflowItemId getItemId() {
        return itemId;
    }

    public boolean isFlag() {
        return flag;
    }

    @Override
    public String toString() {
        // Prints only the source; the flag and item id are left out.
        return new ToStringBuilder(this).append("Source", getSource()).toString();
    }
}
