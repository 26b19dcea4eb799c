/*
 * Turns a DictionaryData into plain fields, with the words in a mutable ArrayList copy, and
 * readResolve rebuilds the immutable DictionaryData from them.
 */
package com.syrobex.datamodels.worklistcommon.dictionary.transferobject;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.dictionary.DictionaryData;

import java.util.List;

public class DictionaryDataTransferObject1 {
	public static final String OLD_DICTIONARY_DATA_TRANSFER_OBJECT1 = "com.syrobex.transcriptionistworklistservice.lib.dictionaryservice.transferobject.DictionaryDataTransferObject1";
	
	private String mLanguage;
	private String mCountry;
	private List<String> mWordList;
	
	public DictionaryDataTransferObject1() {}
	
	public DictionaryDataTransferObject1(DictionaryData dictionary) {
		mLanguage = dictionary.getLanguage();
		mCountry = dictionary.getCountry();
		mWordList = Lists.newArrayList(dictionary.getWordList());
	}
	
	/**
	 * A null mWordList, or one holding a null, makes ImmutableList.copyOf in the DictionaryData
	 * constructor throw NullPointerException.
	 */
	public DictionaryData readResolve() {
		return new DictionaryData(mLanguage, mCountry, mWordList);
	}
}
