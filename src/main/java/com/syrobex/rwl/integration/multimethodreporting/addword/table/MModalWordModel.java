/*
 * Holds the words shown in the table and a flag for whether spoken forms are supported, which
 * decides the Spoken as column's default visibility.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword.table;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MModalWordModel implements GenericModel {
    private List<MModalWord> mUserWords;
    private final boolean mSupportsPronunciation;

    public MModalWordModel(Set<MModalWord> userWords, boolean supportsPronunciation) {
        mSupportsPronunciation = supportsPronunciation;
        setUserWords(userWords);
    }

    public boolean supportsPronunciation() {
        return mSupportsPronunciation;
    }

    public void setUserWords(Set<MModalWord> userWords) {
        // Copies the set into a list so rows get indexes; row order is the set's iteration order,
        // and a null set throws.
        mUserWords = new ArrayList<>(userWords);
    }

    public MModalWord getRowAt(int row) {
        return mUserWords.get(row);
    }

    public List<MModalWord> getRows() {
        // Returns a copy, so callers cannot change the stored rows.
        return new ArrayList<>(mUserWords);
    }
}
