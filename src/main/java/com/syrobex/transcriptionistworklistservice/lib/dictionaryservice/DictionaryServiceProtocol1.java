/*
 * Singleton application protocol that has the serialization layer send DictionaryData as
 * DictionaryDataTransferObject1, for the service API DictionaryServices1 at minor version "0".
 */
package com.syrobex.transcriptionistworklistservice.lib.dictionaryservice;

import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.datamodels.worklistcommon.dictionary.transferobject.DictionaryDataTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class DictionaryServiceProtocol1 extends AbstractApplicationProtocol<DictionaryServices1> {

    private static final DictionaryServiceProtocol1 mInstance = new DictionaryServiceProtocol1();
    private static final String MINOR_VERSION = "0";

    /**
     * Private, so mInstance is the only instance; setNewClassName registers the transfer class
     * under a name in the lib.dictionaryservice.transferobject package, which differs from the
     * imported class's own package.
     */
    private DictionaryServiceProtocol1() {
        addTransferClass(DictionaryData.class, DictionaryDataTransferObject1.class);
        setNewClassName(DictionaryDataTransferObject1.class, "com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.transferobject.DictionaryDataTransferObject1");
    }

    @Override
    public Class<DictionaryServices1> getServiceApi() {
        return DictionaryServices1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static DictionaryServiceProtocol1 getInstance() {
        return mInstance;
    }

}
