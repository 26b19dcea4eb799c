/*
 * Defines version 1 of the external note application protocol as a singleton. Its private
 * constructor registers four domain classes with their transfer-object classes through
 * addUnversionedTransferClass: the note identifier, the note type, the note itself and the
 * service's own exception type. The overrides name ExternalNoteService1 as the service interface
 * and "0" as the minor version.
 */
package com.syrobex.externalnoteservice.lib;

import com.syrobex.datamodels.externalnote.ExternalNote;
import com.syrobex.datamodels.externalnote.ExternalNoteIdentifier;
import com.syrobex.datamodels.externalnote.ExternalNoteType;
import com.syrobex.datamodels.externalnote.transferobjects.ExternalNoteIdentifierTransferObject1;
import com.syrobex.datamodels.externalnote.transferobjects.ExternalNoteTransferObject1;
import com.syrobex.datamodels.externalnote.transferobjects.ExternalNoteTypeTransferObject1;
import com.syrobex.externalnoteservice.lib.exception.ExternalNoteServiceException;
import com.syrobex.externalnoteservice.lib.exception.ExternalNoteServiceExceptionTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class ExternalNoteProtocol1 extends AbstractApplicationProtocol<ExternalNoteService1> {
    private static final String MINOR_VERSION = "0";
    /**
     * Built during class initialization, so its constructor's registrations finish before
     * getInstance can return it. MINOR_VERSION, being a compile-time constant, is available
     * regardless of declaration order.
     */
    private static final ExternalNoteProtocol1 INSTANCE = new ExternalNoteProtocol1();

    private ExternalNoteProtocol1() {
        addUnversionedTransferClass(ExternalNoteIdentifier.class, ExternalNoteIdentifierTransferObject1.class);
        addUnversionedTransferClass(ExternalNoteType.class, ExternalNoteTypeTransferObject1.class);
        addUnversionedTransferClass(ExternalNote.class, ExternalNoteTransferObject1.class);
        addUnversionedTransferClass(ExternalNoteServiceException.class,
                                    ExternalNoteServiceExceptionTransferObject1.class);
    }

    @Override
    public Class<ExternalNoteService1> getServiceApi() {
        return ExternalNoteService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static ExternalNoteProtocol1 getInstance() {
        return INSTANCE;
    }
}
