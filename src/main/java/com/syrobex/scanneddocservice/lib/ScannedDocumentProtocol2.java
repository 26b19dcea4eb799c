/*
 * Version 2 application protocol for the scanned document service, bound to
 * ScannedDocumentService2, which adds convertAndFetch to the version 1 operations. The constructor
 * registers the same five model-to-transfer pairs as ScannedDocumentProtocol1, plus pairs for
 * conversion parameters and file fragments. It also registers two service exception classes. A
 * single instance is built when the class loads and returned by getInstance. ScannedDocumentClient
 * lists this protocol ahead of version 1.
 */
package com.syrobex.scanneddocservice.lib;

import com.syrobex.datamodels.scanneddocument.PacsScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentConversionParameters;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragment;
import com.syrobex.datamodels.scanneddocument.ScannedFileFragmentEnvelope;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.datamodels.scanneddocument.transferobject.PacsScannedFileIdTransferObject1;
import com.syrobex.datamodels.scanneddocument.transferobject.ScannedDocumentConversionParametersTransferObject1;
import com.syrobex.datamodels.scanneddocument.transferobject.ScannedDocumentInfoTransferObject1;
import com.syrobex.datamodels.scanneddocument.transferobject.ScannedFileContentTransferObject1;
import com.syrobex.datamodels.scanneddocument.transferobject.ScannedFileFragmentEnvelopeTransferObject1;
import com.syrobex.datamodels.scanneddocument.transferobject.ScannedFileFragmentTransferObject1;
import com.syrobex.datamodels.scanneddocument.transferobject.ScannedFileInfoTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedDocumentQueryResultTransferObject1;

public class ScannedDocumentProtocol2 extends AbstractApplicationProtocol<ScannedDocumentService2> {
    private ScannedDocumentProtocol2() {
        super();

        // These five pairs match ScannedDocumentProtocol1 exactly. Removing one here would leave
        // version 2 unable to handle a type that version 1 can carry.
        addTransferClass(PacsScannedFileId.class, PacsScannedFileIdTransferObject1.class);
        addTransferClass(ScannedDocumentInfo.class, ScannedDocumentInfoTransferObject1.class);
        addTransferClass(ScannedDocumentQueryResult.class, ScannedDocumentQueryResultTransferObject1.class);
        addTransferClass(ScannedFileContent.class, ScannedFileContentTransferObject1.class);
        addTransferClass(ScannedFileInfo.class, ScannedFileInfoTransferObject1.class);
        // These three pairs exist only in version 2. ScannedDocumentConversionParameters is the
        // parameter type that convertAndFetch takes.
        addTransferClass(ScannedDocumentConversionParameters.class,
                         ScannedDocumentConversionParametersTransferObject1.class);
        addTransferClass(ScannedFileFragment.class, ScannedFileFragmentTransferObject1.class);
        addTransferClass(ScannedFileFragmentEnvelope.class, ScannedFileFragmentEnvelopeTransferObject1.class);

        // Registers the two scanned document exception types with the protocol;
        // ScannedDocumentProtocol1 registers no exceptions at all.
        addException(ScannedDocumentServiceException.class);
        addException(ScannedDocumentConversionServiceException.class);
    }

    @Override
    public Class<ScannedDocumentService2> getServiceApi() {
        return ScannedDocumentService2.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    private static final String MINOR_VERSION = "0";

    public static ScannedDocumentProtocol2 getInstance() {
        return INSTANCE;
    }

    private static ScannedDocumentProtocol2 INSTANCE = new ScannedDocumentProtocol2();
}
