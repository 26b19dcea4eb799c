/*
 * A viewing frame fires this event with itself as the source, and the event keeps a snapshot of
 * that frame's workflow item id for listeners.
 */
package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.EventObject;

/**
 * Fired by a viewing frame when it has taken up a workflow item with its load context: the
 * workflow then opens that item (ActiveOrderTracker), and the earlier item is closed.
 */
public class WorkflowItemClosedEvent extends EventObject {
    private final UniversalWorkflowItemId workflowItemId;

    /**
     * EventObject rejects a null source with IllegalArgumentException, and a frame whose
     * getFrameState() returns null fails here with NullPointerException.
     */
    public WorkflowItemClosedEvent(final ViewingFrame source) {
        super(source);
        // The id is read once, here, when the frame has just taken up the item.
        workflowItemId = source.getFrameState().getWorkflowItemId();
    }

    public UniversalWorkflowItemId getWorkflowItemId() {
        return workflowItemId;
    }
}
