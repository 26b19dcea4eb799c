/*
 * Registers, on one shared instance, how note-service types are carried: the private constructor
 * pairs each note domain class with its transfer-object class and adds NoteServiceException, while
 * the overrides tell the AbstractApplicationProtocol base that the service interface is
 * NoteService1 and the minor version is "0". Callers reach it only through getInstance.
 */
package com.syrobex.noteservice.lib;

import com.syrobex.datamodels.user.JobFunctionType;
import com.syrobex.datamodels.user.transferobject.JobFunctionTypeTransferObject1;
import com.syrobex.datamodels.workflowquality.PersonName;
import com.syrobex.datamodels.workflownote.WorkflowOrderNote;
import com.syrobex.datamodels.workflownote.WorkflowOrderNoteHeader;
import com.syrobex.datamodels.workflownote.WorkflowPatientNote;
import com.syrobex.datamodels.workflownote.WorkflowPatientNoteHeader;
import com.syrobex.datamodels.workflownote.transferobject.PersonNameTransferObject1;
import com.syrobex.datamodels.workflownote.transferobject.WorkflowOrderNoteHeaderTransferObject1;
import com.syrobex.datamodels.workflownote.transferobject.WorkflowOrderNoteTransferObject1;
import com.syrobex.datamodels.workflownote.transferobject.WorkflowPatientNoteHeaderTransferObject1;
import com.syrobex.datamodels.workflownote.transferobject.WorkflowPatientNoteTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.noteservice.lib.transferobject.WorkflowPatientNoteAndAlertTransferObject1;

public class NoteProtocol1 extends AbstractApplicationProtocol<NoteService1> {

    private static final String MINOR_VERSION = "0";

    /**
     * Runs once, when INSTANCE is created during class initialization; each addTransferClass call
     * names a domain class and the transfer-object class that stands for it, covering the note,
     * header, person name, job function and combined note-and-alert types.
     */
    private NoteProtocol1() {
        addTransferClass(JobFunctionType.class, JobFunctionTypeTransferObject1.class);
        addTransferClass(PersonName.class, PersonNameTransferObject1.class);
        addTransferClass(WorkflowOrderNote.class, WorkflowOrderNoteTransferObject1.class);
        addTransferClass(WorkflowOrderNoteHeader.class, WorkflowOrderNoteHeaderTransferObject1.class);
        addTransferClass(WorkflowPatientNote.class, WorkflowPatientNoteTransferObject1.class);
        addTransferClass(WorkflowPatientNoteHeader.class, WorkflowPatientNoteHeaderTransferObject1.class);
        addTransferClass(WorkflowPatientNoteAndAlert.class, WorkflowPatientNoteAndAlertTransferObject1.class);
        addException(NoteServiceException.class);
    }

    @Override
    public Class<NoteService1> getServiceApi() {
        return NoteService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static NoteProtocol1 getInstance() {
        return INSTANCE;
    }

    /**
     * Declared after getInstance, but static initialization finishes before any outside call to
     * getInstance runs, so callers receive the built instance.
     */
    private static final NoteProtocol1 INSTANCE = new NoteProtocol1();
}
