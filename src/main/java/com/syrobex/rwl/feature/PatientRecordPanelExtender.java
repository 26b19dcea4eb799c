/*
 * The contract for a plug-in that adds to a patient record panel. It receives a
 * PatientRecordPanelContext in init, extends the order table structure and several display
 * containers, and is told of order updates, refreshes, activation and backgrounding. It
 * contributes metadata when the panel confirms closing. PatientRecordPanelExtenderList fans each
 * call out to several extenders, and NULL_INSTANCE supplies a shared default instance.
 */
package com.syrobex.rwl.feature;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.todo.previewpanel.PatientOrderTableStructure;

import java.util.List;
import java.util.Optional;

public interface PatientRecordPanelExtender {

    void init(PatientRecordPanelContext context);

    void extendPatientOrderTableStructure(PatientOrderTableStructure patientOrderTableStructure);

    void extendPatientDescriptionDisplay(String header,
            Optional<WorklistOrder> order,
            DisplayContainer container,
            boolean lock);

    void extendPatientDemographicsDisplay(Optional<WorklistOrder> order,
            DisplayContainer container,
            boolean lock);

    void extendPatientOrderDisplay(WorklistOrder worklistOrder,
            boolean isMainWorklistOrder,
            boolean triggerLocalImageLoad,
            OrderDisplayContainer container,
            boolean lock);

    void extendReadyOrderUserActionPanel(Optional<WorklistOrder> mainOrder,
            DisplayContainer display);

    void initWithOrder(Optional<WorklistOrder> orders);

    void patientOrdersUpdated(List<WorklistOrder> worklistOrder, Optional<WorklistOrder> mainOrder);

    void refresh();

    /**
     * Returns the metadata this extender adds when closing is confirmed. The list composite
     * concatenates these lists across all its extenders.
     */
    ImmutableList<ClosingMetadata> confirmClosing();

    void close();

    void patientRecordActivated();

    void patientRecordBackgrounded();

    PatientRecordPanelExtender NULL_INSTANCE = new NullPatientRecordPanelExtender();
}
