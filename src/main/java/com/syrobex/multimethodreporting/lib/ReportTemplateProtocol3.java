/*
 * Protocol description for ReportTemplateService3, shared through one eagerly built instance. The
 * constructor registers domain-to-transfer class pairs, an alternate reportworkflow-package name
 * for each transfer class imported from worklistcommon, and nine exception types. Templates use
 * the second transfer form, quick texts the third, and QuickTextQueryParams gets a transfer class.
 * getMinorVersion and getServiceApi report "1" and ReportTemplateService3.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalCodedValueTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalDocumentModelTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalObjectIdTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalQuickTextTransferObject3;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalTemplateTransferObject2;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalTimeTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.OwnerTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.OwnerTypeTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.multimethodreporting.lib.transferobject.QuickTextQueryParamsTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateQueryParamsTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateQueryResultTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateServerStatusTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.UpdateStatusTransferObject1;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.Time;
import com.mmodal.cds.service.context.DocumentModel;
import com.mmodal.cds.service.vocab.CodedValue;

public class ReportTemplateProtocol3 extends AbstractApplicationProtocol<ReportTemplateService3>
{
    /**
     * Created during class initialization, so every registration below is in place before
     * getInstance hands it out.
     */
    private static final ReportTemplateProtocol3 mInstance = new ReportTemplateProtocol3();
    /**
     * Reported through getMinorVersion.
     */
    private static final String MINOR_VERSION = "1";

    /**
     * Private so that only the shared instance exists and the registrations run once.
     */
    private ReportTemplateProtocol3()
    {
        // Templates stay on the second transfer form, with the same alternate name as in
        // ReportTemplateProtocol2.
        addTransferClass(MultiModalTemplate.class, MultiModalTemplateTransferObject2.class);
        setNewClassName(MultiModalTemplateTransferObject2.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiModalTemplateTransferObject2");
        // Quick texts move to the third transfer form, whose alternate name keeps the same class
        // name in the reportworkflow package.
        addTransferClass(MultiModalQuickText.class, MultiModalQuickTextTransferObject3.class);
        setNewClassName(MultiModalQuickTextTransferObject3.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiModalQuickTextTransferObject3");
        // Coded values, document models, object ids and times keep the first transfer forms and
        // the same alternate names.
        addTransferClass(CodedValue.class, MultiModalCodedValueTransferObject1.class);
        setNewClassName(MultiModalCodedValueTransferObject1.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiModalCodedValueTransferObject1");
        addTransferClass(DocumentModel.class, MultiModalDocumentModelTransferObject1.class);
        setNewClassName(MultiModalDocumentModelTransferObject1.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiModalDocumentModelTransferObject1");
        addTransferClass(ObjectId.class, MultiModalObjectIdTransferObject1.class);
        setNewClassName(MultiModalObjectIdTransferObject1.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiModalObjectIdTransferObject1");
        addTransferClass(Time.class, MultiModalTimeTransferObject1.class);
        setNewClassName(MultiModalTimeTransferObject1.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiModalTimeTransferObject1");

        // Transfer classes in this service's own transferobject package get no alternate name.
        addTransferClass(ReportTemplateServerStatus.UpdateStatus.class, UpdateStatusTransferObject1.class);
        addTransferClass(ReportTemplateQueryParams.class, ReportTemplateQueryParamsTransferObject1.class);
        // Query parameters for quick texts get their own transfer class, registered only in this
        // protocol.
        addTransferClass(QuickTextQueryParams.class, QuickTextQueryParamsTransferObject1.class);
        addTransferClass(ReportTemplateQueryResult.class, ReportTemplateQueryResultTransferObject1.class);
        addTransferClass(ReportTemplateServerStatus.class, ReportTemplateServerStatusTransferObject1.class);
        // Owner and OwnerType are registered with alternate names, as in ReportTemplateProtocol2.
        addTransferClass(Owner.class, OwnerTransferObject1.class);
        setNewClassName(OwnerTransferObject1.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.OwnerTransferObject1");
        addTransferClass(OwnerType.class, OwnerTypeTransferObject1.class);
        setNewClassName(OwnerTypeTransferObject1.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.OwnerTypeTransferObject1");

        // Nine exception types in all: the two document-store and unknown-author types plus seven
        // more covering quick-text names, ids, content and conflicts, refresh, unavailability and
        // unknown owners.
        addException(DocumentStoreCreationServiceException.class);
        addException(UnknownAuthorServiceException.class);
        addException(DuplicateQuickTextNameServiceException.class);
        addException(InvalidQuickTextServiceException.class);
        addException(InvalidQuickTextIdServiceException.class);
        addException(QuickTextConflictServiceException.class);
        addException(RefreshInProgressServiceException.class);
        addException(TemporarilyUnavailableServiceException.class);
        addException(UnknownOwnerServiceException.class);
    }

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    @Override
    public Class<ReportTemplateService3> getServiceApi()
    {
        // Ties the protocol to ReportTemplateService3, matching the superclass's generic
        // parameter.
        return ReportTemplateService3.class;
    }

    public static ReportTemplateProtocol3 getInstance()
    {
        return mInstance;
    }
}
