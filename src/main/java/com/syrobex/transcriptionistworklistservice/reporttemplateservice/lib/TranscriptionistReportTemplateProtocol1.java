/*
 * Singleton application protocol for TranscriptionistReportTemplateService1 at minor version "1".
 * Its constructor maps five mmr model types to their first transfer-object versions, gives each
 * transfer class an alternate name under the datamodels.reportworkflow.mmr.transferobject package,
 * and registers two exceptions. TranscriptionistReportTemplateClient lists it last among its
 * supported protocols.
 */
package com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib;

import com.syrobex.datamodels.worklistcommon.mmr.ContentType;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.NameSpace;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.ContentTypeTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiMethodQuickTextTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.MultiMethodReportTemplateTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.NameSpaceTransferObject1;
import com.syrobex.datamodels.worklistcommon.mmr.transferobject.SharingScopeTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistReportTemplateException;
import com.syrobex.transcriptionistworklistservice.reporttemplateservice.lib.exception.TranscriptionistRevisionMismatchException;

public class TranscriptionistReportTemplateProtocol1 extends AbstractApplicationProtocol<TranscriptionistReportTemplateService1> {

    private static final TranscriptionistReportTemplateProtocol1 mInstance = new TranscriptionistReportTemplateProtocol1();
    /**
     * The only minor version among the three report-template protocols that is not "0".
     */
    private static final String MINOR_VERSION = "1";

    /**
     * Private, so mInstance is the only instance. Each addTransferClass is followed by a
     * setNewClassName for the same transfer class; protocols 2 and 3 register the same types
     * without any renaming.
     */
    private TranscriptionistReportTemplateProtocol1() {
        addTransferClass(MultiMethodQuickText.class, MultiMethodQuickTextTransferObject1.class);
        // The alternate name keeps the class's simple name but swaps the package segment
        // worklistcommon for reportworkflow.
        setNewClassName(MultiMethodQuickTextTransferObject1.class, "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiMethodQuickTextTransferObject1");

        addTransferClass(MultiMethodReportTemplate.class, MultiMethodReportTemplateTransferObject1.class);
        setNewClassName(MultiMethodReportTemplateTransferObject1.class,
                        "com.syrobex.datamodels.reportworkflow.mmr.transferobject.MultiMethodReportTemplateTransferObject1");

        addTransferClass(SharingScope.class, SharingScopeTransferObject1.class);
        setNewClassName(SharingScopeTransferObject1.class, "com.syrobex.datamodels.reportworkflow.mmr.transferobject.SharingScopeTransferObject1");

        addTransferClass(NameSpace.class, NameSpaceTransferObject1.class);
        setNewClassName(NameSpaceTransferObject1.class, "com.syrobex.datamodels.reportworkflow.mmr.transferobject.NameSpaceTransferObject1");

        addTransferClass(ContentType.class, ContentTypeTransferObject1.class);
        setNewClassName(ContentTypeTransferObject1.class, "com.syrobex.datamodels.reportworkflow.mmr.transferobject.ContentTypeTransferObject1");

        // Only two exceptions are registered here; protocols 2 and 3 also register
        // TranscriptionistDocumentModelException.
        addException(TranscriptionistReportTemplateException.class);
        addException(TranscriptionistRevisionMismatchException.class);
    }

    /**
     * Returns a raw Class, so the rawtypes warning is suppressed; the value still matches the type
     * parameter TranscriptionistReportTemplateService1.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public Class getServiceApi() {
        return TranscriptionistReportTemplateService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    /**
     * Used by TranscriptionistReportTemplateClient to build its supported-protocol list.
     */
    public static TranscriptionistReportTemplateProtocol1 getInstance() {
        return mInstance;
    }

}
