/*
 * Builds the single protocol description for the WorklistServices2 interface by calling the
 * registration methods inherited from AbstractApplicationProtocol inside a private constructor.
 * That constructor pairs each worklist and search-framework domain class with its transfer-object
 * class. It gives WorklistPersonNameTransferObject1 an alternate fully qualified name and
 * registers five service exception classes. The object is built once, while the class initializes,
 * and callers reach it only through getInstance. After that, getServiceApi and getMinorVersion
 * report the interface type and the minor version string "12".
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
 * The second version of the Worklist protocol.
 */
public class WorklistProtocol2 extends AbstractApplicationProtocol<WorklistServices2> {
    /**
     * Eager singleton: the JVM runs the constructor exactly once during class initialization.
     * Because the field is static final, every thread calling getInstance sees the fully
     * registered object without extra locking.
     */
    private static final WorklistProtocol2 mInstance = new WorklistProtocol2();
    /**
     * Returned unchanged by getMinorVersion. As a compile-time constant it is inlined, so
     * declaring it after mInstance does not leave it null while the constructor runs.
     */
    private static final String MINOR_VERSION = "12";

    /**
     * Private, so no second instance can exist and every registration below runs exactly once.
     * Each addTransferClass call passes the domain class first and the transfer class second, the
     * same order for every pair.
     */
    private WorklistProtocol2() {
        // The query result is paired with WorklistQueryResultTransferObject1 from this library's
        // own transferobject package. The other worklist pairs use transfer classes from the
        // datamodels packages.
        addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
        addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
        addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // The string names the worklist.transferobject package, while the class passed in is
        // imported from worklistcommon.transferobject. The mapping for WorklistPersonName is
        // registered on the line above, before this name is attached.
        setNewClassName(WorklistPersonNameTransferObject1.class,
                        "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

        // Search Framework classes
        addTransferClass(Term.class, TermTransferObject1.class);
        // Search-framework domain types come from DataModels.SearchFramework and their transfer
        // classes from com.syrobex.datamodels.search.transferobject. These four pairs bring the
        // constructor's total to 15 transfer mappings.
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(MatchResult.class, MatchResultTransferObject1.class);

        // Exceptions are registered by class alone, with no transfer class, and this constructor
        // registers five of them.
        addException(WorklistQueryServiceException.class);
        addException(UnsupportedQueryServiceException.class);
        addException(LockStatusNotFoundServiceException.class);
        addException(ImpressionsNotFoundServiceException.class);
        addException(ImageCountNotFoundServiceException.class);
    }

    /**
     * Ties the protocol to WorklistServices2, the same type given as the generic argument to
     * AbstractApplicationProtocol.
     */
    @Override
    public Class<WorklistServices2> getServiceApi() {
        return WorklistServices2.class;
    }

    /**
     * Hands back the MINOR_VERSION text as is, with no parsing or formatting.
     */
    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Never null for outside callers, because class initialization assigns mInstance before any
     * static method can run. Only code running inside the constructor itself would see null here.
     */
    public static WorklistProtocol2 getInstance() {
        return mInstance;
    }
}
