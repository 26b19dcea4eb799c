/*
 * Hands out a word list fixed at construction; copying into an ImmutableList hides later changes
 * to the source list and stops callers from modifying the result.
 */
package com.syrobex.lib.desktoputilities.editor.dictionaries;

import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * Provides an immutable copy of a given word list.
 */
public class CachedDictionaryProvider implements DictionaryProvider {

    private final List<String> mWordList;

    public CachedDictionaryProvider(final List<String> wordList) {
        mWordList = ImmutableList.copyOf(wordList);
    }

    @Override
    public List<String> getWordList() {
        return mWordList;
    }

}
