package com.syrobex.dictionaryservice.lib;

import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The server's spell checking dictionary for radiologists.
 */
public interface RadiologistDictionaryService1 {

    /**
     * @return the word list with its language and country.
     */
    DictionaryData getDictionaryData() throws ServiceException;
}
