/*
 * Describes version 1 of the radiologist dictionary application protocol as one shared instance.
 * It registers DictionaryData together with its transfer-object class, names
 * RadiologistDictionaryService1 as the service interface and gives "0" as its minor version.
 */
package com.syrobex.dictionaryservice.lib;

import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.datamodels.worklistcommon.dictionary.transferobject.DictionaryDataTransferObject1;
import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class RadiologistDictionaryServiceProtocol1
        extends AbstractApplicationProtocol<RadiologistDictionaryService1> {

    private static final RadiologistDictionaryServiceProtocol1 mInstance =
                                                                new RadiologistDictionaryServiceProtocol1();

    private static final String MINOR_VERSION = "0";

    /**
     * Private, so outside code reaches the protocol only through getInstance, and the registration
     * runs when mInstance is created.
     */
    private RadiologistDictionaryServiceProtocol1() {
        addTransferClass(DictionaryData.class, DictionaryDataTransferObject1.class);
    }

    @Override
    public Class<RadiologistDictionaryService1> getServiceApi() {
        return RadiologistDictionaryService1.class;
    }

    @Override
    public String getMinorVersion() {
        return MINOR_VERSION;
    }

    public static RadiologistDictionaryServiceProtocol1 getInstance() {
        return mInstance;
    }
}
