/*
 * Protocol description for ReportTemplateService1, shared through a single eagerly created
 * instance. The private constructor registers, in one pass, which transfer class carries each
 * domain type, an alternate fully qualified name for each of the six multimodal transfer classes,
 * and the two exception types the service may raise. getMinorVersion and getServiceApi then report
 * the fixed version "1" and the service interface.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiModalTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalCodedValueTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalDocumentModelTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalObjectIdTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalQuickTextTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalTemplateTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiModalTimeTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateQueryParamsTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateQueryResultTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.ReportTemplateServerStatusTransferObject1;
import com.syrobex.multimethodreporting.lib.transferobject.UpdateStatusTransferObject1;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.Time;
import com.mmodal.cds.service.context.DocumentModel;
import com.mmodal.cds.service.vocab.CodedValue;

public class ReportTemplateProtocol1 extends AbstractApplicationProtocol<ReportTemplateService1>
{
    /**
     * Created when the class is initialized, so the registrations in the constructor have finished
     * before getInstance can return the object.
     */
    private static final ReportTemplateProtocol1 mInstance = new ReportTemplateProtocol1();
    /**
     * Reported through getMinorVersion.
     */
    private static final String MINOR_VERSION = "1";

    /**
     * Private so that the shared instance is the only one and the registrations are not repeated.
     */
    private ReportTemplateProtocol1()
    {
        // Each setNewClassName call directly follows the addTransferClass for the same transfer
        // class and names it in the reportworkflow package, although the class is imported from
        // worklistcommon; the six pairs cover templates, quick texts, coded values, document
        // models, object ids and times.
        addTransferClass(MultiModalTemplate.class, MultiModalTemplateTransferObject1.class);
        setNewClassName(MultiModalTemplateTransferObject1.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiModalTemplateTransferObject1");
        addTransferClass(MultiModalQuickText.class, MultiModalQuickTextTransferObject1.class);
        setNewClassName(MultiModalQuickTextTransferObject1.class,
                "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiModalQuickTextTransferObject1");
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

        // These four report-template transfer classes are registered under their own names only,
        // with no alternate name.
        addTransferClass(ReportTemplateServerStatus.UpdateStatus.class, UpdateStatusTransferObject1.class);
        addTransferClass(ReportTemplateQueryParams.class, ReportTemplateQueryParamsTransferObject1.class);
        addTransferClass(ReportTemplateQueryResult.class, ReportTemplateQueryResultTransferObject1.class);
        addTransferClass(ReportTemplateServerStatus.class, ReportTemplateServerStatusTransferObject1.class);

        // Only these two exception types are registered for this service.
        addException(DocumentStoreCreationServiceException.class);
        addException(UnknownAuthorServiceException.class);
    }

    @Override
    public String getMinorVersion()
    {
        return MINOR_VERSION;
    }

    @Override
    public Class<ReportTemplateService1> getServiceApi()
    {
        // Matches the generic parameter of the superclass, so the protocol and the service
        // interface it reports stay tied to ReportTemplateService1.
        return ReportTemplateService1.class;
    }

    public static ReportTemplateProtocol1 getInstance()
    {
        return mInstance;
    }
}
