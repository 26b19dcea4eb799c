/*
 * A builder with no converters: every definition takes the MatchFilterDefinition path, and no wire
 * constraint is added.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.Match;

import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;

import java.util.Collections;

public class NullFilterMatchExpressionBuilder extends GenericFilterMatchExpressionBuilder {

    public NullFilterMatchExpressionBuilder() {
        super(Collections.emptyList());
    }

    @Override
    protected Match addWireConstraint(Match aMatch, MatchConverterLookup aConverter) {
        // The match is returned unchanged.
        return aMatch;
    }

}
