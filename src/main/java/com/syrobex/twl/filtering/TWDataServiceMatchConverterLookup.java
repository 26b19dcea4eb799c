/*
 * Supplies the filter settings for one user's transcriptionist worklist: the default object
 * converter for every column, the user name, and the dictation date property as the study date.
 */
package com.syrobex.twl.filtering;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverter;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.filtering.ObjectConverter;

/**
 * Match converter lookup of the transcriptionist worklist panels, for one transcriptionist.
 */
public class TWDataServiceMatchConverterLookup implements MatchConverterLookup {

    private final String mUsername;

    public TWDataServiceMatchConverterLookup(String username) {
        // A null user name fails here with a NullPointerException, not later when the name is
        // read.
        mUsername = Preconditions.checkNotNull(username);
    }

    /**
     * The worklist columns are filtered on the server, which takes every value in its string form.
     */
    @Override
    public MatchConverter getConverter(Object column) {
        // The column is never looked at, so all columns share one converter.
        return ObjectConverter.getDefault();
    }

    @Override
    public String getUsername() {
        return mUsername;
    }

    /**
     * A transcription item is dated by its dictation.
     */
    @Override
    public String getStudyDatePropertyName() {
        return TranscriptionistWorklistItem.DictationDate.getName();
    }
}
