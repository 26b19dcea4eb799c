package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

/**
 * Fired by a viewing frame when the workflow item it holds is closed.
 */
public class WorkflowItemClosedEvent extends EventObject {
    private final UniversalWorkflowItemId workflowItemId;

    public WorkflowItemClosedEvent(final ViewingFrame source) {
        super(source);
        // The id is read once, here, while the frame still holds the item being closed.
        workflowItemId = source.getFrameState().getWorkflowItemId();
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return workflowItemId;
    }
}
