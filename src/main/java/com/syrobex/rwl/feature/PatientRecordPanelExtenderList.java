/*
 * A composite PatientRecordPanelExtender that forwards every call to each extender in its list, in
 * list order, through the private extendAll helper. confirmClosing is the only method with a
 * result, and it concatenates the lists each extender returns. The same argument objects,
 * including the container instances, are passed to every extender rather than copies. An empty
 * list turns every call into a no-op, and confirmClosing then returns an empty list.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class PatientRecordPanelExtenderList implements PatientRecordPanelExtender {
    /**
     * The list is stored as given, and its order is the call order for every forwarded method.
     */
    private final ImmutableList<PatientRecordPanelExtender> mExtenders;

    public PatientRecordPanelExtenderList(ImmutableList<PatientRecordPanelExtender> extenders) {
        mExtenders = extenders;
    }

    @Override
    public void extendPatientOrderTableStructure(
            PatientOrderTableStructure patientOrderTableStructure) {
        extendAll(e -> e.extendPatientOrderTableStructure(patientOrderTableStructure));
    }

    @Override
    public void extendPatientDescriptionDisplay(String header,
            Optional<WorklistOrder> worklistOrder,
            DisplayContainer container,
            boolean lock) {
        extendAll(e -> e.extendPatientDescriptionDisplay(header, worklistOrder, container, lock));
    }

    @Override
    public void extendPatientDemographicsDisplay(Optional<WorklistOrder> worklistOrder,
            DisplayContainer container,
            boolean lock) {
        extendAll(e -> e.extendPatientDemographicsDisplay(worklistOrder, container, lock));
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder worklistOrder,
            boolean isMainWorklistOrder,
            boolean triggerLocalImageLoad,
            OrderDisplayContainer container,
            boolean lock) {
        extendAll(e -> e.extendPatientOrderDisplay(worklistOrder,
                isMainWorklistOrder,
                triggerLocalImageLoad,
                container,
                lock));
    }

    @Override
    public void extendReadyOrderUserActionPanel(Optional<WorklistOrder> mainOrder,
            DisplayContainer display) {
        extendAll(e -> e.extendReadyOrderUserActionPanel(mainOrder, display));
    }

    @Override
    public void init(PatientRecordPanelContext patientRecordPanelContext) {
        extendAll(e -> e.init(patientRecordPanelContext));
    }

    @Override
    public void close() {
        // close runs in the same order as init, not in reverse, so an extender cannot count on
        // being closed before the ones listed ahead of it.
        extendAll(PatientRecordPanelExtender::close);
    }

    @Override
    public void refresh() {
        extendAll(PatientRecordPanelExtender::refresh);
    }

    @Override
    public ImmutableList<ClosingMetadata> confirmClosing() {
        ImmutableList.Builder<ClosingMetadata> builder = ImmutableList.builder();
        // Each extender's result is appended in turn, so extenders returning [a] and then [b, c]
        // give [a, b, c]. ImmutableList.Builder rejects nulls, so a null list or a null element
        // from any extender makes this throw NullPointerException.
        extendAll(e -> builder.addAll(e.confirmClosing()));
        return builder.build();
    }

    @Override
    public void patientOrdersUpdated(List<WorklistOrder> worklistOrders,
            Optional<WorklistOrder> mainOrder) {
        extendAll(e -> e.patientOrdersUpdated(worklistOrders, mainOrder));
    }

    @Override
    public void initWithOrder(Optional<WorklistOrder> mainOrder) {
        extendAll(e -> e.initWithOrder(mainOrder));
    }

    @Override
    public void patientRecordActivated() {
        extendAll(PatientRecordPanelExtender::patientRecordActivated);
    }

    @Override
    public void patientRecordBackgrounded() {
        extendAll(PatientRecordPanelExtender::patientRecordBackgrounded);
    }

    /**
     * ImmutableList.forEach stops at the first exception, so extenders after the failing one miss
     * that call. The wildcard Consumer lets the method references above compile against the
     * interface type.
     */
    private void extendAll(Consumer<? super PatientRecordPanelExtender> action) {
        mExtenders.forEach(action);
    }
}
