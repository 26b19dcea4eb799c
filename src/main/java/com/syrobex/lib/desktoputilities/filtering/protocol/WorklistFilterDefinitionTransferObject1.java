/*
 * Holds a NamedMatch's name, match and contextual flag as three plain fields, and readResolve
 * builds a new NamedMatch from them.
 */
package com.syrobex.lib.desktoputilities.filtering.protocol;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.desktoputilities.filtering.NamedMatch;

/**
 * 
 * This dto is for the {@link NamedMatch} so that we can keep backwards compatibility
 * 
 */
public class WorklistFilterDefinitionTransferObject1 {

    private String mName;
    private Match mMatch;
    private boolean mIsContextual;

    /**
     * All fields stay null or false until set, and readResolve passes them on exactly as they are.
     */
    public WorklistFilterDefinitionTransferObject1() {
    }

    public WorklistFilterDefinitionTransferObject1(NamedMatch namedMatch) {
        mName = namedMatch.getName();
        mMatch = namedMatch.getMatch();
        mIsContextual = namedMatch.isContextual();
    }

    public NamedMatch readResolve() {
        return new NamedMatch(mName, mMatch, mIsContextual);
    }
}
