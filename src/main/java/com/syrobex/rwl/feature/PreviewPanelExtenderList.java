/*
 * A composite PreviewPanelExtender that forwards each call, with the same arguments, to every
 * extender in its list in order through extendAll. With an empty list, every call does nothing.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklistcommon.LinkedOrders;

import java.util.Optional;
import java.util.function.Consumer;

public class PreviewPanelExtenderList implements PreviewPanelExtender {
    private final ImmutableList<PreviewPanelExtender> mExtenders;

    public PreviewPanelExtenderList(ImmutableList<PreviewPanelExtender> extenders) {
        mExtenders = extenders;
    }

    @Override
    public void extendPatientOrderDisplay(LinkedOrders<WorklistOrder> linkedOrders,
            boolean lock,
            OrderDisplayContainer container) {
        extendAll(e -> e.extendPatientOrderDisplay(linkedOrders, lock, container));
    }

    /**
     * This is overridden rather than inherited so that each extender's own
     * extendPatientOrderDisplayForToSign runs. The interface default would instead call this
     * class's extendPatientOrderDisplay with lock true, which bypasses any extender that overrides
     * the to-sign variant.
     */
    @Override
    public void extendPatientOrderDisplayForToSign(LinkedOrders<WorklistOrder> linkedOrders, OrderDisplayContainer container) {
        extendAll(e -> e.extendPatientOrderDisplayForToSign(linkedOrders, container));
    }

    @Override
    public void extendPatientDemographicsDisplay(Optional<WorklistOrder> worklistOrder,
            DisplayContainer container) {
        extendAll(e -> e.extendPatientDemographicsDisplay(worklistOrder, container));
    }

    @Override
    public void reset() {
        extendAll(PreviewPanelExtender::reset);
    }

    /**
     * An exception from one extender ends the loop, so the later extenders miss that call.
     */
    private void extendAll(Consumer<PreviewPanelExtender> action) {
        mExtenders.forEach(action);
    }
}
