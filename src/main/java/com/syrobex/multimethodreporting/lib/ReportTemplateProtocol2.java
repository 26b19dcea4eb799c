/*
 * Protocol description for ReportTemplateService2, kept as a single eagerly created instance. The
 * constructor registers domain-to-transfer class pairs, an alternate name for each transfer class
 * from worklistcommon, and two exception types. Templates and quick texts use the second transfer
 * forms, and Owner and OwnerType are added. getMinorVersion and getServiceApi report "1" and
 * ReportTemplateService2.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.Owner;
import com.syrobex.datamodels.worklistcommon.mmr.OwnerType;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalCodedValueTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalDocumentModelTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalObjectIdTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalQuickTextTransferObject2;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalTemplateTransferObject2;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalTimeTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.OwnerTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.OwnerTypeTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateQueryParamsTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateQueryResultTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateServerStatusTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.UpdateStatusTransferObject1;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.Time;
import com.mmodal.cds.service.context.DocumentModel;
import com.mmodal.cds.service.vocab.CodedValue;

public class ReportTemplateProtocol2 extends AbstractApplicationProtocol<ReportTemplateService2>
{
    /**
     * Initialized with the class, so the constructor has registered everything before getInstance
     * returns it.
     */
    private static final ReportTemplateProtocol2 mInstance = new ReportTemplateProtocol2();
    /**
     * Reported through getMinorVersion.
     */
    private static final String MINOR_VERSION = "1";

    /**
     * Private so that the registrations run only for the shared instance.
     */
    private ReportTemplateProtocol2()
    {
        // Templates and quick texts map to their second transfer forms, each followed by an
        // alternate name in the reportworkflow package that keeps the same class name.
        addTransferClass(MultiModalTemplate.class, MultiModalTemplateTransferObject2.class);
        setNewClassName(MultiModalTemplateTransferObject2.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiModalTemplateTransferObject2");
        addTransferClass(MultiModalQuickText.class, MultiModalQuickTextTransferObject2.class);
        setNewClassName(MultiModalQuickTextTransferObject2.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiModalQuickTextTransferObject2");
        // Coded values, document models, object ids and times use the same first transfer forms
        // and alternate names as ReportTemplateProtocol1.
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

        // These four report-template transfer classes get no alternate name.
        addTransferClass(ReportTemplateServerStatus.UpdateStatus.class, UpdateStatusTransferObject1.class);
        addTransferClass(ReportTemplateQueryParams.class, ReportTemplateQueryParamsTransferObject1.class);
        addTransferClass(ReportTemplateQueryResult.class, ReportTemplateQueryResultTransferObject1.class);
        addTransferClass(ReportTemplateServerStatus.class, ReportTemplateServerStatusTransferObject1.class);
        // Owner and OwnerType map to transfer classes, each named in the reportworkflow package as
        // well, so template data that carries owners has a registered form.
        addTransferClass(Owner.class, OwnerTransferObject1.class);
        setNewClassName(OwnerTransferObject1.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.OwnerTransferObject1");
        addTransferClass(OwnerType.class, OwnerTypeTransferObject1.class);
        setNewClassName(OwnerTypeTransferObject1.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.OwnerTypeTransferObject1");

        // The same two exception types as ReportTemplateProtocol1; no owner-related exception is
        // registered here.
        addException(DocumentStoreCreationServiceException.class);
        addException(UnknownAuthorServiceException.class);
    }

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    @Override
    public Class<ReportTemplateService2> getServiceApi()
    {
        // Ties the protocol to ReportTemplateService2, matching the superclass's generic
        // parameter.
        return ReportTemplateService2.class;
    }

    public static ReportTemplateProtocol2 getInstance()
    {
        return mInstance;
    }
}
