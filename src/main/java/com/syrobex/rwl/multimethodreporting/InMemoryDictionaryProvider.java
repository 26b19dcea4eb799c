/*
 * Holds a replaceable word list in memory. setWordList stores an immutable copy, and getWordList
 * returns the current copy, which the volatile field makes visible across threads.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;

import java.util.List;

public class InMemoryDictionaryProvider implements DictionaryProvider
{
	private volatile ImmutableList<String> mWordList = ImmutableList.of();

	@Override
	public List<String> getWordList()
	{
		return mWordList;
	}


	public void setWordList(List<String> wordList)
	{
		// Guava's copyOf throws NullPointerException for a null list or a null element.
		mWordList = ImmutableList.copyOf(wordList);
	}
	
}
