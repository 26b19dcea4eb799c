/*
 * Creates the single protocol object for the WorklistServices5 interface, registering its types
 * through inherited AbstractApplicationProtocol methods in a private constructor. Sixteen domain
 * classes are paired with transfer-object classes, including WorklistId alongside the worklist and
 * search-framework types. WorklistPersonNameTransferObject1 receives an alternate fully qualified
 * name, and four exception classes are registered. Class initialization builds the object once and
 * getInstance returns it. getServiceApi reports WorklistServices5, and getMinorVersion reports the
 * minor version string "2".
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
import com.syrobex.datamodels.worklist.PacsAudioId;
import com.syrobex.datamodels.worklist.WorklistAudioInfo;
import com.syrobex.datamodels.worklist.WorklistImpression;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistReport;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.WorklistUser;
import com.syrobex.datamodels.worklist.transferobject.PacsAudioIdTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistAudioInfoTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistImpressionTransferObject1;
import com.syrobex.datamodels.worklist.transferobject.WorklistOrderTransferObject1;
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

/**
 * The fifth version of the Worklist protocol.
 */
public class WorklistProtocol5 extends AbstractApplicationProtocol<WorklistServices5> {
    /**
     * Eagerly constructed once during class initialization. The final static field guarantees
     * every thread sees all registrations.
     */
    private static final WorklistProtocol5 mInstance = new WorklistProtocol5();
    /**
     * A compile-time constant, inlined by the compiler, so it is set even though mInstance is
     * initialized first.
     */
    private static final String MINOR_VERSION = "2";

    /**
     * The private constructor limits registration to one run. Domain class comes first and
     * transfer class second in each addTransferClass call.
     */
    private WorklistProtocol5() {
        // WorklistQueryResultTransferObject1 and WorklistIdTransferObject1 are imported from this
        // library's transferobject package. The other worklist transfer classes come from
        // com.syrobex.datamodels packages.
        addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
        addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
        addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Attaches a worklist.transferobject fully qualified name to the class imported from
        // worklistcommon.transferobject, after that class was paired with WorklistPersonName
        // above.
        setNewClassName(WorklistPersonNameTransferObject1.class,
                        "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        // WorklistId is referenced without an import and paired with WorklistIdTransferObject1. It
        // is the twelfth of the 16 mappings in this constructor.
        addTransferClass(WorklistId.class, WorklistIdTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

        // Search Framework classes
        addTransferClass(Term.class, TermTransferObject1.class);
        // Search-framework types map to transfer classes in
        // com.syrobex.datamodels.search.transferobject, the last four mappings.
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(MatchResult.class, MatchResultTransferObject1.class);

        // Four exception classes are registered by class only. WorklistServiceException,
        // UnsupportedQueryServiceException and UnsupportedWorklistServiceException appear here,
        // and none of the lock-status, impressions or image-count exceptions are listed.
        addException(WorklistServiceException.class);
        addException(WorklistQueryServiceException.class);
        addException(UnsupportedQueryServiceException.class);
        addException(UnsupportedWorklistServiceException.class);
    }

    /**
     * Reports WorklistServices5, matching the generic argument on the superclass.
     */
    @Override
    public Class<WorklistServices5> getServiceApi() {
        return WorklistServices5.class;
    }

    /**
     * Returns the constant "2" as stored.
     */
    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the single instance, non-null for all callers outside the constructor.
     */
    public static WorklistProtocol5 getInstance() {
        return mInstance;
    }
}
