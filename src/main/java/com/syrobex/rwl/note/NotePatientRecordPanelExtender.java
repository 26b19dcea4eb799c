/*
 * Adds note displays to the patient record panel: a patient-level note view in the patient
 * description area and an order note panel, under a localized title, for each displayed order. One
 * presenter and one order-note panel manager are built in the constructor from the same
 * NoteService and reused for every display call. Both refresh and close go through reset, which
 * cancels pending patient-note tasks and resets the order-note manager, while confirmClosing
 * returns whatever closing metadata the manager reports.
 */
package com.syrobex.rwl.note;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.preferences.DateTimePreferences.DateTimeFormatter;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.rwl.dataservice.NoteService;
import com.syrobex.rwl.feature.AbstractPatientRecordPanelExtender;
import com.syrobex.rwl.feature.DisplayContainer;
import com.syrobex.rwl.feature.OrderDisplayContainer;

import java.util.Optional;

public class NotePatientRecordPanelExtender extends AbstractPatientRecordPanelExtender {

    public static final String TITLE = NoteLocalization.getString("NotePatientRecordPanelExtender.Notes.Panel.Title");

    /**
     * A single view model is shared by the presenter and by every PatientNoteView built in
     * extendPatientDescriptionDisplay.
     */
    private final PatientNoteViewModel mPatientNoteViewModel = new PatientNoteViewModel();
    private final PatientNotePresenter mPatientNotePresenter;
    private final OrderNotePanelManager mOrderNotePanelManager;

    public NotePatientRecordPanelExtender(
            NoteService noteService,
            boolean allowNoteCreation,
            DateTimeFormatter dateTimeFormatter) {
        mPatientNotePresenter = new PatientNotePresenter(noteService, mPatientNoteViewModel);
        mOrderNotePanelManager = new OrderNotePanelManager(noteService, allowNoteCreation, dateTimeFormatter);
    }

    @Override
    public void extendPatientDescriptionDisplay(String mrn, Optional<WorklistOrder> currentAccession,
            DisplayContainer container, boolean editingEnabled) {
        // A new view is built on every call but is bound to the same view model and presenter held
        // by this extender.
        PatientNoteView result = new PatientNoteView(mPatientNoteViewModel, mPatientNotePresenter);
        container.addComponent(result.getComponent());
        // The query for the latest patient note and alert starts only after the view's component
        // has been added to the container.
        mPatientNotePresenter.queryMostRecentPatientNoteAndAlert(mrn);
    }

    @Override
    public void extendPatientOrderDisplay(WorklistOrder order, boolean isMostRecentPatientOrder,
            boolean isCurrentOrder, OrderDisplayContainer container, boolean editingEnabled) {
        String accession = order.getAccessionNumber();
        String patientUid = order.getPatient().getPatientId();
        // The panel comes from the manager for this accession and the order's patient id.
        container.addComponent(mOrderNotePanelManager.getNotePanel(accession, patientUid), TITLE);
    }

    @Override
    public void refresh() {
        reset();
    }

    @Override
    public ImmutableList<ClosingMetadata> confirmClosing() {
        return mOrderNotePanelManager.confirmClosing();
    }

    @Override
    public void close() {
        reset();
    }

    /**
     * Shared by refresh and close, so both cancel patient-note tasks before resetting the
     * order-note panels.
     */
    private void reset() {
        mPatientNotePresenter.cancelAllTasks();
        mOrderNotePanelManager.reset();
    }
}
