/*
 * Defines the sixth worklist protocol as one shared instance, built once when the class is
 * initialized. Its private constructor pairs each worklist, identifier, dictation and search
 * domain class with the transfer class that stands in for it, then registers the four worklist
 * exception types by class. The protocol reports WorklistServices6 as its service interface and
 * "2" as its minor version, both fixed values read through the two overrides. Because the
 * constructor is private, callers reach the object only through getInstance, after every
 * registration has run.
 */
package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.search.transferobject.ClauseTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchResultTransferObject1;
import com.syrobex.datamodels.search.transferobject.MatchTransferObject1;
import com.syrobex.datamodels.search.transferobject.TermTransferObject1;
import com.syrobex.datamodels.worklist.DictationRequestData;
import com.syrobex.datamodels.worklist.DictationRequestReportClass;
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.DictationRequestDataTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.DictationRequestReportClassTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistOrderTransferObject2;
import com.syrobex.datamodels.worklist.transferobject.WorklistPatientTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistReportTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistRequestedProcedureTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistScheduledProcedureStepTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;
import com.syrobex.worklistservice.lib.exception.UnsupportedWorklistServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistServiceException;
import com.syrobex.worklistservice.lib.transferobject.WorklistIdTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.WorklistQueryResultTransferObject1;

@SuppressWarnings({"PMD.AvoidFinalLocalVariable"})
public class WorklistProtocol6 extends AbstractApplicationProtocol<WorklistServices6> {

    // Created during static initialization, so the constructor's registrations run once and
    // getInstance never hands out a partly built protocol.
    private static final WorklistProtocol6 mInstance = new WorklistProtocol6();
    // Minor version string returned unchanged by getMinorVersion; WorklistProtocol7 uses "1" and
    // WorklistProtocol8 uses "2" again.
    private static final String MINOR_VERSION = "2";

    private WorklistProtocol6() {
        // Each call pairs a domain class with its transfer class for this protocol; orders use
        // their second transfer class here, while the other worklist types use their first.
        addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject2.class);
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
        addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
        addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Links the person-name transfer class to a fully qualified name under the worklist
        // transferobject package, although the class itself is imported from worklistcommon; the
        // call comes after that class's own registration.
        setNewClassName(
            WorklistPersonNameTransferObject1.class,
            "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1"
        );
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);

        // Identifier and dictation-request types, each with its first transfer class in this
        // protocol.
        addTransferClass(WorklistId.class, WorklistIdTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        addTransferClass(DictationRequestReportClass.class, DictationRequestReportClassTransferObject1.class);
        addTransferClass(DictationRequestData.class, DictationRequestDataTransferObject1.class);

        // Search-framework types from the DataModels package, so Match criteria and MatchResult
        // values have transfer classes of their own.
        addTransferClass(Term.class, TermTransferObject1.class);
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(MatchResult.class, MatchResultTransferObject1.class);

        // Exceptions are registered by class alone, with no transfer classes; WorklistProtocol8
        // instead pairs each with its own transfer object.
        addException(WorklistServiceException.class);
        addException(WorklistQueryServiceException.class);
        addException(UnsupportedQueryServiceException.class);
        addException(UnsupportedWorklistServiceException.class);
    }

    @Override
    public Class<WorklistServices6> getServiceApi() {
        // This protocol's service interface is WorklistServices6.
        return WorklistServices6.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    // Sole access point; every caller shares the same instance and therefore the same
    // registrations.
    public static WorklistProtocol6 getInstance() {
        return mInstance;
    }

}
