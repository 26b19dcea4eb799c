/*
 * Sets up the single protocol object for the WorklistServices3 interface, declaring through
 * inherited AbstractApplicationProtocol calls which classes and exceptions the protocol carries.
 * All registration happens in the private constructor: 15 domain-to-transfer class pairs, one
 * alternate class name, and five exception classes. Class initialization creates the instance
 * once, and getInstance is the only way to obtain it. getServiceApi then exposes
 * WorklistServices3, and getMinorVersion exposes the minor version string "7".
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
import com.syrobex.worklistservice.lib.exception.ImageCountNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.ImpressionsNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.LockStatusNotFoundServiceException;
import com.syrobex.worklistservice.lib.exception.UnsupportedQueryServiceException;
import com.syrobex.worklistservice.lib.exception.WorklistQueryServiceException;
import com.syrobex.worklistservice.lib.transferobject.WorklistQueryResultTransferObject1;

/**
 * The third version of the Worklist protocol.
 */
public class WorklistProtocol3 extends AbstractApplicationProtocol<WorklistServices3> {
    /**
     * Created eagerly when the class initializes. The JVM's class-initialization guarantee means
     * the constructor runs once and every thread sees the finished registrations through this
     * final field.
     */
    private static final WorklistProtocol3 mInstance = new WorklistProtocol3();
    /**
     * Compile-time constant, so its value is inlined and available even though it is declared
     * after mInstance, whose constructor runs first.
     */
    private static final String MINOR_VERSION = "7";

    /**
     * The private constructor keeps registration to a single pass. Every addTransferClass call
     * gives the domain type first and the matching transfer type second.
     */
    private WorklistProtocol3() {
        // WorklistQueryResultTransferObject1 comes from this library's transferobject package. The
        // remaining worklist transfer classes are imported from com.syrobex.datamodels packages.
        addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
        addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
        addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Attaches a fully qualified name in the worklist.transferobject package to a class
        // imported from worklistcommon.transferobject. The class was paired with
        // WorklistPersonName just above.
        setNewClassName(WorklistPersonNameTransferObject1.class,
                        "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

        // Search Framework classes
        addTransferClass(Term.class, TermTransferObject1.class);
        // The four search-framework pairs map DataModels.SearchFramework types to transfer classes
        // in com.syrobex.datamodels.search.transferobject, closing out the 15 pairs.
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(MatchResult.class, MatchResultTransferObject1.class);

        // Five exception classes are registered, each by class only; no transfer class is paired
        // with any of them.
        addException(WorklistQueryServiceException.class);
        addException(UnsupportedQueryServiceException.class);
        addException(LockStatusNotFoundServiceException.class);
        addException(ImpressionsNotFoundServiceException.class);
        addException(ImageCountNotFoundServiceException.class);
    }

    /**
     * Returns the service interface class, which matches the generic argument WorklistServices3 on
     * the superclass.
     */
    @Override
    public Class<WorklistServices3> getServiceApi() {
        return WorklistServices3.class;
    }

    /**
     * Returns the stored string "7" without conversion.
     */
    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the one instance; outside callers always get a non-null value because class
     * initialization completes before this method runs.
     */
    public static WorklistProtocol3 getInstance() {
        return mInstance;
    }
}
