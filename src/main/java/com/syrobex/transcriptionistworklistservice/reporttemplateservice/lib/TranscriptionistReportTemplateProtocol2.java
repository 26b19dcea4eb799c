/*
 * Singleton application protocol for TranscriptionistReportTemplateService2, which extends the
 * version 1 interface with document-model retrieval and report-template update and delete. It maps
 * seven mmr model types to transfer objects, all at version 1, sets no alternate class names, and
 * registers three exceptions under minor version "0".
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateDocumentModel;
import com.syrobex.datamodels.worklistcommon.mmr.documentmodels.TemplateSection;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.ContentTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiMethodQuickTextTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiMethodReportTemplateTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.NameSpaceTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.SharingScopeTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.TemplateDocumentModelTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.TemplateSectionTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistDocumentModelException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistReportTemplateException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;

public class TranscriptionistReportTemplateProtocol2 extends AbstractApplicationProtocol<TranscriptionistReportTemplateService2> {

    /**
     * Built in the class's static initializer before any caller can reach getInstance.
     */
    private static final TranscriptionistReportTemplateProtocol2 mInstance = new TranscriptionistReportTemplateProtocol2();
    private static final String MINOR_VERSION = "0";

    /**
     * Private so only mInstance exists; the first five mappings are the same pairs as protocol 1,
     * without the setNewClassName calls.
     */
    private TranscriptionistReportTemplateProtocol2() {
        addTransferClass(MultiMethodQuickText.class, MultiMethodQuickTextTransferObject1.class);
        addTransferClass(MultiMethodReportTemplate.class, MultiMethodReportTemplateTransferObject1.class);
        addTransferClass(SharingScope.class, SharingScopeTransferObject1.class);
        addTransferClass(NameSpace.class, NameSpaceTransferObject1.class);
        addTransferClass(ContentType.class, ContentTypeTransferObject1.class);
        // TemplateDocumentModel is the element type returned by the version 2 interface's
        // getDocumentModels; TemplateSection is mapped alongside it.
        addTransferClass(TemplateDocumentModel.class, TemplateDocumentModelTransferObject1.class);
        addTransferClass(TemplateSection.class, TemplateSectionTransferObject1.class);
        addException(TranscriptionistReportTemplateException.class);
        addException(TranscriptionistRevisionMismatchException.class);
        // Registered only by protocols 2 and 3.
        addException(TranscriptionistDocumentModelException.class);
    }

    /**
     * Raw return type, hence the rawtypes suppression; the class returned matches the protocol's
     * type parameter.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Class getServiceApi() {
        return TranscriptionistReportTemplateService2.class;
    }

    /**
     * Shares minor version "0" with protocol 3, while protocol 1 uses "1".
     */
    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Referenced by TranscriptionistReportTemplateClient, which places this protocol between
     * protocols 3 and 1.
     */
    public static TranscriptionistReportTemplateProtocol2 getInstance() {
        return mInstance;
    }
}
