/*
 * Names the workflow item of a viewing frame, captured from the frame's state when the event is
 * built, not looked up later.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

public class WorkflowItemEvent extends EventObject {
    private final UniversalWorkflowItemId itemId;

    public WorkflowItemEvent(final ViewingFrame source) {
        super(source);
        itemId = source.getFrameState().getWorkflowItemId();
    }

    public UniversalWorkflowItemId getItemId() {
        return itemId;
    }
}
