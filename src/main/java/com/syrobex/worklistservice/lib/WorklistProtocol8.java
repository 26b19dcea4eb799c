/*
 * Defines the eighth worklist protocol for WorklistServices8, with minor version "2", as one
 * shared instance created at class initialization and reached through getInstance. Every
 * registration goes through addUnversionedTransferClass, so each domain class gets exactly one
 * transfer class, and the person-name naming link made by the two earlier protocols is absent.
 * Compared with WorklistProtocol7, orders move to their third transfer class, audio info moves to
 * its second, only the second requested-procedure class is kept, and the dictation, audio and
 * report type classes plus JsonAudioId are added. The constructor finishes with a private helper
 * that pairs the four exception types with transfer classes of their own, instead of calling
 * addException.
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
import com.syrobex.datamodels.worklist.JsonAudioId;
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
import com.syrobex.datamodels.worklist.transferobject.JsonAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject2;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistOrderTransferObject3;
import com.syrobex.datamodels.worklist.transferobject.WorklistReportTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistRequestedProcedureTransferObject2;
import com.syrobex.datamodels.worklist.transferobject.WorklistScheduledProcedureStepTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistUserTransferObject1;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.dictationdata.AudioType;
import com.syrobex.datamodels.worklistcommon.dictationdata.DictationType;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.AudioTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.DictationTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.dictationdata.transferobject.ReportTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.transferobject.WorklistPersonNameTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.UnsupportedWorklistServiceException;
import com.syrobex.worklistservice.lib.exception.UnsupportedWorklistServiceExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceExceptionTransferObject1;
import com.syrobex.worklistservice.lib.exception.WorklistServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistServiceExceptionTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.PatientIdScopeTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.ScopedPatientIdTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.WorklistIdTransferObject1;
import com.syrobex.worklistservice.lib.transferobject.WorklistPatientTransferObject2;
import com.syrobex.worklistservice.lib.transferobject.WorklistQueryResultTransferObject1;

@SuppressWarnings("PMD.AvoidFinalLocalVariable")
public class WorklistProtocol8 extends AbstractApplicationProtocol<WorklistServices8> {
    /**
     * Constructed in static initialization, which completes before any getInstance call can return
     * it.
     */
    private static final WorklistProtocol8 mInstance = new WorklistProtocol8();
    /**
     * Returned by getMinorVersion; it is the same text WorklistProtocol6 uses, while
     * WorklistProtocol7 uses "1".
     */
    private static final String MINOR_VERSION = "2";

    /**
     * Registers every pairing in one pass, with the exception pairings appended last by
     * addExceptionsWithTransferObjects.
     */
    private WorklistProtocol8() {
        // Each call names a single transfer class, with no version chain such as the two-class
        // requested-procedure entry in WorklistProtocol7.
        addUnversionedTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
        // Orders move to their third transfer class; WorklistProtocol6 and WorklistProtocol7 use
        // the second.
        addUnversionedTransferClass(WorklistOrder.class, WorklistOrderTransferObject3.class);
        addUnversionedTransferClass(WorklistPatient.class, WorklistPatientTransferObject2.class);
        addUnversionedTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject2.class);
        addUnversionedTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addUnversionedTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addUnversionedTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        // Registered without the setNewClassName call that WorklistProtocol6 and WorklistProtocol7
        // make for this transfer class.
        addUnversionedTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Audio info uses its second transfer class, where both earlier protocols use the first.
        addUnversionedTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject2.class);

        // Type classes from the dictationdata package, which neither earlier protocol registers.
        addUnversionedTransferClass(DictationType.class, DictationTypeTransferObject1.class);
        addUnversionedTransferClass(AudioType.class, AudioTypeTransferObject1.class);
        addUnversionedTransferClass(ReportType.class, ReportTypeTransferObject1.class);

        addUnversionedTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);

        // Identifier types; JsonAudioId is registered here alongside PacsAudioId for the first
        // time.
        addUnversionedTransferClass(WorklistId.class, WorklistIdTransferObject1.class);
        addUnversionedTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);
        addUnversionedTransferClass(JsonAudioId.class, JsonAudioIdTransferObject1.class);

        // Alternate patient-id types, with the same transfer classes as in WorklistProtocol7.
        addUnversionedTransferClass(PatientIdScope.class, PatientIdScopeTransferObject1.class);
        addUnversionedTransferClass(ScopedPatientId.class, ScopedPatientIdTransferObject1.class);

        // Dictation request data stays on its second transfer class, as in WorklistProtocol7.
        addUnversionedTransferClass(DictationRequestReportClass.class, DictationRequestReportClassTransferObject1.class);
        addUnversionedTransferClass(DictationRequestData.class, DictationRequestDataTransferObject2.class);

        // Search-framework types, unchanged from the earlier protocols apart from the registration
        // call.
        addUnversionedTransferClass(Term.class, TermTransferObject1.class);
        addUnversionedTransferClass(Clause.class, ClauseTransferObject1.class);
        addUnversionedTransferClass(Match.class, MatchTransferObject1.class);
        addUnversionedTransferClass(MatchResult.class, MatchResultTransferObject1.class);

        // Kept as the constructor's final step, after all data types are registered.
        addExceptionsWithTransferObjects();
    }

    /**
     * Pairs each of the four worklist exception classes with its own first transfer class, using
     * the same call as the data types, where the earlier protocols call addException with the
     * class alone.
     */
    private void addExceptionsWithTransferObjects() {
        addUnversionedTransferClass(WorklistServiceException.class, WorklistServiceExceptionTransferObject1.class);
        addUnversionedTransferClass(WorklistQueryServiceException.class, WorklistQueryServiceExceptionTransferObject1.class);
        addUnversionedTransferClass(UnsupportedQueryServiceException.class, UnsupportedQueryServiceExceptionTransferObject1.class);
        addUnversionedTransferClass(UnsupportedWorklistServiceException.class, UnsupportedWorklistServiceExceptionTransferObject1.class);
    }

    @Override
    public Class<WorklistServices8> getServiceApi() {
        // This protocol's service interface is WorklistServices8.
        return WorklistServices8.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Sole access point to the shared instance.
     */
    public static WorklistProtocol8 getInstance() {
        return mInstance;
    }
}
