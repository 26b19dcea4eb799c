/*
 * Decides whether two universal workflow item ids name the same order by passing them to
 * ViewerSystemUtilities.isEquivalent, with a new UniversalToOrderIdConverter on each call.
 */
package MelvaVo;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.ViewerSystemUtilities;

public final class WorkflowItemEquivalence {
    public static boolean isSameOrder(UniversalWorkflowItemId workflowId1, UniversalWorkflowItemId workflowId2) {
        return ViewerSystemUtilities.isEquivalent(workflowId1, workflowId2, new UniversalToOrderIdConverter());
    }
}
