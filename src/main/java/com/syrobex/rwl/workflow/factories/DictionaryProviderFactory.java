/*
 * Builds a DictionaryProvider whose word list is fetched once from a RadiologistDictionaryService1
 * when the provider is created, then kept in a CachedDictionaryProvider. A missing service or a
 * ServiceException yields an empty word list rather than an error.
 */
package com.syrobex.rwl.workflow.factories;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;
import com.syrobex.dictionaryservice.lib.RadiologistDictionaryService1;
import com.syrobex.lib.desktoputilities.editor.dictionaries.CachedDictionaryProvider;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public class DictionaryProviderFactory {

    public static DictionaryProvider createDictionaryProvider(final RadiologistDictionaryService1 dictionaryService) {
        return new DictionaryProvider() {
            // The field initializer runs inside createDictionaryProvider, so the service call
            // happens there and not on the first getWordList.
            private final DictionaryProvider mCachedProvider = new CachedDictionaryProvider(fetchWordList(dictionaryService));

            @Override public List<String> getWordList() {
                try {
                    return mCachedProvider.getWordList();
                } catch (Exception ex) {
                    DebugUtilities.printException("Unable to load dictionary from the PACS", ex);
                    return Lists.newArrayList();
                }
            }
        };
    }

    static List<String> fetchWordList(RadiologistDictionaryService1 dictionaryService) {
        List<String> retList;
        try {
            DebugUtilities.printTrace("Getting spell checking wordlist...");
            // A null service means no dictionary is available; this is traced rather than logged
            // as an exception.
            if (dictionaryService == null) {
                DebugUtilities.printTrace("Dictionary service not available on current PACS, returning empty word list");
                return Lists.newArrayList();
            }
            DictionaryData dictData = dictionaryService.getDictionaryData();
            retList = dictData.getWordList();
            DebugUtilities.printTrace("Received: " + retList.size() + " words from the service for language: "
            + dictData.getLanguage() + " and country: " + dictData.getCountry());
        } catch (ServiceException ex) {
            DebugUtilities.printException("Failed to load dictionary data from service" , ex);
            retList = Lists.newArrayList();
        }
        return retList;
    }

}
