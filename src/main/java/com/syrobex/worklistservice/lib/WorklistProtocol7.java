/*
 * Defines the seventh worklist protocol for WorklistServices7, with minor version "1", as one
 * shared instance built at class initialization and reached through getInstance. Its constructor
 * registers the same kinds of domain-to-transfer pairings as WorklistProtocol6, with these
 * differences. Patients use a second transfer class from this library's own transferobject
 * package. Requested procedures gain a second transfer-object version alongside the first, and
 * dictation request data moves to its second transfer class. The alternate patient-id scope and
 * scoped-id types are added, while exceptions are still registered by class alone.
 */
package com.syrobex.worklistservice.lib;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.MatchResult;
import DataModels.SearchFramework.Term;

import com.syrobex.datamodels.alternatepatientid.PatientIdScope;
import com.syrobex.datamodels.alternatepatientid.ScopedPatientId;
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
import com.syrobex.datamodels.worklist.transferobject.DictationRequestDataTransferObject2;
import com.syrobex.datamodels.worklist.transferobject.DictationRequestReportClassTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistOrderTransferObject2;
import com.syrobex.datamodels.worklist.transferobject.WorklistReportTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistRequestedProcedureTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistRequestedProcedureTransferObject2;
import com.syrobex.datamodels.worklist.transferobject.WorklistScheduledProcedureStepTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;
import com.syrobex.worklistservice.lib.exception.UnsupportedWorklistServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistServiceException;
import com.syrobex.worklistservice.lib.transferobject.PatientIdScopeTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.ScopedPatientIdTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.WorklistIdTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.WorklistPatientTransferObject2;
import com.syrobex.worklistservice.lib.transferobject.WorklistQueryResultTransferObject1;

@SuppressWarnings("PMD.AvoidFinalLocalVariable")
public class WorklistProtocol7 extends AbstractApplicationProtocol<WorklistServices7> {

    /**
     * Built during static initialization, so all registrations finish before getInstance can
     * return it.
     */
    private static final WorklistProtocol7 mInstance = new WorklistProtocol7();
    /**
     * Minor version returned unchanged by getMinorVersion; it differs from the "2" used by
     * WorklistProtocol6 and WorklistProtocol8.
     */
    private static final String MINOR_VERSION = "1";

    private WorklistProtocol7() {
        addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject2.class);
        // Unlike WorklistProtocol6, patients pair with WorklistPatientTransferObject2 from this
        // library's transferobject package rather than a class from the datamodels package.
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject2.class);
        // Registers both requested-procedure transfer classes, the first and then the second,
        // making this the only type in this constructor with two; WorklistProtocol8 keeps only the
        // second.
        addNewVersionOfTransferClass(
            WorklistRequestedProcedure.class,
            WorklistRequestedProcedureTransferObject1.class,
            WorklistRequestedProcedureTransferObject2.class
        );
        addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Same naming link as in WorklistProtocol6: the person-name transfer class, imported from
        // worklistcommon, is tied to a name under the worklist transferobject package, right after
        // its registration.
        setNewClassName(
            WorklistPersonNameTransferObject1.class,
            "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1"
        );
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);

        // Identifier types, registered as in WorklistProtocol6.
        addTransferClass(WorklistId.class, WorklistIdTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

        // Alternate patient-id types, new relative to WorklistProtocol6; their transfer classes
        // come from this library's transferobject package.
        addTransferClass(PatientIdScope.class, PatientIdScopeTransferObject1.class);
        addTransferClass(ScopedPatientId.class, ScopedPatientIdTransferObject1.class);

        addTransferClass(DictationRequestReportClass.class, DictationRequestReportClassTransferObject1.class);
        // Dictation request data uses its second transfer class here, where WorklistProtocol6 uses
        // the first.
        addTransferClass(DictationRequestData.class, DictationRequestDataTransferObject2.class);

        // Search-framework types, registered exactly as in WorklistProtocol6.
        addTransferClass(Term.class, TermTransferObject1.class);
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(MatchResult.class, MatchResultTransferObject1.class);

        // Exceptions are still registered by class only, with no transfer classes.
        addException(WorklistServiceException.class);
        addException(WorklistQueryServiceException.class);
        addException(UnsupportedQueryServiceException.class);
        addException(UnsupportedWorklistServiceException.class);
    }

    @Override
    public Class<WorklistServices7> getServiceApi() {
        // This protocol's service interface is WorklistServices7.
        return WorklistServices7.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Sole access point to the shared, fully registered instance.
     */
    public static WorklistProtocol7 getInstance() {
        return mInstance;
    }

}
