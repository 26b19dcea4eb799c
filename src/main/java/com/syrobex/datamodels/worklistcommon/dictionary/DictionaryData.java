/*
 * Holds a dictionary's language, country and word list as an immutable value whose equality and
 * hash cover all three fields. The words are copied into an ImmutableList at construction, so
 * later changes to the caller's list do not show here and getWordList can hand out the same list
 * without copying.
 */
package com.syrobex.datamodels.worklistcommon.dictionary;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class DictionaryData
{
	private final String mLanguage;
	private final String mCountry;
	private final ImmutableList<String> mWordList;

	public DictionaryData(String language, String country, List<String> words)
	{
		mLanguage = language;
		mCountry = country;
		// ImmutableList.copyOf throws NullPointerException if words is null or holds a null, so
		// mWordList is never null once built and its null branches in hashCode and equals never
		// fire.
		mWordList = ImmutableList.copyOf(words);
	}

	public String getLanguage()
	{
		return mLanguage;
	}

	public String getCountry()
	{
		return mCountry;
	}

	public ImmutableList<String> getWordList()
	{
		return mWordList;
	}

	@Override
	public String toString()
	{
		// Prints the word count rather than the words, e.g. "Language: en, Country: US, 3 words"
		// for a three-word list.
		return "Language: " + mLanguage + ", Country: " + mCountry + ", " + mWordList.size() + " words";
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ( ( mCountry == null ) ? 0 : mCountry.hashCode() );
		result = prime * result + ( ( mLanguage == null ) ? 0 : mLanguage.hashCode() );
		result = prime * result + ( ( mWordList == null ) ? 0 : mWordList.hashCode() );
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ( this == obj )
		{
			return true;
		}
		if ( obj == null )
		{
			return false;
		}
		if ( getClass() != obj.getClass() )
		{
			return false;
		}
		DictionaryData other = ( DictionaryData ) obj;
		if ( mCountry == null )
		{
			if ( other.mCountry != null )
			{
				return false;
			}
		}
		else if ( !mCountry.equals( other.mCountry ) )
		{
			return false;
		}
		if ( mLanguage == null )
		{
			if ( other.mLanguage != null )
			{
				return false;
			}
		}
		else if ( !mLanguage.equals( other.mLanguage ) )
		{
			return false;
		}
		if ( mWordList == null )
		{
			if ( other.mWordList != null )
			{
				return false;
			}
		}
		else if ( !mWordList.equals( other.mWordList ) )
		{
			return false;
		}
		return true;
	}
}
