/*
 * Announces that a workflow item is finished; it is not an EventObject and has no source. A null
 * id is rejected at construction with NullPointerException.
 */
package Viewer.Event;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.Objects;

public class WorkflowItemFinishedEvent {

    private final UniversalWorkflowItemId itemId;

    public WorkflowItemFinishedEvent(final UniversalWorkflowItemId itemId) {
        this.itemId = Objects.requireNonNull(itemId);
    }

    public UniversalWorkflowItemId getItemId() {
        return itemId;
    }

    @Override
    public String toString() {
        return "OrderFinishedClosingEvent [mItemId=" + itemId + "]";
    }
}
