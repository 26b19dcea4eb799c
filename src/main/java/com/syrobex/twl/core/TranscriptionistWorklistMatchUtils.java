/*
 * Turns one worklist property and one table column into a single search Term. The column and the
 * property's code form one ColumnFilterDefinition, the builder makes a wire clause from that
 * one-element set, and the clause's first term is returned.
 */
package com.syrobex.twl.core;

import DataModels.SearchFramework.Term;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.filtering.GenericFilterMatchExpressionBuilder;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

public class TranscriptionistWorklistMatchUtils {

    public static Term buildStatTerm(WorklistPropertyKey aProperty, GenericTableColumn aColumn,
                                MatchConverterLookup aMatchConverterLookup,
                                GenericFilterMatchExpressionBuilder aMatchExpressionBuilder) {

        ColumnFilterDefinition columnFilter = new ColumnFilterDefinition(aColumn, aProperty.getCode());
        return aMatchExpressionBuilder.buildWireClause(ImmutableSet.of(columnFilter), aMatchConverterLookup).getTerm(0);
    }
}
