/*
 * The contract for a plug-in that adds content to the preview panel: the display of linked orders,
 * with a to-sign variant, and the display of patient demographics, plus a reset hook.
 * NULL_INSTANCE supplies a shared default instance.
 */
package com.syrobex.rwl.feature;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;

import java.util.Optional;

public interface PreviewPanelExtender {

    void extendPatientOrderDisplay(LinkedOrders<WorklistOrder> linkedOrders,
            boolean lock,
            OrderDisplayContainer container);

    /**
     * By default the to-sign view is the ordinary order display with lock forced to true.
     */
    default void extendPatientOrderDisplayForToSign(LinkedOrders<WorklistOrder> linkedOrders, OrderDisplayContainer container) {
        extendPatientOrderDisplay(linkedOrders, true, container);
    }

    void extendPatientDemographicsDisplay(Optional<WorklistOrder> worklistOrder,
            DisplayContainer container);

    void reset();

    PreviewPanelExtender NULL_INSTANCE = new NullPreviewPanelExtender();
}
