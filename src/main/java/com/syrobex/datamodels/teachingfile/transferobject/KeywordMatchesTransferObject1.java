/*
 * Carries both keyword lists of a KeywordMatches and hands them to a new KeywordMatches in
 * readResolve. Neither class copies them, so the same list objects pass through in both
 * directions.
 */
package com.syrobex.datamodels.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.KeywordMatches;

import java.util.List;

/**
 * Transfer form of KeywordMatches.
 */
public class KeywordMatchesTransferObject1 {

    private List mUserKeywords;
    private List mOtherKeywords;

    public KeywordMatchesTransferObject1() {
    }

    public KeywordMatchesTransferObject1(KeywordMatches source) {
        mUserKeywords = source.getUserKeywords();
        mOtherKeywords = source.getOtherKeywords();
    }

    public KeywordMatches readResolve() {
        return new KeywordMatches(mUserKeywords, mOtherKeywords);
    }
}
