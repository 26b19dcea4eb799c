/*
 * Defines the first worklist application protocol: the service interface it carries, its minor
 * version, and which domain classes travel over the wire as which transfer-object classes. All
 * registration happens in the private constructor of a single eagerly created instance, so the
 * mappings are complete before getInstance can return it. Service exception types are registered
 * there as well, next to the transfer classes.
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
 * Provides details of protocol used between client and server.
 */
public class WorklistProtocol1 extends AbstractApplicationProtocol<WorklistServices1> {

    /**
     * Reported by getMinorVersion as a string, matching the return type of the overridden method.
     */
    private static final String MINOR_VERSION = "15";

    /**
     * Created during class initialisation, which runs the constructor registrations exactly once.
     */
    private static final WorklistProtocol1 mInstance = new WorklistProtocol1();

    private WorklistProtocol1() {
        // Each domain class is paired with its versioned transfer object; for example a
        // WorklistOrder is sent as a WorklistOrderTransferObject1.
        addTransferClass(WorklistQueryResult.class, WorklistQueryResultTransferObject1.class);
        addTransferClass(WorklistOrder.class, WorklistOrderTransferObject1.class);
        addTransferClass(WorklistPatient.class, WorklistPatientTransferObject1.class);
        addTransferClass(WorklistRequestedProcedure.class, WorklistRequestedProcedureTransferObject1.class);
        addTransferClass(WorklistScheduledProcedureStep.class, WorklistScheduledProcedureStepTransferObject1.class);
        addTransferClass(WorklistReport.class, WorklistReportTransferObject1.class);
        addTransferClass(WorklistImpression.class, WorklistImpressionTransferObject1.class);
        addTransferClass(WorklistPersonName.class, WorklistPersonNameTransferObject1.class);
        // The person-name transfer class is imported from the worklistcommon package, but this
        // registers a name under the worklist transferobject package for it, so the wire name
        // differs from the class's own package.
        setNewClassName(WorklistPersonNameTransferObject1.class,
                "com.syrobex.datamodels.worklist.transferobject.WorklistPersonNameTransferObject1");
        addTransferClass(WorklistAudioInfo.class, WorklistAudioInfoTransferObject1.class);
        addTransferClass(WorklistUser.class, WorklistUserTransferObject1.class);
        addTransferClass(PacsAudioId.class, PacsAudioIdTransferObject1.class);

        // Search-framework terms, clauses, matches and match results are mapped too, so query
        // structures can be carried alongside the worklist data.
        addTransferClass(Term.class, TermTransferObject1.class);
        addTransferClass(Clause.class, ClauseTransferObject1.class);
        addTransferClass(Match.class, MatchTransferObject1.class);
        addTransferClass(MatchResult.class, MatchResultTransferObject1.class);

        // Five service exception types are registered with the base protocol, alongside the
        // transfer classes above.
        addException(WorklistQueryServiceException.class);
        addException(UnsupportedQueryServiceException.class);
        addException(LockStatusNotFoundServiceException.class);
        addException(ImpressionsNotFoundServiceException.class);
        addException(ImageCountNotFoundServiceException.class);
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Binds this protocol to the first worklist service interface.
     */
    @Override
    public Class<WorklistServices1> getServiceApi() {
        return WorklistServices1.class;
    }

    /**
     * Returns the same shared instance created at class initialisation on every call.
     */
    public static WorklistProtocol1 getInstance() {
        return mInstance;
    }
}
