/*
 * Version 1 application protocol for the scanned document service. It is tied to
 * ScannedDocumentService1 through getServiceApi and reports minor version "0". The private
 * constructor registers, once, the pairing of each data model class with the transfer object class
 * that stands for it. getInstance hands out the single instance built when the class loads.
 */
package com.syrobex.scanneddocservice.lib;

import com.syrobex.datamodels.scanneddocument.PacsScannedFileId;
import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import com.syrobex.datamodels.scanneddocument.ScannedFileContent;
import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.datamodels.scanneddocument.transferobject.PacsScannedFileIdTransferObject1;
import com.syrobex.datamodels.scanneddocument.transferobject.ScannedDocumentInfoTransferObject1;
import com.syrobex.datamodels.scanneddocument.transferobject.ScannedFileContentTransferObject1;
import com.syrobex.datamodels.scanneddocument.transferobject.ScannedFileInfoTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;
import com.syrobex.scanneddocservice.lib.transferobject.ScannedDocumentQueryResultTransferObject1;

public class ScannedDocumentProtocol1 extends AbstractApplicationProtocol<ScannedDocumentService1> {

    private ScannedDocumentProtocol1() {
        super();

        // Each call pairs a model class with its transfer class. ScannedDocumentProtocol2
        // registers these same five pairs, so any object this protocol can carry can also be
        // carried there.
        addTransferClass(PacsScannedFileId.class, PacsScannedFileIdTransferObject1.class);
        addTransferClass(ScannedDocumentInfo.class, ScannedDocumentInfoTransferObject1.class);
        addTransferClass(ScannedDocumentQueryResult.class, ScannedDocumentQueryResultTransferObject1.class);
        addTransferClass(ScannedFileContent.class, ScannedFileContentTransferObject1.class);
        addTransferClass(ScannedFileInfo.class, ScannedFileInfoTransferObject1.class);
    }

    @Override
    public Class<ScannedDocumentService1> getServiceApi() {
        return ScannedDocumentService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    private static final String MINOR_VERSION = "0";

    public static ScannedDocumentProtocol1 getInstance() {
        return INSTANCE;
    }

    /**
     * Created eagerly during class initialization. Since the constructor is private, getInstance
     * is the only way callers obtain a protocol object.
     */
    private static ScannedDocumentProtocol1 INSTANCE = new ScannedDocumentProtocol1();
}
