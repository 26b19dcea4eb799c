/*
 * Singleton application protocol for TranscriptionistReportTemplateService3 at minor version "0".
 * It registers the same seven model types and three exceptions as protocol 2, but maps three of
 * them to second-version transfer objects: quick texts, report templates and template document
 * models. TranscriptionistReportTemplateClient lists it first.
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
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiMethodQuickTextTransferObject2;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiMethodReportTemplateTransferObject2;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.NameSpaceTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.SharingScopeTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.TemplateDocumentModelTransferObject2;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.TemplateSectionTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistDocumentModelException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistReportTemplateException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;

/**
 * Adds translation for {@link MultiMethodQuickText} to {@link MultiMethodQuickTextTransferObject2}.
 */
public class TranscriptionistReportTemplateProtocol3 extends AbstractApplicationProtocol<TranscriptionistReportTemplateService3> {

    private static final TranscriptionistReportTemplateProtocol3 mInstance = new TranscriptionistReportTemplateProtocol3();
    private static final String MINOR_VERSION = "0";

    /**
     * Private, so the static mInstance is the only instance; as in protocol 2, no alternate class
     * names are set.
     */
    private TranscriptionistReportTemplateProtocol3() {
        // Version 2 transfer object here, where protocols 1 and 2 use
        // MultiMethodQuickTextTransferObject1.
        addTransferClass(MultiMethodQuickText.class, MultiMethodQuickTextTransferObject2.class);
        // Also moves to version 2, replacing MultiMethodReportTemplateTransferObject1.
        addTransferClass(MultiMethodReportTemplate.class, MultiMethodReportTemplateTransferObject2.class);
        // SharingScope, NameSpace and ContentType keep the version 1 transfer objects used by all
        // three protocols.
        addTransferClass(SharingScope.class, SharingScopeTransferObject1.class);
        addTransferClass(NameSpace.class, NameSpaceTransferObject1.class);
        addTransferClass(ContentType.class, ContentTypeTransferObject1.class);
        // Version 2 here; TemplateSection on the next line stays at version 1, as in protocol 2.
        addTransferClass(TemplateDocumentModel.class, TemplateDocumentModelTransferObject2.class);
        addTransferClass(TemplateSection.class, TemplateSectionTransferObject1.class);
        // Same three exceptions as protocol 2, in the same order.
        addException(TranscriptionistReportTemplateException.class);
        addException(TranscriptionistRevisionMismatchException.class);
        addException(TranscriptionistDocumentModelException.class);
    }

    /**
     * Raw Class return, with rawtypes suppressed; the value matches the type parameter
     * TranscriptionistReportTemplateService3.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Class getServiceApi() {
        return TranscriptionistReportTemplateService3.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Reached from TranscriptionistReportTemplateClient, where this instance heads the
     * supported-protocol list.
     */
    public static TranscriptionistReportTemplateProtocol3 getInstance() {
        return mInstance;
    }
}
