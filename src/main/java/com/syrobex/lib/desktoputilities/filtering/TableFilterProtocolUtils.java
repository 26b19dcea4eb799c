/*
 * Serializes a table filter as gzip-compressed Burlap bytes and restores it. On the way out, each
 * filter definition becomes a NamedMatch holding its name, its preference match and a contextual
 * flag, and these are grouped under the filter's name. On the way back, the bytes are decompressed
 * and read into that group. Each match is then rebuilt through the builder, and a contextual match
 * is accepted only if the builder has a converter for its name. Both directions log failures and
 * return null instead of throwing.
 */
package com.syrobex.lib.desktoputilities.filtering;

import DataModels.SearchFramework.ComparableMatch;

import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.FilterDefinition;
import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.hessian.io.BurlapUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class TableFilterProtocolUtils
{
    /**
     * Returns null when writing fails with an IOException.
     */
    public static byte[] serializeTableFilter(final ApplicationProtocol protocol, final TableFilterDefinition tableFilter, final GenericFilterMatchExpressionBuilder filterBuilder)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            GZIPOutputStream gzipOutputStream = new GZIPOutputStream(baos);

            BurlapUtilities.writeObject(protocol, gzipOutputStream, convert(tableFilter, filterBuilder));  // write our compressed bytes to our byte array stream

            // the gzip footer must be written before the bytes can be read back correctly,
            // so the GZIPOutputStream is closed after all content has been written
            gzipOutputStream.close();

            return baos.toByteArray();
        } catch (IOException ex) {
            DebugManager.getDefault().printException("Error serializing to Burlap XML table filter " + tableFilter.getName(), ex);
            return null;
        }
    }

    /**
     * Any exception, including a malformed gzip header or a decoded object of the wrong type, is
     * logged and turned into a null result.
     */
    public static TableFilterDefinition deserializeTableFilter(final byte[] bytes, final ApplicationProtocol protocol, final MatchConverterLookup matchConverterLookup,
        final GenericFilterMatchExpressionBuilder filterBuilder)
    {
        ByteArrayInputStream byteArrayStream = new ByteArrayInputStream(bytes);

        try {
            GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayStream);

            // The decoded object must be a NamedMatchGroup; any other type fails the cast and is
            // caught below.
            NamedMatchGroup matchGroup = (NamedMatchGroup) BurlapUtilities.readObject(protocol, gzipInputStream);
            return createTableFilterDefinition(matchConverterLookup, matchGroup, filterBuilder);
        } catch (Exception ex) {
            DebugManager.getDefault().printTrace("Cannot restore filter from preferences: " + ex.getMessage());

            // Exception is recoverable. Filter cannot be restored.
            return null;
        }
    }

    /**
     * A single contextual match whose name has no converter in the builder makes the whole group
     * return null, not just that match.
     */
    public static TableFilterDefinition createTableFilterDefinition(final MatchConverterLookup matchConverterLookup, final NamedMatchGroup matchGroup,
        final GenericFilterMatchExpressionBuilder filterBuilder)
    {
        Set<FilterDefinition> filterDefinitions = new HashSet<FilterDefinition>();
        for (NamedMatch match : matchGroup.getMatches()) {
            if (match.isContextual() && !filterBuilder.hasConverter(match.getName())) {
                DebugManager.getDefault().printWarning("Skipping filter \"" + match.getName() + "\" because its " + "match expression requires unavailable contextual information: "
                    + ComparableMatch.getStringEquivalent(match.getMatch()));
                return null;
            }
            filterDefinitions.add(filterBuilder.buildFilterDefinitionFromPreferences(match.getName(), match.getMatch(), matchConverterLookup));
        }

        // Uses the two-argument constructor, so a restored filter is never marked as a system
        // filter.
        return new TableFilterDefinition(matchGroup.getName(), filterDefinitions);
    }

    /**
     * Converts each filter definition to a NamedMatch; the group takes the table filter's name.
     */
    public static NamedMatchGroup convert(final TableFilterDefinition tableFilter, final GenericFilterMatchExpressionBuilder filterBuilder)
    {
        Set<FilterDefinition> filterDefinitions = tableFilter.getFilterDefinitions();

        Set<NamedMatch> namedMatches = new HashSet<NamedMatch>();

        for (FilterDefinition filterDefinition : filterDefinitions) {
            namedMatches.add(convert(filterDefinition, filterBuilder));
        }

        return new NamedMatchGroup(tableFilter.getName(), namedMatches);
    }

    /**
     * Column definitions ask the builder whether they are contextual, match definitions are never
     * contextual, and any other type throws IllegalStateException.
     */
    public static NamedMatch convert(final FilterDefinition filterDefinition, final GenericFilterMatchExpressionBuilder filterBuilder)
    {
        boolean isContextual;
        if (filterDefinition instanceof ColumnFilterDefinition) {
            isContextual = filterBuilder.isContextual((ColumnFilterDefinition) filterDefinition);
        } else if (filterDefinition instanceof MatchFilterDefinition) {
            isContextual = false;
        } else {
            throw new IllegalStateException("Cannot convert unknown class: " + filterDefinition.getClass());
        }
        // The contextual flag is stored with the match so createTableFilterDefinition can check
        // for an available converter before rebuilding.
        return new NamedMatch(filterDefinition.getName(), filterBuilder.buildPreferenceMatch(filterDefinition), isContextual);
    }

}
