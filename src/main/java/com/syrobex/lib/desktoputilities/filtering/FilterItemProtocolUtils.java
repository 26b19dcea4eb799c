/*
 * Converts FilterItems to and from gzip-compressed Burlap bytes under a caller-supplied
 * ApplicationProtocol. For writing, an item becomes a ScopedNamedMatchGroup (the scope name plus
 * the named match group of its definition); reading reverses this and rebuilds both the table
 * filter definition and the scope. Both directions log failures and return null instead of
 * throwing, and createFilterItem also returns null for an unknown scope or an unconvertible
 * definition.
 */
package com.syrobex.lib.desktoputilities.filtering;

import com.syrobex.lib.guiutilities.table.filtering.MatchConverterLookup;
import com.syrobex.lib.hessian.io.BurlapUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.protocol.ApplicationProtocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FilterItemProtocolUtils {

    /**
     * Serialize a filter definition into a compressed byte array.
     */
    public static byte[] serializeFilterItem(ApplicationProtocol protocol, FilterItem filterItem,
                                             GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder)
    {
        ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream zippedOutputStream = new GZIPOutputStream(bytesOutputStream);

            BurlapUtilities.writeObject(protocol, zippedOutputStream, convert(filterItem, filterMatchExpressionBuilder));
            // Closing the gzip stream writes the remaining compressed data and the gzip trailer,
            // so it must happen before toByteArray or the bytes would be incomplete.
            zippedOutputStream.close();
            return bytesOutputStream.toByteArray();
        } catch (IOException ioException) {
            DebugManager.getDefault().printException("Error serializing to Burlap XML " + filterItem.getScope() +
                                                     " filter item : " +
                                                     filterItem.getTableFilterDefinition().getName(), ioException);
            // A null result is the failure signal; FilterItemSerializer checks for it and skips
            // saving.
            return null;
        }
    }

    /**
     * Deserialize a FilterItem from the compressed byte array.
     */
    public static FilterItem deserializeFilterItem(byte[] serializedMatch, ApplicationProtocol protocol,
                                                   MatchConverterLookup matchConverterLookup,
                                                   GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder)
    {

        ByteArrayInputStream bytesInputStream = new ByteArrayInputStream(serializedMatch);

        try {
            @SuppressWarnings("resource")
            GZIPInputStream zippedInputStream = new GZIPInputStream(bytesInputStream);
            // If the stream holds a different type, the cast throws, and the broad catch below
            // turns that into a null result.
            ScopedNamedMatchGroup scopedNamedMatchGroup = (ScopedNamedMatchGroup) BurlapUtilities.readObject(protocol, zippedInputStream);
            return createFilterItem(matchConverterLookup, scopedNamedMatchGroup, filterMatchExpressionBuilder);
        } catch (Exception exception) {
            DebugManager.getDefault().printTrace("Cannot restore filter from preferences: " + exception.getMessage());
            return null;
        }
    }

    public static FilterItem createFilterItem(MatchConverterLookup converterLookup,
                                              ScopedNamedMatchGroup scopedNamedMatchGroup,
                                              GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder)
    {
        TableFilterDefinition tableFilterDefinition =
                TableFilterProtocolUtils.createTableFilterDefinition(converterLookup,
                                                                     scopedNamedMatchGroup.getNamedMatchGroup(),
                                                                     filterMatchExpressionBuilder);
        // A definition that could not be rebuilt gives a null item, which callers must handle.
        if (tableFilterDefinition == null) {
            return null;
        }
        FilterItem.FilterScope scope = FilterItem.FilterScope.fromName(scopedNamedMatchGroup.getFilterScope());
        // fromName can return a scope that is not one of the canonical values; such filters are
        // dropped with a warning instead of being loaded under an invalid scope.
        if (!scope.isCannonical()) {
            DebugUtilities.printWarning("The filter " + tableFilterDefinition.getName() +
                                        " is of unknown FilterScope: " + scope.getName() +
                                        ". It will not be loaded into MelvaVo.");
            return null;
        }
        return new FilterItem(tableFilterDefinition, scope);
    }

    public static ScopedNamedMatchGroup convert(FilterItem filterItem,
                                                GenericFilterMatchExpressionBuilder filterMatchExpressionBuilder)
    {
        NamedMatchGroup namedMatchGroup =
                TableFilterProtocolUtils.convert(filterItem.getTableFilterDefinition(), filterMatchExpressionBuilder);
        // The scope is stored by name, and createFilterItem turns it back into a scope with
        // fromName.
        return new ScopedNamedMatchGroup(filterItem.getScope().getName(), namedMatchGroup);
    }
}
