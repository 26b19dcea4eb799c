/*
 * Produces a filter name from a set of column filter definitions, as FilterManagerNameGenerator
 * does.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;

import java.util.Set;

public interface FilterNameGenerator {

    String generateFilterName(Set<ColumnFilterDefinition> columnFilterDefinitions);

}
