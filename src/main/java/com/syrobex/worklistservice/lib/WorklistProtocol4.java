/*
 * Describes the WorklistServices4 protocol as a single object whose private constructor registers
 * its types through methods inherited from AbstractApplicationProtocol. It maps 15 domain classes
 * to transfer-object classes, worklist types first and search-framework types after. It also
 * renames one transfer class and registers five exception classes. Class initialization creates
 * the object once and getInstance returns it. getServiceApi reports WorklistServices4, and
 * getMinorVersion reports the minor version string "7".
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
 * The fourth version of the Worklist protocol.
 */
public class WorklistProtocol4 extends AbstractApplicationProtocol<WorklistServices4> {
    /**
     * Built during class initialization, so the JVM guarantees a single construction. The final
     * static field makes the completed object visible to all threads.
     */
    private static final WorklistProtocol4 mInstance = new WorklistProtocol4();
    /**
     * As a constant expression this string is inlined, so its place after mInstance does not
     * matter for construction order.
     */
    private static final String MINOR_VERSION = "7";

    /**
     * Private so that the registrations below cannot run twice. Each addTransferClass call lists
     * the domain class before its transfer class.
     */
    private WorklistProtocol4() {
        // Of all the transfer classes here, only WorklistQueryResultTransferObject1 is imported
        // from this library's transferobject package; the others come from com.syrobex.datamodels
        // packages.
        addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
        addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
        addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // Gives WorklistPersonNameTransferObject1, imported from worklistcommon.transferobject, a
        // fully qualified name in worklist.transferobject. Its pairing with WorklistPersonName was
        // added just before this call.
        setNewClassName(WorklistPersonNameTransferObject1.class,
                        "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

        // Search Framework classes
        addTransferClass(Term.class, TermTransferObject1.class);
        // Search-framework types from DataModels.SearchFramework map to transfer classes in
        // com.syrobex.datamodels.search.transferobject. With these four the mapping count reaches
        // 15.
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(MatchResult.class, MatchResultTransferObject1.class);

        // The five exception classes are registered by class only, without any transfer class.
        addException(WorklistQueryServiceException.class);
        addException(UnsupportedQueryServiceException.class);
        addException(LockStatusNotFoundServiceException.class);
        addException(ImpressionsNotFoundServiceException.class);
        addException(ImageCountNotFoundServiceException.class);
    }

    /**
     * Reports WorklistServices4 as the service interface, consistent with the superclass's generic
     * argument.
     */
    @Override
    public Class<WorklistServices4> getServiceApi() {
        return WorklistServices4.class;
    }

    /**
     * Passes back the constant text "7" unchanged.
     */
    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Returns the eagerly created instance, which is non-null for any caller outside the
     * constructor.
     */
    public static WorklistProtocol4 getInstance() {
        return mInstance;
    }
}
