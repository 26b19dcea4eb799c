/*
 * Building the wire match and restoring from preferences both take a MatchConverterLookup for
 * column converters and names; the preference match is built from the definition alone.
 */
package com.syrobex.lib.guiutilities.table.filtering;

import DataModels.SearchFramework.Match;

/**
 * Turns a filter definition into the match sent to the server (wire) or stored in the
 * preferences, and a stored match back into a definition.
 */
public interface FilterDefinitionMatchConverter {

    Match buildWireMatch(FilterDefinition filterDefinition, MatchConverterLookup lookup);

    Match buildPreferenceMatch(FilterDefinition filterDefinition);

    FilterDefinition buildFilterDefinitionFromPreferences(String name, Match preferenceMatch, MatchConverterLookup lookup);
}
