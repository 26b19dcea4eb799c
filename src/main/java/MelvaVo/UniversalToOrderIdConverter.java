/*
 * Implements the worklist's OrderIdConverter by turning a universal workflow item id into an
 * OrderId through StudyMatcher.fromWorkflowItem.
 */
package MelvaVo;

import Viewer.Layout.StudyMatcher;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.ViewerSystemUtilities.OrderIdConverter;

public class UniversalToOrderIdConverter implements OrderIdConverter {

    @Override
    public OrderId convert(UniversalWorkflowItemId orderId) {
        return StudyMatcher.fromWorkflowItem(orderId);
    }
}
