/*
 * Holds two keyword lists side by side. The constructor keeps the references it is given and the
 * getters return them, so a change made through either reference shows up in the other.
 */
package com.syrobex.datamodels.teachingfile;

import java.util.List;

/**
 * Keywords matching a text: those the user entered and those of everyone else.
 */
public class KeywordMatches
{
    private final List mUserKeywords;
    private final List mOtherKeywords;

    public KeywordMatches(final List userKeywords, final List otherKeywords)
    {
        mUserKeywords = userKeywords;
        mOtherKeywords = otherKeywords;
    }

    public List getUserKeywords()
    {
        return mUserKeywords;
    }

    public List getOtherKeywords()
    {
        return mOtherKeywords;
    }
}
