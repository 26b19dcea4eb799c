/*
 * Remote note API: the latest patient note and alert by patient id, an order's notes by accession
 * number, and adding an order note.
 */
package com.syrobex.noteservice.lib;

import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface NoteService1 {

    WorkflowPatientNoteAndAlert getMostRecentPatientNoteAndAlert(String patientId) throws ServiceException;

    List<WorkflowOrderNote> getOrderNotes(String accessionNumber) throws ServiceException;

    WorkflowOrderNote addOrderNote(WorkflowOrderNote orderNote) throws ServiceException;

}
