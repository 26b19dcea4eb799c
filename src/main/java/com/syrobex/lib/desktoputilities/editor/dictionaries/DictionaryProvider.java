/*
 * Defines a source of words; EMPTY_PROVIDER returns a new empty ArrayList on each call, so callers
 * may add to it without affecting other callers.
 */
package com.syrobex.lib.desktoputilities.editor.dictionaries;

import com.google.common.collect.Lists;

import java.util.List;

public interface DictionaryProvider {
    
    /** Returns a list of words. */
    List<String> getWordList();
    
    DictionaryProvider EMPTY_PROVIDER = new DictionaryProvider() {
        @Override
        public List<String> getWordList() {
            return Lists.newArrayList();
        }
    };
}
