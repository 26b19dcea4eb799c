package com.syrobex.transcriptionistworklistservice.lib.dictionaryservice;

import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * The server's spell checking dictionary for transcriptionists.
 */
public interface DictionaryServices1 {

    /**
     * @return the word list with its language and country.
     */
    DictionaryData getDictionaryData() throws ServiceException;
}
